/*
 * Mutable bean for one alternative route, built empty and filled through setters. It gathers the
 * start coordinates, summary strings for distance, duration and nature, integer difficulty and
 * security values, six practical texts, and three lists: Pictures, video strings and Lieux.
 * id_region has only a setter. When the object is serialized, the lists are serialized with it, so
 * their runtime types and elements must be Serializable as well; Lieux is.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

import tn.orange.tunisiepassion.monParcours.Pictures;

/**
 * One alternative route (parcours alternatif): start point, practical texts, places, pictures,
 * videos and rating. lang_pDepart holds the start longitude.
 */
public class Parc_alternatif implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int id_region;
	/**
	 * The start latitude is 0.0 until setLat_pDepart runs.
	 */
	private double lat_pDepart;
	private double lang_pDepart;
	/**
	 * Distance and duration are kept as plain strings. No parsing or unit handling happens here,
	 * so any formatting is already in the text.
	 */
	private String distance;
	private String duree;
	private String nature;
	/**
	 * dificulte and securite are plain ints. This class checks no range, so the scale depends on
	 * the values that callers set.
	 */
	private int dificulte;
	private int securite;
	private String name;
	private String description;
	/**
	 * Each of the six txt_ strings stays null until its setter runs, so a reader has to handle a
	 * missing text.
	 */
	private String txt_syrendre;
	private String txt_alimentation;
	private String txt_tenue;
	private String txt_equipement;
	private String txt_best_practice;
	private String txt_not_allowed;
	/**
	 * The list setters store the reference they are given and the getters return it, with no copy.
	 * A list that is never set reads as null, not as an empty list.
	 */
	private List<Pictures> pictures;
	private List<String> video;
	private List<Lieux> lieux;
	/**
	 * rating and ratingTotal are separate values. Setting one never updates the other.
	 */
	private float rating;
	private int ratingTotal;

	public Parc_alternatif() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setId_region(int id_region) {
		this.id_region = id_region;
	}

	public double getLat_pDepart() {
		return lat_pDepart;
	}

	public void setLat_pDepart(double lat_pDepart) {
		this.lat_pDepart = lat_pDepart;
	}

	public double getLang_pDepart() {
		return lang_pDepart;
	}

	public void setLang_pDepart(double lang_pDepart) {
		this.lang_pDepart = lang_pDepart;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDuree() {
		return duree;
	}

	public void setDuree(String duree) {
		this.duree = duree;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public int getDificulte() {
		return dificulte;
	}

	public void setDificulte(int dificulte) {
		this.dificulte = dificulte;
	}

	public int getSecurite() {
		return securite;
	}

	public void setSecurite(int securite) {
		this.securite = securite;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTxt_syrendre() {
		return txt_syrendre;
	}

	public void setTxt_syrendre(String txt_syrendre) {
		this.txt_syrendre = txt_syrendre;
	}

	public String getTxt_alimentation() {
		return txt_alimentation;
	}

	public void setTxt_alimentation(String txt_alimentation) {
		this.txt_alimentation = txt_alimentation;
	}

	public String getTxt_tenue() {
		return txt_tenue;
	}

	public void setTxt_tenue(String txt_tenue) {
		this.txt_tenue = txt_tenue;
	}

	public String getTxt_equipement() {
		return txt_equipement;
	}

	public void setTxt_equipement(String txt_equipement) {
		this.txt_equipement = txt_equipement;
	}

	public String getTxt_best_practice() {
		return txt_best_practice;
	}

	public void setTxt_best_practice(String txt_best_practice) {
		this.txt_best_practice = txt_best_practice;
	}

	public String getTxt_not_allowed() {
		return txt_not_allowed;
	}

	public void setTxt_not_allowed(String txt_not_allowed) {
		this.txt_not_allowed = txt_not_allowed;
	}

	public List<Pictures> getPictures() {
		return pictures;
	}

	public void setPictures(List<Pictures> pictures) {
		this.pictures = pictures;
	}

	public List<String> getVideo() {
		return video;
	}

	public void setVideo(List<String> video) {
		this.video = video;
	}

	public List<Lieux> getLieux() {
		return lieux;
	}

	public void setLieux(List<Lieux> lieux) {
		this.lieux = lieux;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getRatingTotal() {
		return ratingTotal;
	}

	public void setRatingTotal(int ratingTotal) {
		this.ratingTotal = ratingTotal;
	}
}
