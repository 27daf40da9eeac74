/*
 * Holds one point of interest as a plain serializable value: identity, region and type codes,
 * coordinates, contact details, descriptions, category ids, pictures, rating and display fields.
 * Callers either build it with the long constructor or start from the empty constructor and fill
 * fields through setters. Fields the chosen path skips keep Java defaults (0, 0.0 or null), apart
 * from poiFavoris, which starts at 0 explicitly. No getter transforms or checks its value, so
 * whatever a setter stores is returned as is.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

import tn.orange.tunisiepassion.monParcours.Pictures;

public class POI2 implements Serializable {
	/**
	 * With an explicit id, serialized instances stay readable after compatible field changes,
	 * because the runtime no longer derives the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Favourite flag held as an int. It starts at 0 and changes only through setPoiFavoris;
	 * neither constructor sets it.
	 */
	private int poiFavoris = 0;
	
	private int idPoi;
	private String namePoi;
	private int regionPoi;
	private int typePoi;
	private double longitudePoi;
	private double latitudePoi;
	private String descFrPoi;
	private String descEnPoi;
	private String siteWebPoi;
	private String telPoi;
	private String adressePoi;
	private String mailPoi;
	private int geofencing;
	private int radius;
	private int subCategory;
    private String updated_at;
    private String descPoi;
    private int rubrique_id;
    private int subRbrique_id;
    private String color;
    private String urlVideo;
    /**
     * Serializing a POI2 with a non-null list needs the list and each Pictures element to be
     * serializable, or writeObject throws NotSerializableException. The same holds for a non-null
     * promo.
     */
    private List<Pictures> pictures;
    private float ratingPoi;
	private int ratingTotal;
	private int type;
	private Promotion promo;
	private int typeaffichage;
	private int rink;

	/**
	 * Leaves every field at its default, poiFavoris included, for callers that fill the object
	 * through setters.
	 */
	public POI2() {
	}

	
	
	public int getRink() {
		return rink;
	}



	public void setRink(int rink) {
		this.rink = rink;
	}



	public int getTypeaffichage() {
		return typeaffichage;
	}



	public void setTypeaffichage(int typeaffichage) {
		this.typeaffichage = typeaffichage;
	}



	public Promotion getPromo() {
		return promo;
	}



	public void setPromo(Promotion promo) {
		this.promo = promo;
	}



	public String getUrlVideo() {
		return urlVideo;
	}

	



	public int getType() {
		return type;
	}



	public void setType(int type) {
		this.type = type;
	}



	public void setUrlVideo(String urlVideo) {
		this.urlVideo = urlVideo;
	}



	public int getRatingTotal() {
		return ratingTotal;
	}

	public void setRatingTotal(int ratingTotal) {
		this.ratingTotal = ratingTotal;
	}

	public int getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(int idPoi) {
		this.idPoi = idPoi;
	}

	public String getNamePoi() {
		return namePoi;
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
		return descFrPoi;
	}

	public void setDescFrPoi(String descFrPoi) {
		this.descFrPoi = descFrPoi;
	}

	public String getDescEnPoi() {
		return descEnPoi;
	}

	public void setDescEnPoi(String descEnPoi) {
		this.descEnPoi = descEnPoi;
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
		return adressePoi;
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

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public int getPoiFavoris() {
		return poiFavoris;
	}

	public void setPoiFavoris(int poiFavoris) {
		this.poiFavoris = poiFavoris;
	}

	public float getRatingPoi() {
		return ratingPoi;
	}

	public void setRatingPoi(float ratingPoi) {
		this.ratingPoi = ratingPoi;
	}

	
	public String getDescPoi() {
		return descPoi;
	}

	public void setDescPoi(String descPoi) {
		this.descPoi = descPoi;
	}

	public int getRubrique_id() {
		return rubrique_id;
	}

	public void setRubrique_id(int rubrique_id) {
		this.rubrique_id = rubrique_id;
	}

	public int getSubRbrique_id() {
		return subRbrique_id;
	}

	public void setSubRbrique_id(int subRbrique_id) {
		this.subRbrique_id = subRbrique_id;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}



	/**
	 * Sets sixteen fields from its arguments, and the rating argument goes into ratingPoi. The
	 * pictures list is kept by reference, so later changes to the caller's list show through
	 * getPictures. descFrPoi, descEnPoi, siteWeb-unrelated fields such as geofencing, radius,
	 * promo, type and typeaffichage stay at their defaults.
	 */
	public POI2(int idPoi, String namePoi, int regionPoi, int typePoi,
			double longitudePoi, double latitudePoi,
			String siteWebPoi, String telPoi, String adressePoi,
			String mailPoi, String descPoi, int rubrique_id, int subRbrique_id,
			List<Pictures> pictures , float rating,  int ratingTotal) {

		this.idPoi = idPoi;
		this.namePoi = namePoi;
		this.regionPoi = regionPoi;
		this.typePoi = typePoi;
		this.longitudePoi = longitudePoi;
		this.latitudePoi = latitudePoi;
		this.siteWebPoi = siteWebPoi;
		this.telPoi = telPoi;
		this.adressePoi = adressePoi;
		this.mailPoi = mailPoi;
		this.descPoi = descPoi;
		this.rubrique_id = rubrique_id;
		this.subRbrique_id = subRbrique_id;
		this.pictures = pictures;
		this.ratingPoi = rating;
		this.ratingTotal = ratingTotal;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that modifies it changes this
	 * object's pictures.
	 */
	public List<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}

}
