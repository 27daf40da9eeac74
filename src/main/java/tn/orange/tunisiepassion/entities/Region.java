/*
 * Holds one site record whose values, coordinates included, are all strings, plus an int id.
 * Fields are public, and the getters and setters pass values through unchanged.
 */
package tn.orange.tunisiepassion.entities;

public class Region {

	/**
	 * Not set by the string constructor; it stays 0 until setId.
	 */
	public int id;

	public String idsite;
	public String namesite;
	public String siteregion;
	/**
	 * Coordinates are kept as text, so callers parse them and must handle null when they are
	 * unset.
	 */
	public String longitudesite;
	public String latitudesite;
	public String altitudesite;
	public String descriptionsitefrancais;

	public Region() {
	}

	public String getIdsite() {
		return idsite;
	}

	public void setIdsite(String idsite) {
		this.idsite = idsite;
	}

	public String getNamesite() {
		return namesite;
	}

	public void setNamesite(String namesite) {
		this.namesite = namesite;
	}

	public String getSiteregion() {
		return siteregion;
	}

	public void setSiteregion(String siteregion) {
		this.siteregion = siteregion;
	}

	public String getLongitudesite() {
		return longitudesite;
	}

	public void setLongitudesite(String longitudesite) {
		this.longitudesite = longitudesite;
	}

	public String getLatitudesite() {
		return latitudesite;
	}

	public void setLatitudesite(String latitudesite) {
		this.latitudesite = latitudesite;
	}

	public String getAltitudesite() {
		return altitudesite;
	}

	public void setAltitudesite(String altitudesite) {
		this.altitudesite = altitudesite;
	}

	public String getDescriptionsitefrancais() {
		return descriptionsitefrancais;
	}

	public void setDescriptionsitefrancais(String descriptionsitefrancais) {
		this.descriptionsitefrancais = descriptionsitefrancais;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Sets the seven string fields in declaration order and leaves id at 0.
	 */
	public Region(String idsite, String namesite, String siteregion,
			String longitudesite, String latitudesite, String altitudesite,
			String descriptionsitefrancais) {

		this.idsite = idsite;
		this.namesite = namesite;
		this.siteregion = siteregion;
		this.longitudesite = longitudesite;
		this.latitudesite = latitudesite;
		this.altitudesite = altitudesite;
		this.descriptionsitefrancais = descriptionsitefrancais;
	}

}
