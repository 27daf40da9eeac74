package tn.orange.tunisiepassion.entities;

/**
 * Row of the company list: name, website and logo image.
 */
public class AeroCompany {

	private String name;
	private String url;
	private String image;

	/**
	 * Fields start null until their setter runs, so readers must allow a null name, url or image.
	 */
	public AeroCompany() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
