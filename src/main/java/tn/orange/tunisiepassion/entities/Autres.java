/*
 * Holds one article whose values are all set once through the constructor. After that only the
 * title, image and description can be read; id and type appear only in toString. The nested
 * DescriptionActu is Serializable too, so the whole object serializes.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * One practical-information article with its image and description.
 */
public class Autres implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String titre;
	private String image;
	private int type;
	private DescriptionActu description;

	public Autres(int id, String titre, String image, int type, DescriptionActu description) {
		super();
		this.id = id;
		this.titre = titre;
		this.image = image;
		this.type = type;
		this.description = description;
	}

	public String getTitre() {
		return titre;
	}

	public String getImage() {
		return image;
	}

	public DescriptionActu getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return "Autres [id=" + id + ", titre=" + titre + ", image=" + image
				+ ", type=" + type + ", description=" + description + "]";
	}
}
