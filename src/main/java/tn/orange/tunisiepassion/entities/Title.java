/*
 * Bean for one localized title, filled through setters with public fields. A Rubrique holds a list
 * of these. getId_lang lets a caller pick the title for a language, and getTitle gives its text.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * A rubrique title in one language.
 */
public class Title implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int id_lang;
	public String title;
	public String created_at;
	public String updated_at;

	public Title() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_lang() {
		return id_lang;
	}

	public void setId_lang(int id_lang) {
		this.id_lang = id_lang;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
