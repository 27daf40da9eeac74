/*
 * Holds a language record with id, code, name, update stamp and image string. Neither constructor
 * sets updatedAtlng, and there is no setter for it, so it stays null unless code in the same
 * package assigns the field directly.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;

public class Langue_nv implements Serializable{
	private static final long serialVersionUID = 1L;
	int idlng;
	String codelng;
	String namelng;
	String updatedAtlng;
	String imglng;
	
	public Langue_nv(){
		
	}
	public Langue_nv(int idlng, String codelng, String namelng, String imglng) {
		super();
		this.idlng = idlng;
		this.codelng = codelng;
		this.namelng = namelng;
		this.imglng = imglng;
	}
	public int getIdlng() {
		return idlng;
	}
	public void setIdlng(int idlng) {
		this.idlng = idlng;
	}
	public String getCodelng() {
		return codelng;
	}
	public void setCodelng(String codelng) {
		this.codelng = codelng;
	}
	public String getNamelng() {
		return namelng;
	}
	public void setNamelng(String namelng) {
		this.namelng = namelng;
	}
	
	public String getUpdatedAtlng() {
		return updatedAtlng;
	}
	public String getImglng() {
		return imglng;
	}
	public void setImglng(String imglng) {
		this.imglng = imglng;
	}
	
}
