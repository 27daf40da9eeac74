/*
 * Maps a point of interest to an ActiveAndroid table and is also Serializable, so it can be passed
 * whole between components. Column names are public constants shared with queries. The getters for
 * name, French description and address turn stored HTML into plain text at read time, while the
 * setters store raw values. getDesc picks the English or French description from the user language
 * returned by Utils. Equality and hashing use idPoi alone, and ratingPoi has no column, so it is
 * not stored in the table.
 */
package tn.orange.tunisiepassion.entities;

import android.content.Context;
import android.text.Html;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

import tn.orange.tunisiepassion.utils.Utils;

/**
 * The id attribute names the library's row id column idpoi, the same name COLUMN_ID_POI gives the
 * idPoi field.
 */
@Table(id ="idpoi" , name = "pointofinterest")
public class POI extends Model implements Serializable {

	private static final long serialVersionUID = -2453068602633113359L;

	public static final transient String COLUMN_ID_POI = "idpoi";
	public static final transient String COLUMN_NAME_POI = "namepoi";
	public static final transient String COLUMN_REGION_POI = "poisite";
	public static final transient String COLUMN_TYPE_POI = "poitype";
	public static final transient String COLUMN_DESC_FR_POI = "descriptionpoifrancais";
	public static final transient String COLUMN_DESC_EN_POI = "descriptionpoianglais";
	public static final transient String COLUMN_LONGITUDE_POI = "longitudepoi";
	public static final transient String COLUMN_LATITUDE_POI = "latitudepoi";
	public static final transient String COLUMN_SITE_WEB_POI = "sitepoi";
	public static final transient String COLUMN_TEL_POI = "telpoi";
	public static final transient String COLUMN_ADRESSE_POI = "adressepoi";
	public static final transient String COLUMN_MAIL_POI = "mailpoi";
	public static final transient String COLUMN_URL_IMAGE_POI = "urlimage";

	public static final transient String COLUMN_GEOFENCING_POI = "geofancing";
	public static final transient String COLUMN_RADIUS_POI = "radius";
	public static final transient String COLUMN_SUBCATEGORY_POI = "subcategory_id";
	public static final transient String COLUMN_UPDATED_AT = "updated_at";

	@Column(name = COLUMN_ID_POI)
	private int idPoi;
	@Column(name = COLUMN_NAME_POI)
	private String namePoi;
	@Column(name = COLUMN_REGION_POI)
	private int regionPoi;
	@Column(name = COLUMN_TYPE_POI)
	private int typePoi;
	@Column(name = COLUMN_LONGITUDE_POI)
	private double longitudePoi;
	@Column(name = COLUMN_LATITUDE_POI)
	private double latitudePoi;
	@Column(name = COLUMN_DESC_FR_POI)
	private String descFrPoi;
	@Column(name = COLUMN_DESC_EN_POI)
	private String descEnPoi;
	@Column(name = COLUMN_SITE_WEB_POI)
	private String siteWebPoi;
	@Column(name = COLUMN_TEL_POI)
	private String telPoi;
	@Column(name = COLUMN_ADRESSE_POI)
	private String adressePoi;
	@Column(name = COLUMN_MAIL_POI)
	private String mailPoi;
	@Column(name = COLUMN_URL_IMAGE_POI)
	private String urlImagePoi;

	@Column(name = COLUMN_GEOFENCING_POI)
	private int geofencing;

	@Column(name = COLUMN_RADIUS_POI)
	private int radius;

	@Column(name = COLUMN_SUBCATEGORY_POI)
	private int subCategory;

	@Column(name = COLUMN_UPDATED_AT)
	private String updated_at;

	/**
	 * Has no Column annotation, so it lives only in memory and is 0 until setRatingPoi is called.
	 */
	private float ratingPoi;

