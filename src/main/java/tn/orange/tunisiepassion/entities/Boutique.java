/*
 * Plain mutable bean for one shop. It is built empty by the no-argument constructor and then
 * filled field by field with the setters, so any field never set stays null.
 */
package tn.orange.tunisiepassion.entities;

/**
 * A shop: name, address, image, phone, mail and website.
 */
public class Boutique {

	private String name;
	private String adresse;
	private String image;
	private String tel;
	private String mail;
	private String site;

	/**
	 * This is the only constructor, and it sets nothing, so every setter call is needed to fill
	 * the object.
	 */
	public Boutique() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
