/*
 * ActiveAndroid table that links a route to a favourite id, with the route id stored as text in
 * idparcours. The adapter's delete dialog queries this table by route id to remove a deleted
 * route's links.
 */
package tn.orange.tunisiepassion.monParcours;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Parcours_favoris")
public class Parcours_favoris extends Model{
	public static final transient String COLUMN_ID_PARC = "idparcours";
	public static final transient String COLUMN_ID_FAV = "idfav";	
	public static final transient String COLUMN_DATE_fav="date_fav";
	@Column(name = "idparcours")
	private String idParc;
	
	@Column(name = "idfav")
	private String idFav;
	
	@Column(name = "date_fav")
	private String dateFav;

	
	/**
	 * Creating an entry with this constructor writes the row immediately through save().
	 */
	public Parcours_favoris(String parc,String idfav)
	{
		super();
		this.idParc=parc;
		this.idFav=idfav;
		save();
	}
	
	/**
	 * ActiveAndroid needs a no-argument constructor to build objects from loaded rows; this one
	 * saves nothing.
	 */
	public Parcours_favoris()
	{
		super();
	}
	
	public String getDateFav() {
		return dateFav;
	}

	public void setDateFav(String dateFav) {
		this.dateFav = dateFav;
	}
	
	public String getIdParc() {
		return idParc;
	}

	public void setIdParc(String idParc) {
		this.idParc = idParc;
	}

	public String getIdFav() {
		return idFav;
	}

	public void setIdFav(String idFav) {
		this.idFav = idFav;
	}

}
