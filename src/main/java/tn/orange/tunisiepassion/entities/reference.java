package tn.orange.tunisiepassion.entities;

/**
 * An entry of the alternative-routes references screen: name, description and image.
 */
public class reference {

	private String name;
	private String descri;
	private String image;

	/**
	 * All three fields start null and are set through the setters. descri holds the description
	 * text.
	 */
	public reference() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescri() {
		return descri;
	}

	public void setDescri(String descri) {
		this.descri = descri;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
