/*
 * Set once through the constructor. Only description and title have getters, so id, poiId and
 * langueId are stored and serialized but cannot be read from outside.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * A POI or information text (title and HTML description) in one language.
 */
public class DescriptionActu implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int poiId;
	private int langueId;
	private String description;
	private String title;

	/**
	 * The arguments come in the order description then title; passing them the other way round
	 * silently swaps the two strings.
	 */
	public DescriptionActu(int id, int poiId, int langueId, String description, String title) {
		super();
		this.id = id;
		this.poiId = poiId;
		this.langueId = langueId;
		this.description = description;
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}
}
