/*
 * All five values come through the constructor, and there are no setters. Only titre, image and
 * url have getters, so id and idInfo are stored and serialized but cannot be read back from
 * outside.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * One company of a Compagnie group: name, logo image and website.
 */
public class CompagnieSous implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String titre;
	private String image;
	private String url;
	private int idInfo;

	public CompagnieSous(int id, String titre, String image, String url, int idInfo) {
		super();
		this.id = id;
		this.titre = titre;
		this.image = image;
		this.url = url;
		this.idInfo = idInfo;
	}

	public String getTitre() {
		return titre;
	}

	public String getImage() {
		return image;
	}

	public String getUrl() {
		return url;
	}
}
