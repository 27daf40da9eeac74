package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * A server picture of a POI: file name under the image base URLs, display order and primary flag.
 */
public class Picture implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	/**
	 * A boxed Boolean, so it can hold null besides true and false.
	 */
	private Boolean primaryImage;
	/**
	 * Display position. Pictures are sorted ascending on it before they are shown and paged.
	 */
	private int ordre;
	private int idPoi;
	private String name;

	public Picture(int id, Boolean primaryImage, int ordre, int idPoi, String name) {
		super();
		this.id = id;
		this.primaryImage = primaryImage;
		this.ordre = ordre;
		this.idPoi = idPoi;
		this.name = name;
	}

	public Boolean getPrimaryImage() {
		return primaryImage;
	}

	public int getOrdre() {
		return ordre;
	}

	public String getName() {
		return name;
	}
}
