/*
 * Holds a subrubrique's id, its parent rubrique_id, a name and a totalPoi count as a serializable
 * value.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

/**
 * With the warning suppressed and no serialVersionUID, the runtime derives the id from the class
 * shape. Adding or removing fields then makes earlier serialized objects fail to deserialize.
 */
@SuppressWarnings("serial")
public class Subrubrique implements Serializable {

	int id;
	int rubrique_id;
	String nameSubRub;
	int totalPoi;
	
	public Subrubrique() {

	}

	/**
	 * totalPoi is not a parameter and stays 0 until setTotalPoi is called.
	 */
	public Subrubrique(int id, int rubrique_id, String nameSubRub) {
		this.id = id;
		this.rubrique_id = rubrique_id;
		this.nameSubRub = nameSubRub;
	}

	
	public int getTotalPoi() {
		return totalPoi;
	}

	public void setTotalPoi(int totalPoi) {
		this.totalPoi = totalPoi;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRubrique_id() {
		return rubrique_id;
	}

	public void setRubrique_id(int rubrique_id) {
		this.rubrique_id = rubrique_id;
	}

	public String getNameSubRub() {
		return nameSubRub;
	}

	public void setNameSubRub(String nameSubRub) {
		this.nameSubRub = nameSubRub;
	}

	@Override
	public String toString() {
		return "SubRubrique [idSubCat=" + id + ", catId=" + rubrique_id
				+ ", name=" + nameSubRub + "]";
	}

}
