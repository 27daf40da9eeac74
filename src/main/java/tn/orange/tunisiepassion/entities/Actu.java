/*
 * A serializable news item that holds a French and an English name and description, plus a list of
 * URL strings. getTitle and getDesc choose the text for the user's language and fall back to
 * French.
 */
package tn.orange.tunisiepassion.entities;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

import tn.orange.tunisiepassion.utils.Utils;

public class Actu implements Serializable {
	
	
	@Override
	public String toString() {
		return "Actu [idActu=" + idActu + ", nameActuFr=" + nameActuFr
				+ ", descActuFr=" + descActuFr + ", nameActuEn=" + nameActuEn
				+ ", descActuEn=" + descActuEn + ", urlActuList=" + urlActuList
				+ "]";
	}

	/**
	 * A fixed version id keeps streams written by earlier builds readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
	private int idActu;
	
	private String nameActuFr;
	private String descActuFr;
	
	private String nameActuEn;
	private String descActuEn;
	
	/**
	 * The setter and constructor store the list they are given and return it as is.
	 */
	private List<String> urlActuList;

	
	

	public Actu(int idActu, String nameActuFr, String descActuFr,
			String nameActuEn, String descActuEn, List<String> urlActuList) {
		super();
		this.idActu = idActu;
		this.nameActuFr = nameActuFr;
		this.descActuFr = descActuFr;
		this.nameActuEn = nameActuEn;
		this.descActuEn = descActuEn;
		this.urlActuList = urlActuList;
	}

	public int getIdActu() {
		return idActu;
	}

	public void setIdActu(int idActu) {
		this.idActu = idActu;
	}

	public String getNameActuFr() {
		return nameActuFr;
	}

	public void setNameActuFr(String nameActuFr) {
		this.nameActuFr = nameActuFr;
	}

	public String getDescActuFr() {
		return descActuFr;
	}

	public void setDescActuFr(String descActuFr) {
		this.descActuFr = descActuFr;
	}

	public String getNameActuEn() {
		return nameActuEn;
	}

	public void setNameActuEn(String nameActuEn) {
		this.nameActuEn = nameActuEn;
	}

	public String getDescActuEn() {
		return descActuEn;
	}

	public void setDescActuEn(String descActuEn) {
		this.descActuEn = descActuEn;
	}

	public List<String> getUrlActuList() {
		return urlActuList;
	}

	public void setUrlActuList(List<String> urlActuList) {
		this.urlActuList = urlActuList;
	}
		
	/**
	 * For any language other than "fr", the English text is used when it is non-null and
	 * non-empty; for example, language "en" with descActuEn "" returns descActuFr. For "fr", the
	 * French text is returned even if it is null.
	 */
	public String getDesc(Context context) {
		if (!Utils.getUserLanguage(context).equals("fr")) {
			if (descActuEn != null && !descActuEn.equals(""))
				return this.descActuEn;
			else 
				return this.descActuFr;
		} else {
			return this.descActuFr;
		}
	}
	
	/**
	 * Same language rule as getDesc, applied to the name fields.
	 */
	public String getTitle(Context context) {
		if (!Utils.getUserLanguage(context).equals("fr")) {
			if (nameActuEn != null && !nameActuEn.equals(""))
				return this.nameActuEn;
			else
				return this.nameActuFr;
		} else {
			return this.nameActuFr;
		}
	}

	
	
}
