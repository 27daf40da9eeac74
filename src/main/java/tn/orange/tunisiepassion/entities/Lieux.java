/*
 * Mutable bean for one place, built empty and then filled through setters; every field has both a
 * getter and a setter. Parc_alternatif keeps a list of these in its lieux field.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * A place along an alternative route; ordre 0 means the place is not numbered.
 */
public class Lieux implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * A new Lieux starts with ordre 0, so a place whose order is never set counts as unnumbered.
	 */
	private int ordre;
	/**
	 * The coordinates default to 0.0 until set, so a place never given a position sits at (0, 0).
	 */
	private double latitude;
	private double longitude;
	/**
	 * The strings, including the image URL, stay null until set, so readers must handle null.
	 */
	private String url_img;
	private String bonplan;
	private String description;
	private String title;

	public Lieux() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getUrl_img() {
		return url_img;
	}

	public void setUrl_img(String url_img) {
		this.url_img = url_img;
	}

	public String getBonplan() {
		return bonplan;
	}

	public void setBonplan(String bonplan) {
		this.bonplan = bonplan;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
