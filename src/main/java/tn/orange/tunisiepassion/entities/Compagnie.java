/*
 * A serializable record with an id, a title, an image string and a numeric type, holding a list of
 * CompagnieSous entries and a DescriptionActu. It offers only accessors and toString.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Compagnie implements Serializable {

	private static final long serialVersionUID = 1L;

	
	private int id;
	private String titre;
	private String image;	
	private int type;
	/**
	 * An empty list by default; the full constructor or setCompagnies replaces it with the given
	 * list.
	 */
	private List<CompagnieSous> compagnies = new ArrayList<CompagnieSous>();
	/**
	 * The field name starts with a capital letter, unlike the other fields.
	 */
	private DescriptionActu DescriptionCompanie;

	public Compagnie() {}
	

	public Compagnie(int id, String titre, String image, int type,
			List<CompagnieSous> compagnies, DescriptionActu descriptionCompanie) {
		super();
		this.id = id;
		this.titre = titre;
		this.image = image;
		this.type = type;
		this.compagnies = compagnies;
		// The field and the parameter differ only in the case of the first letter, so this plain
		// assignment sets the field.
		DescriptionCompanie = descriptionCompanie;
	}


	public DescriptionActu getDescriptionCompanie() {
		return DescriptionCompanie;
	}


	public void setDescriptionCompanie(DescriptionActu descriptionCompanie) {
		DescriptionCompanie = descriptionCompanie;
	}


	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitre() {
		return titre;
	}

	public void setTitre(String titre) {
		this.titre = titre;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<CompagnieSous> getCompagnies() {
		return compagnies;
	}

	public void setCompagnies(List<CompagnieSous> compagnies) {
		this.compagnies = compagnies;
	}


	@Override
	public String toString() {
		return "Compagnie [id=" + id + ", titre=" + titre + ", image=" + image
				+ ", type=" + type + ", compagnies=" + compagnies
				+ ", DescriptionCompanie=" + DescriptionCompanie + "]";
	}

	

	
	
	
}
