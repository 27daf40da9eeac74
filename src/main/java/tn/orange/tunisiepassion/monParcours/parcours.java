/*
 * ActiveAndroid model for a route stored in the "Parcours" table. It holds a name, departure and
 * arrival regions, departure and arrival dates and an image URL, all as strings. Each field maps
 * to a column through the name constants, and the inherited Model methods handle saving and
 * loading.
 */
package tn.orange.tunisiepassion.monParcours;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Parcours")
public class parcours extends Model {

	/**
	 * Column names shared by the annotations below and by any query that filters on these columns.
	 */
	public static final transient String COLUMN_NAME_PARC = "nameparcours";
	public static final transient String COLUMN_REGION_PARC_DEPAR = "poisition_parcours_depart";
	public static final transient String COLUMN_REGION_PARC_ARRIV = "poisition_parcours_arrive";
	public static final transient String COLUMN_URL_IMAGE_PARC = "urlimage_parcours";
	/**
	 * Dates are plain strings; no format is checked anywhere in the class.
	 */
	public static final transient String COLUMN_DATE_PARC_DEPAR = "date_parcours_depart";
	public static final transient String COLUMN_DATE_PARC_ARRIV = "date_parcours_arrive";

	@Column(name = COLUMN_NAME_PARC)
	private String nameParc;

	@Column(name = COLUMN_REGION_PARC_DEPAR)
	private String regionParcDepart;

	@Column(name = COLUMN_REGION_PARC_ARRIV)
	private String regionParcArriv;
	
	@Column(name = COLUMN_DATE_PARC_ARRIV)
	private String dateParcDepart;
	
	@Column(name = COLUMN_DATE_PARC_DEPAR)
	private String dateParcArriv;
	
	@Column(name = COLUMN_URL_IMAGE_PARC)
	private String urlImage;


	/**
	 * No-argument constructor that ActiveAndroid uses when it builds instances from query rows.
	 */
	public parcours() {
		super();
	}


	public String getNameParc() {
		return nameParc;
	}


	public void setNameParc(String nameParc) {
		this.nameParc = nameParc;
	}


	public String getRegionParcArriv() {
		return regionParcArriv;
	}


	public void setRegionParcArriv(String regionParcArriv) {
		this.regionParcArriv = regionParcArriv;
	}


	public String getRegionParcDepart() {
		return regionParcDepart;
	}


	public void setRegionParcDepart(String regionParcDepart) {
		this.regionParcDepart = regionParcDepart;
	}


	public String getDateParcDepart() {
		return dateParcDepart;
	}


	public void setDateParcDepart(String dateParcDepart) {
		this.dateParcDepart = dateParcDepart;
	}


	public String getDateParcArriv() {
		return dateParcArriv;
	}


	public void setDateParcArriv(String dateParcArriv) {
		this.dateParcArriv = dateParcArriv;
	}


	public String getUrlImage() {
		return urlImage;
	}


	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}


	/**
	 * The arrival region comes before the departure region in the arguments. Both are plain
	 * strings, so a swapped call compiles and runs unnoticed. Nothing is stored until save() is
	 * called.
	 */
	public parcours(String nameParc, String regionParcArriv, String regionParcDepart, String dateParcDepart  ,String dateParcArriv, String urlImage) {
	
		this.nameParc = nameParc;
		this.regionParcArriv = regionParcArriv;
		this.regionParcDepart= regionParcDepart;
		this.dateParcDepart = dateParcDepart;
		this.dateParcArriv = dateParcArriv;
		this.urlImage = urlImage;
	}

}
