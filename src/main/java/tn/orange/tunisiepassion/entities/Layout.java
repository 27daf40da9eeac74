/*
 * Bean for one region's layout, filled through setters, with all fields also public. It carries
 * the list of rubriques together with a name and a size. id and the timestamps have setters only.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The tile layout of a region's home screen (name "layout3" to "layout6") with its rubriques.
 */
public class Layout implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public String name;
	public int size;
	public String created_at;
	public String updated_at;
	/**
	 * setRubriques keeps the list reference it is given and getRubriques returns that same
	 * reference, so changes made through either one are seen by the other. The list reads as null
	 * until it is set.
	 */
	public List<Rubrique> rubriques;

	public Layout() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}

	public List<Rubrique> getRubriques() {
		return rubriques;
	}

	public void setRubriques(List<Rubrique> rubriques) {
		this.rubriques = rubriques;
	}
}