	public int getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(int idPoi) {
		this.idPoi = idPoi;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getNamePoi() {
		// A null name gives an empty string; otherwise entities and tags become text, so
		// "Caf&eacute;" returns "Café".
		return namePoi==null?"":Html.fromHtml(namePoi).toString();
	}

	public void setNamePoi(String namePoi) {
		this.namePoi = namePoi;
	}

	public int getRegionPoi() {
		return regionPoi;
	}

	public void setRegionPoi(int regionPoi) {
		this.regionPoi = regionPoi;
	}

	public int getTypePoi() {
		return typePoi;
	}

	public void setTypePoi(int typePoi) {
		this.typePoi = typePoi;
	}

	public double getLongitudePoi() {
		return longitudePoi;
	}

	public void setLongitudePoi(double longitudePoi) {
		this.longitudePoi = longitudePoi;
	}

	public double getLatitudePoi() {
		return latitudePoi;
	}

	public void setLatitudePoi(double latitudePoi) {
		this.latitudePoi = latitudePoi;
	}

	public String getDescFrPoi() {
		// A null description is replaced by an empty string before conversion, so the result is
		// never null.
		return Html.fromHtml((descFrPoi != null) ? descFrPoi : "").toString();
	}

	public void setDescFrPoi(String descFrPoi) {
		this.descFrPoi = descFrPoi;
	}

	public String getSiteWebPoi() {
		return siteWebPoi;
	}

	public void setSiteWebPoi(String siteWebPoi) {
		this.siteWebPoi = siteWebPoi;
	}

	public String getTelPoi() {
		return telPoi;
	}

	public void setTelPoi(String telPoi) {
		this.telPoi = telPoi;
	}

	public String getAdressePoi() {
		// Same null handling as the French description: the stored markup is converted on every
		// read and never null.
		return Html.fromHtml((adressePoi != null) ? adressePoi : "").toString();
	}

	public void setAdressePoi(String adressePoi) {
		this.adressePoi = adressePoi;
	}

	public String getMailPoi() {
		return mailPoi;
	}

	public void setMailPoi(String mailPoi) {
		this.mailPoi = mailPoi;
	}

	public String getUrlImagePoi() {
		return urlImagePoi;
	}

	public void setUrlImagePoi(String urlImagePoi) {
		this.urlImagePoi = urlImagePoi;
	}

	public POI() {
	}

	public String toString() {
		return "POI [idPoi=" + idPoi + ", namePoi=" + namePoi + ", regionPoi=" + regionPoi + ", typePoi=" + typePoi
				+ ", longitudePoi=" + longitudePoi + ", latitudePoi=" + latitudePoi + ", descFrPoi=" + descFrPoi
				+ ", siteWebPoi=" + siteWebPoi + ", telPoi=" + telPoi + ", adressePoi=" + adressePoi + ", mailPoi="
				+ mailPoi + ", urlImagePoi=" + urlImagePoi + ", geofencing=" + geofencing + ", radius=" + radius
				+ ", subCategory=" + subCategory + "]";
	}

	@Override
	public int hashCode() {
		// Depends only on idPoi, matching equals. Changing idPoi with setIdPoi while the object
		// sits in a HashSet or HashMap would leave it in the wrong bucket.
		return idPoi + 31;
	}

	@Override
	public boolean equals(Object obj) {
		// Objects of the same class compare by idPoi alone, and every other column is ignored.
		boolean valueToReturn = true;
		if (this == obj)
			valueToReturn = true;
		else if (obj == null)
			valueToReturn = false;
		else if (getClass() != obj.getClass())
			valueToReturn = false;
		else {
			POI other = (POI) obj;
			if (idPoi != other.idPoi)
				valueToReturn = false;
		}
		return valueToReturn;
	}

	public float getRatingPoi() {
		return ratingPoi;
	}

	public void setRatingPoi(float ratingPoi) {
		this.ratingPoi = ratingPoi;
	}

	public int getGeofencing() {
		return geofencing;
	}

	public void setGeofencing(int geofencing) {
		this.geofencing = geofencing;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	public String getDescEnPoi() {
		// Returns the stored English text unchanged, unlike getDescFrPoi, which converts HTML.
		return descEnPoi;
	}

	public void setDescEnPoi(String descEnPoi) {
		this.descEnPoi = descEnPoi;
	}

	/**
	 * Uses English only when the user language is not "fr" and descEnPoi is non-null and
	 * non-empty. Otherwise it returns the raw descFrPoi field, which may be null and is not
	 * HTML-converted. For example, language "en" with an empty English text falls back to French.
	 */
	public String getDesc(Context context) {
		return (!Utils.getUserLanguage(context).equals("fr") && this.descEnPoi != null && !this.descEnPoi.equals("")) ? this.descEnPoi
				: this.descFrPoi;
	}

}
