/*
 * Groups a list of Compagnie and a list of Autres into one Serializable object. The constructor
 * and setters store the given lists without copying, so callers share them. toString prints both
 * lists.
 */
package tn.orange.tunisiepassion.entities;

import java.io.Serializable;
import java.util.List;

public class InfoPratique implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Compagnie> companies;
	private List<Autres> autres;
	
	public InfoPratique(List<Compagnie> compagnies, List<Autres> autres)
	{
		this.companies = compagnies;
		this.autres = autres;
	}

	public List<Compagnie> getCompanies() {
		return companies;
	}

	public void setCompanies(List<Compagnie> companies) {
		this.companies = companies;
	}

	public List<Autres> getAutres() {
		return autres;
	}

	public void setAutres(List<Autres> autres) {
		this.autres = autres;
	}

	@Override
	public String toString() {
		return "InfoPratique [companies=" + companies + ", autres=" + autres + "]";
	}
	
	
}
