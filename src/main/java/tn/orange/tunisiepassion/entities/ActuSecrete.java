/*
 * A serializable point-of-interest record: a name, coordinates kept as strings, an address, video
 * and site URLs, and lists of DescriptionActu and Picture. Apart from accessors and toString, it
 * holds no behaviour.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActuSecrete implements Serializable {

	
	
	private static final long serialVersionUID = 1L;
	
	
	private int idpoi;
	private String namepoi;
	
	/**
	 * Coordinates are kept as text, so callers must parse them before doing any numeric use.
	 */
	private String longitudepoi;
	private String latitudepoi;
	
	private String adressepoi;
	private String videoUrl;
	
	/**
	 * Starts as an empty list, so an object built with the no-argument constructor returns a
	 * non-null list until a setter replaces it.
	 */
	private List<DescriptionActu> description = new ArrayList<DescriptionActu>();
	
	private List<Picture> pictures = new ArrayList<Picture>();
	
	private String siteUrl;
		
	
	/**
	 * Leaves the string fields null, the id 0 and both lists empty.
	 */
	public ActuSecrete() {}
	
	
	
	public ActuSecrete(int idpoi, String namepoi, String longitudepoi,
			String latitudepoi, String adressepoi, String videoUrl,
			List<DescriptionActu> description, List<Picture> pictures,
			String siteUrl) {
		super();
		this.idpoi = idpoi;
		this.namepoi = namepoi;
		this.longitudepoi = longitudepoi;
		this.latitudepoi = latitudepoi;
		this.adressepoi = adressepoi;
		this.videoUrl = videoUrl;
		// Both lists are taken as given, so a null argument replaces the empty default.
		this.description = description;
		this.pictures = pictures;
		this.siteUrl = siteUrl;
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
	
	public String getLongitudepoi() {
		return longitudepoi;
	}
	
	public void setLongitudepoi(String longitudepoi) {
		this.longitudepoi = longitudepoi;
	}
	
	public String getLatitudepoi() {
		return latitudepoi;
	}
	
	public void setLatitudepoi(String latitudepoi) {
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



	@Override
	public String toString() {
		// The lists are printed through each element's own toString.
		return "ActuSecrete [idpoi=" + idpoi + ", namepoi=" + namepoi
				+ ", longitudepoi=" + longitudepoi + ", latitudepoi="
				+ latitudepoi + ", adressepoi=" + adressepoi + ", videoUrl="
				+ videoUrl + ", description=" + description + ", pictures="
				+ pictures + ", siteUrl=" + siteUrl + "]";
	}


}
