/*
 * Builds an event record from a JSON object and answers whether the event falls on a given day.
 * The constructor reads each field with opt lookups, so a missing key gives 0, NaN or an empty
 * string instead of throwing. It also joins each date string with its time string and parses the
 * result into the starting and ending Date values, which occursInDate and sameDay then use.
 * Equality and hashing use only the event id, so two objects with the same id count as one in sets
 * and maps.
 */
package tn.orange.tunisiepassion.entities;

import android.text.Html;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class Event implements Serializable {

	private static final long serialVersionUID = 4726256547184775063L;

	/**
	 * The pattern has no separator between date and time because the constructor joins the two
	 * JSON strings directly: a yyyy-MM-dd string followed by an HH:mm string forms one input. It
	 * is parsed in the default time zone.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-ddHH:mm");
	private int idEvent;
	private String nameEvent;
	private String descfrEvent;
	private String descAnEvents;
	private int idAdresseEvent;
	private String adresseEvent;
	/**
	 * Stays null when parsing fails, and a null here makes occursInDate return false.
	 */
	private Date starting;
	private Date ending;
	/**
	 * These raw strings are kept beside the parsed Dates. Their setters change only the strings,
	 * never starting or ending.
	 */
	private String startingDateEvent;
	private String endDateEvent;
	private String startingTimeEvent;
	private String endTimeEvent;
	private String telEvent;
	private String urlImageEvent;
	private double longitudeEvent;
	private double latitudeEvent;
	private int idCategorie;
	private String urlEvent; 
	private String price;
	
	
	public Event(JSONObject jsonObject){
		idEvent = jsonObject.optInt("idevent");
		nameEvent = jsonObject.optString("nameevent");
		// Html.fromHtml reduces the French description's markup to plain text. The English
		// description is stored as it arrives.
		descfrEvent = Html.fromHtml(jsonObject.optString("descriptioneventfrancais")).toString();
		descAnEvents = jsonObject.optString("descriptioneventanglais");
		idAdresseEvent = jsonObject.optInt("siteevents");
		adresseEvent = jsonObject.optString("siteeventsname");
		// A parse failure is caught and logged, and the field stays null. An absent date or time
		// key gives an empty string, which usually fails here too.
		try {
			starting = dateFormat.parse(jsonObject.optString("startingdate")+ jsonObject.optString("startingtime"));
		} catch (Exception e) {
			System.out.println("Invalid date format : " + jsonObject.toString());
		}
		try {
			ending = dateFormat.parse(jsonObject.optString("endingdate") + jsonObject.optString("endingtime")); 
		} catch (Exception e) {
			System.out.println("Invalid date format : " + jsonObject.toString());
		}
		startingDateEvent = jsonObject.optString("startingdate");
		endDateEvent = jsonObject.optString("endingdate");
		startingTimeEvent = jsonObject.optString("startingtime");
		endTimeEvent = jsonObject.optString("endingtime");
		telEvent = jsonObject.optString("contact_phone");
		urlImageEvent = jsonObject.optString("imagevents");
		// optDouble yields NaN when the key is missing or not numeric, so callers comparing
		// coordinates should expect NaN.
		longitudeEvent = jsonObject.optDouble("longitudevent");
		latitudeEvent = jsonObject.optDouble("latitudeevent");
		idCategorie = jsonObject.optInt("idcategorie");
		urlEvent = jsonObject.optString("urlevent"); 
		price = jsonObject.optString("price");
	}

	
	@Override
	public int hashCode() {
		// Depends only on idEvent, which keeps it consistent with equals; the 31 only shifts the
		// value, so id 5 gives 36.
		return idEvent+31;
	}

	@Override
	public boolean equals(Object obj) {
		  // Starts as true so that the same-class branch returns true unless the ids differ.
		  boolean valueToReturn = true;
		    if (this == obj)
		      valueToReturn = true;
		    else if (obj == null)
		    	valueToReturn = false;
		    else if (getClass() != obj.getClass())
		      valueToReturn = false;
		    else {
		      Event other = (Event) obj;
		      if (idEvent != other.idEvent)
		    	  valueToReturn = false;
		    }
		    return valueToReturn;
	}
	
	public String toString() {
		return "Event [idEvent=" + idEvent + ", nameEvent=" + nameEvent + ", descfrEvent=" + descfrEvent
				+ ", descAnEvents=" + descAnEvents + ", idAdresseEvent=" + idAdresseEvent + ", adresseEvent="
				+ adresseEvent + ", startingDateEvent=" + startingDateEvent + ", endDateEvent=" + endDateEvent
				+ ", StartingTimeEvent=" + startingTimeEvent + ", endTimeEvent=" + endTimeEvent + ", telEvent="
				+ telEvent + ", urlImageEvent=" + urlImageEvent + ", longitudeEvent=" + longitudeEvent
				+ ", latitudeEvent=" + latitudeEvent + ", idCategorie=" + idCategorie + ", urlEvent=" + urlEvent +", price=" + price+ "]";
	}
	
	/**
	 * The && binds tighter than ||, so this reads as both dates non-null and then (strictly
	 * between) or (same day as start) or (same day as end). Example: for an event from 20:00 on
	 * day D to 10:00 on day D+2, 09:00 on D matches through sameDay even though it is before the
	 * start; noon on D+1 is strictly between; D+3 gives false. A null date throws when after is
	 * called.
	 */
	public boolean occursInDate(Date date) {
		return (starting != null && ending != null) && (date.after(starting) && date.before(ending) || sameDay(date, starting) || sameDay(date, ending));
	}
	
	/**
	 * Compares calendar year and day of year in the default time zone, ignoring the time of day.
	 */
	private boolean sameDay(Date current, Date paramDate) {
	    Calendar c1 = Calendar.getInstance();
	    Calendar c2 = Calendar.getInstance();
	    c1.setTime(current);
	    c2.setTime(paramDate);
	    return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}


	/**
	 * Null if the start string failed to parse.
	 */
	public Date getStarting() {
		return starting;
	}


	/**
	 * Null if the end string failed to parse.
	 */
	public Date getEnding() {
		return ending;
	}

	public int getIdEvent() {
		return idEvent;
	}

	public void setIdEvent(int idEvent) {
		this.idEvent = idEvent;
	}

	public String getNameEvent() {
		return nameEvent;
	}

	public void setNameEvent(String nameEvent) {
		this.nameEvent = nameEvent;
	}

	public String getDescfrEvent() {
		return descfrEvent;
	}

	public void setDescfrEvent(String descfrEvent) {
		this.descfrEvent = descfrEvent;
	}

	public String getDescAnEvents() {
		return descAnEvents;
	}

	public void setDescAnEvents(String descAnEvents) {
		this.descAnEvents = descAnEvents;
	}

	public int getIdAdresseEvent() {
		return idAdresseEvent;
	}

	public void setIdAdresseEvent(int idAdresseEvent) {
		this.idAdresseEvent = idAdresseEvent;
	}

	public String getAdresseEvent() {
		return adresseEvent;
	}

	public void setAdresseEvent(String adresseEvent) {
		this.adresseEvent = adresseEvent;
	}

	public String getStartingDateEvent() {
		return startingDateEvent;
	}

	public void setStartingDateEvent(String startingDateEvent) {
		this.startingDateEvent = startingDateEvent;
	}

	public String getStartingTimeEvent() {
		return startingTimeEvent;
	}

	public void setStartingTimeEvent(String startingTimeEvent) {
		this.startingTimeEvent = startingTimeEvent;
	}

	public String getTelEvent() {
		return telEvent;
	}

	public void setTelEvent(String telEvent) {
		this.telEvent = telEvent;
	}

	public String getUrlImageEvent() {
		return urlImageEvent;
	}

	public void setUrlImageEvent(String urlImageEvent) {
		this.urlImageEvent = urlImageEvent;
	}

	public double getLongitudeEvent() {
		return longitudeEvent;
	}

	public void setLongitudeEvent(double longitudeEvent) {
		this.longitudeEvent = longitudeEvent;
	}

	public double getLatitudeEvent() {
		return latitudeEvent;
	}

	public void setLatitudeEvent(double latitudeEvent) {
		this.latitudeEvent = latitudeEvent;
	}

	public int getIdCategorie() {
		return idCategorie;
	}

	public void setIdCategorie(int idCategorie) {
		this.idCategorie = idCategorie;
	}

	public String getUrlEvent() {
		return urlEvent;
	}

	public void setUrlEvent(String urlEvent) {
		this.urlEvent = urlEvent;
	}

	public String getEndDateEvent() {
		return endDateEvent;
	}

	public void setEndDateEvent(String endDateEvent) {
		this.endDateEvent = endDateEvent;
	}

	public String getEndTimeEvent() {
		return endTimeEvent;
	}

	public void setEndTimeEvent(String endTimeEvent) {
		this.endTimeEvent = endTimeEvent;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}

}
