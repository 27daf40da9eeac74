/*
 * Bean for one region, filled through setters while its fields are also public. It ties the map
 * coordinates and image to the region's Description list and to the Layout that carries its
 * rubriques, so from a Region_nv a caller reaches both the region's texts and its tiles. pays_id
 * and the timestamps have setters only.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A region of the master configuration; fields are public and also exposed via accessors.
 */
public class Region_nv implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	/**
	 * Longitude and latitude are both 0.0 until set.
	 */
	public double longitude;
	public double latitude;
	public int pays_id;
	public String img;
	public String created_at;
	public String updated_at;
	/**
	 * Each Description carries its own language id, so a caller chooses the entry for a language
	 * with getId_lang. The list is stored and returned as the same reference.
	 */
	public List<Description> descriptions;
	/**
	 * getLayout returns null until a layout is set.
	 */
	public Layout layout;

	public Region_nv() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setPays_id(int pays_id) {
		this.pays_id = pays_id;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public List<Description> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<Description> descriptions) {
		this.descriptions = descriptions;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}
}
