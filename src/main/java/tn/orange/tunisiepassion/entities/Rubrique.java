/*
 * Bean for one tile, filled through setters with public fields. Besides the image, colour,
 * position, display type and titles, it carries checked, a flag that starts false and changes only
 * through setChecked or the public field.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One rubrique (tile) of a region: colour "#RRGGBB", display type (0 map, 1 and 2 lists),
 * localized titles, plus the check state of the map filter.
 */
public class Rubrique implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String url_img;
	/**
	 * Color.parseColor accepts this string only in a form such as "#RRGGBB"; any other value makes
	 * it throw.
	 */
	public String couleur;
	/**
	 * This class enforces no ordering, so sorting tiles by position is left to the caller.
	 */
	public int position;
	public int type_affichage;
	public String created_at;
	public String updated_at;
	/**
	 * The titles list holds one Title per language id and is stored as the same reference it is
	 * given.
	 */
	public List<Title> titles;
	/**
	 * A fresh Rubrique starts unchecked, because a boolean field defaults to false.
	 */
	public boolean checked;

	public Rubrique() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl_img() {
		return url_img;
	}

	public void setUrl_img(String url_img) {
		this.url_img = url_img;
	}

	public String getCouleur() {
		return couleur;
	}

	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getType_affichage() {
		return type_affichage;
	}

	public void setType_affichage(int type_affichage) {
		this.type_affichage = type_affichage;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public List<Title> getTitles() {
		return titles;
	}

	public void setTitles(List<Title> titles) {
		this.titles = titles;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
