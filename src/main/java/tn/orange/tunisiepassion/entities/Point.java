/*
 * Carries one point-of-interest record whose values, coordinates and ids included, are all held as
 * strings, plus an int id. Every field is public, so callers can use the fields directly or
 * through the getters and setters, which only pass values through. Numeric values have to be
 * parsed by whoever uses them, and nothing here checks their format or presence.
 */
package tn.orange.tunisiepassion.entities;

public class Point {

	/**
	 * Separate from the string idpoi. The long constructor does not set it, so it stays 0 until
	 * setId is called.
	 */
	public int id;
	public String idpoi;
	public String namepoi;
	public String poisite;
	public String poitype;
	/**
	 * Longitude and latitude as text. An unset value stays null, so a caller that parses them must
	 * handle null as well as text that is not a number.
	 */
	public String longitudepoi;
	public String latitudepoi;
	public String marketable;
	public String altitudepoi;
	public String descriptionpoifrancais;
	public String typeprincipale;
	public String sitepoi;
	public String telpoi;
	public String adressepoi;
	public String mailpoi;
	public String urlimage;

	/**
	 * Leaves every string field null and id at 0.
	 */
	public Point() {
	}

	public String getIdpoi() {
		return idpoi;
	}

	public void setIdpoi(String idpoi) {
		this.idpoi = idpoi;
	}

	public String getNamepoi() {
		return namepoi;
	}

	public void setNamepoi(String namepoi) {
		this.namepoi = namepoi;
	}

	public String getPoisite() {
		return poisite;
	}

	public void setPoisite(String poisite) {
		this.poisite = poisite;
	}

	public String getPoitype() {
		return poitype;
	}

	public void setPoitype(String poitype) {
		this.poitype = poitype;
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

	public String getMarketable() {
		return marketable;
	}

	public void setMarketable(String marketable) {
		this.marketable = marketable;
	}

	public String getAltitudepoi() {
		return altitudepoi;
	}

	public void setAltitudepoi(String altitudepoi) {
		this.altitudepoi = altitudepoi;
	}

	public String getDescriptionpoifrancais() {
		return descriptionpoifrancais;
	}

	public void setDescriptionpoifrancais(String descriptionpoifrancais) {
		this.descriptionpoifrancais = descriptionpoifrancais;
	}

	public String getTypeprincipale() {
		return typeprincipale;
	}

	public void setTypeprincipale(String typeprincipale) {
		this.typeprincipale = typeprincipale;
	}

	public String getSitepoi() {
		return sitepoi;
	}

	public void setSitepoi(String sitepoi) {
		this.sitepoi = sitepoi;
	}

	public String getTelpoi() {
		return telpoi;
	}

	public void setTelpoi(String telpoi) {
		this.telpoi = telpoi;
	}

	public String getAdressepoi() {
		return adressepoi;
	}

	public void setAdressepoi(String adressepoi) {
		this.adressepoi = adressepoi;
	}

	public String getMailpoi() {
		return mailpoi;
	}

	public void setMailpoi(String mailpoi) {
		this.mailpoi = mailpoi;
	}

	public String getUrlimage() {
		return urlimage;
	}

	public void setUrlimage(String urlimage) {
		this.urlimage = urlimage;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Copies fifteen string arguments into the same-named fields, in declaration order from idpoi
	 * to urlimage. id is not among them and stays 0.
	 */
	public Point(String idpoi, String namepoi, String poisite, String poitype,
			String longitudepoi, String latitudepoi, String marketable,
			String altitudepoi, String descriptionpoifrancais,
			String typeprincipale, String sitepoi, String telpoi,
			String adressepoi, String mailpoi, String urlimage) {

		this.idpoi = idpoi;
		this.namepoi = namepoi;
		this.poisite = poisite;
		this.poitype = poitype;
		this.longitudepoi = longitudepoi;
		this.latitudepoi = latitudepoi;
		this.marketable = marketable;
		this.altitudepoi = altitudepoi;
		this.descriptionpoifrancais = descriptionpoifrancais;
		this.typeprincipale = typeprincipale;
		this.sitepoi = sitepoi;
		this.telpoi = telpoi;
		this.adressepoi = adressepoi;
		this.mailpoi = mailpoi;
		this.urlimage = urlimage;
	}

}
