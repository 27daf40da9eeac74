/*
 * A serializable configuration holder with a date string, lists of Region_nv and Langue_nv, and
 * splash image strings. Its fields are public and also have getters and setters.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class Configurations implements Serializable {

	private static final long serialVersionUID = 1L;

	
	public String date;
	public ArrayList<Region_nv> regions;
	public ArrayList<Langue_nv> langues;
	/**
	 * The constructor does not set this list, so it stays null until setImgSplash is called.
	 */
	public ArrayList<String> imgSplash;
	
	/**
	 * Leaves every field null.
	 */
	public Configurations() {
	}

	public Configurations(String date, ArrayList<Region_nv> regions,
			ArrayList<Langue_nv> langues) {
		super();
		this.date = date;
		this.regions = regions;
		this.langues = langues;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public ArrayList<Region_nv> getRegions() {
		return regions;
	}

	public void setRegions(ArrayList<Region_nv> regions) {
		this.regions = regions;
	}

	public ArrayList<Langue_nv> getLangues() {
		return langues;
	}

	public void setLangues(ArrayList<Langue_nv> langues) {
		this.langues = langues;
	}

	public ArrayList<String> getImgSplash() {
		return imgSplash;
	}

	public void setImgSplash(ArrayList<String> imgSplash) {
		this.imgSplash = imgSplash;
	}

	
	
	
}
