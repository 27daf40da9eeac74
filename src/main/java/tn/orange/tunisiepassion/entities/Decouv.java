/*
 * A serializable point-of-interest record like ActuSecrete, except that its coordinates are
 * doubles and it adds a sub-rubric id and a rank. It holds values and exposes them through
 * accessors and toString, with no other logic.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Decouv implements Serializable {

	
	private static final long serialVersionUID = 1L;

	
	
	private int idpoi;
	private String namepoi;
	
	/**
	 * Numeric coordinates; with the no-argument constructor both stay 0.0 until they are set.
	 */
	private double longitudepoi;
	private double latitudepoi;
	
	private String adressepoi;
	private String videoUrl;
	
	/**
	 * Empty lists by default, so the lists are non-null until a constructor or setter supplies
	 * another value.
	 */
	private List<DescriptionActu> description = new ArrayList<DescriptionActu>();
	
	private List<Picture> pictures = new ArrayList<Picture>();
	
	private String siteUrl;
		
	/**
	 * Stored and returned as is; this class does not check it against any other record.
	 */
	private int subrubrique_id;
	
	/**
	 * Kept as a plain int; nothing in this class sorts or compares by it.
	 */
	private int rank;
	

	/**
	 * Leaves the strings null, the numbers 0 and the lists empty.
	 */
	public Decouv() {}



	public Decouv(int idpoi, String namepoi, double longitudepoi,
			double latitudepoi, String adressepoi, String videoUrl,
			List<DescriptionActu> description, List<Picture> pictures,
			String siteUrl, int subrubrique_id, int rank) {
		super();
		this.idpoi = idpoi;
		this.namepoi = namepoi;
		this.longitudepoi = longitudepoi;
		this.latitudepoi = latitudepoi;
		this.adressepoi = adressepoi;
		this.videoUrl = videoUrl;
		this.description = description;
		this.pictures = pictures;
		this.siteUrl = siteUrl;
		this.subrubrique_id = subrubrique_id;
		this.rank = rank;
	}

	

	public int getIdpoi() {
		return idpoi;
	}



	public void setIdpoi(int idpoi) {
		this.idpoi = idpoi;
	}



	public String getNamepoi() {
		return namepoi;
	}



	public void setNamepoi(String namepoi) {
		this.namepoi = namepoi;
	}



	public double getLongitudepoi() {
		return longitudepoi;
	}



	public void setLongitudepoi(double longitudepoi) {
		this.longitudepoi = longitudepoi;
	}



	public double getLatitudepoi() {
		return latitudepoi;
	}



	public void setLatitudepoi(double latitudepoi) {
		this.latitudepoi = latitudepoi;
	}



	public String getAdressepoi() {
		return adressepoi;
	}



	public void setAdressepoi(String adressepoi) {
		this.adressepoi = adressepoi;
	}



	public String getVideoUrl() {
		return videoUrl;
	}



	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}



	public List<DescriptionActu> getDescription() {
		return description;
	}



	public void setDescription(List<DescriptionActu> description) {
		this.description = description;
	}



	public List<Picture> getPictures() {
		return pictures;
	}



	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}



	public String getSiteUrl() {
		return siteUrl;
	}



	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}



	public int getSubrubrique_id() {
		return subrubrique_id;
	}



	public void setSubrubrique_id(int subrubrique_id) {
		this.subrubrique_id = subrubrique_id;
	}



	public int getRank() {
		return rank;
	}



	public void setRank(int rank) {
		this.rank = rank;
	}



	@Override
	public String toString() {
		// Lists every field, including the nested lists through each element's toString.
		return "Decouv [idpoi=" + idpoi + ", namepoi=" + namepoi
				+ ", longitudepoi=" + longitudepoi + ", latitudepoi="
				+ latitudepoi + ", adressepoi=" + adressepoi + ", videoUrl="
				+ videoUrl + ", description=" + description + ", pictures="
				+ pictures + ", siteUrl=" + siteUrl + ", subrubrique_id="
				+ subrubrique_id + ", rank=" + rank + "]";
	}

	
	
}
