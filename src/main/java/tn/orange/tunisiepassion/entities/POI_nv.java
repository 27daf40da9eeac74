/*
 * Maps a point of interest onto the ActiveAndroid table pointofinterest_nv, one row per object,
 * through the @Column fields and their COLUMN_* names. Fields without @Column (descPoi, codePromo,
 * the rubrique ids, color, pictures, ratingPoi) live only in memory and are at their defaults on
 * an object loaded from a row. The name, French description and address getters strip HTML markup
 * with Html.fromHtml, while the other getters return stored text untouched. getDesc picks the
 * description for the user's language. Equality and hashing depend on idPoi alone.
 */
package tn.orange.tunisiepassion.entities;

import android.content.Context;
import android.text.Html;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;
import java.util.List;

import tn.orange.tunisiepassion.utils.Utils;

@Table(name = "pointofinterest_nv")
public class POI_nv extends Model implements Serializable {
	private static final long serialVersionUID = -2453068602633113359L;
	/**
	 * Column names shared by the annotations below; renaming one changes the column ActiveAndroid
	 * reads and writes for that field.
	 */
	public static final transient String COLUMN_ID_POI = "idpoi";
	public static final transient String COLUMN_NAME_POI = "namepoi";
	public static final transient String COLUMN_REGION_POI = "poisite";
	public static final transient String COLUMN_TYPE_POI = "poitype";
	public static final transient String COLUMN_LONGITUDE_POI = "longitudepoi";
	public static final transient String COLUMN_LATITUDE_POI = "latitudepoi";
	public static final transient String COLUMN_DESC_FR_POI = "descriptionpoifrancais";
	public static final transient String COLUMN_DESC_EN_POI = "descriptionpoianglais";
	public static final transient String COLUMN_SITE_WEB_POI = "sitepoi";
	public static final transient String COLUMN_TEL_POI = "telpoi";
	public static final transient String COLUMN_ADRESSE_POI = "adressepoi";
	public static final transient String COLUMN_MAIL_POI = "mailpoi";
	public static final transient String COLUMN_URL_IMAGE_POI = "urlimage";
	public static final transient String COLUMN_GEOFENCING_POI = "geofancing";
	public static final transient String COLUMN_RADIUS_POI = "radius";
	public static final transient String COLUMN_SUBCATEGORY_POI = "subcategory_id";
	public static final transient String COLUMN_UPDATED_AT = "updated_at";
	public static final transient String COLUMN_POI_FAV = "poiFavoris";

	@Column(name = COLUMN_ID_POI)
	private int idPoi;

	/**
	 * Persisted favourite flag, 0 by default; neither constructor sets it.
	 */
	@Column(name = COLUMN_POI_FAV)
	private int poiFavoris = 0;

	@Column(name = COLUMN_NAME_POI)
	private String namePoi;

	@Column(name = COLUMN_REGION_POI)
	private int regionPoi;

	@Column(name = COLUMN_TYPE_POI)
	private int typePoi;

	@Column(name = COLUMN_LONGITUDE_POI)
	private double longitudePoi;

	@Column(name = COLUMN_LATITUDE_POI)
	private double latitudePoi;

	@Column(name = COLUMN_DESC_FR_POI)
	private String descFrPoi;

	@Column(name = COLUMN_DESC_EN_POI)
	private String descEnPoi;

	@Column(name = COLUMN_SITE_WEB_POI)
	private String siteWebPoi;

	@Column(name = COLUMN_TEL_POI)
	private String telPoi;

	@Column(name = COLUMN_ADRESSE_POI)
	private String adressePoi;

	@Column(name = COLUMN_MAIL_POI)
	private String mailPoi;

	@Column(name = COLUMN_GEOFENCING_POI)
	private int geofencing;

	@Column(name = COLUMN_RADIUS_POI)
	private int radius;

	@Column(name = COLUMN_SUBCATEGORY_POI)
	private int subCategory;

	@Column(name = COLUMN_URL_IMAGE_POI)
	private String urlImagePoi;

	@Column(name = COLUMN_UPDATED_AT)
	private String updated_at;

	private String descPoi;
	private String codePromo;
	private int rubrique_id;
	private int subRbrique_id;
	private String color;

	private List<String> pictures;
	private float ratingPoi;

	public POI_nv() {
	}

	/**
	 * Fills the fields it takes, including the unpersisted descPoi, codePromo, rubrique ids and
	 * pictures. descFrPoi, descEnPoi, urlImagePoi, geofencing, radius, subCategory and updated_at
	 * are left unset, and the pictures list is kept by reference.
	 */
	public POI_nv(int idPoi, String namePoi, int regionPoi, int typePoi,
			double longitudePoi, double latitudePoi,
			String siteWebPoi, String telPoi, String adressePoi,
			String mailPoi, String descPoi, String codePromo, int rubrique_id,
			int subRbrique_id, List<String> pictures) {
		super();
		this.idPoi = idPoi;
		this.namePoi = namePoi;
		this.regionPoi = regionPoi;
		this.typePoi = typePoi;
		this.longitudePoi = longitudePoi;
		this.latitudePoi = latitudePoi;
		this.siteWebPoi = siteWebPoi;
		this.telPoi = telPoi;
		this.adressePoi = adressePoi;
		this.mailPoi = mailPoi;
		this.descPoi = descPoi;
		this.codePromo = codePromo;
		this.rubrique_id = rubrique_id;
		this.subRbrique_id = subRbrique_id;
		this.pictures = pictures;
	}

	public int getIdPoi() {
		return idPoi;
	}

	public void setIdPoi(int idPoi) {
		this.idPoi = idPoi;
	}

	

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public String getNamePoi() {
		// Decodes entities and drops tags, so a stored "Caf&eacute;" comes back as "Café". A null
		// name gives "" instead of null.
		return namePoi != null ? Html.fromHtml(namePoi).toString() : "";
	}

	public void setNamePoi(String namePoi) {
		this.namePoi = namePoi;
	}

	public int getRegionPoi() {
		return regionPoi;
	}

	public void setRegionPoi(int regionPoi) {
		this.regionPoi = regionPoi;
	}

	public int getTypePoi() {
		return typePoi;
	}

	public void setTypePoi(int typePoi) {
		this.typePoi = typePoi;
	}

	public double getLongitudePoi() {
		return longitudePoi;
	}

	public void setLongitudePoi(double longitudePoi) {
		this.longitudePoi = longitudePoi;
	}

	public double getLatitudePoi() {
		return latitudePoi;
	}

	public void setLatitudePoi(double latitudePoi) {
		this.latitudePoi = latitudePoi;
	}

	public String getDescFrPoi() {
		// Unlike getDesc, this returns the French text with markup stripped. Null becomes ""
		// before parsing, so the result is never null.
		return Html.fromHtml(descFrPoi != null ? descFrPoi : "").toString();
	}

	public void setDescFrPoi(String descFrPoi) {
		this.descFrPoi = descFrPoi;
	}

	public String getSiteWebPoi() {
		return siteWebPoi;
	}

	public void setSiteWebPoi(String siteWebPoi) {
		this.siteWebPoi = siteWebPoi;
	}

	public String getTelPoi() {
		return telPoi;
	}

	public void setTelPoi(String telPoi) {
		this.telPoi = telPoi;
	}

	public String getAdressePoi() {
		// Uses the same HTML stripping and null-to-empty rule as getDescFrPoi.
		return Html.fromHtml(adressePoi != null ? adressePoi : "").toString();

	}

	public void setAdressePoi(String adressePoi) {
		this.adressePoi = adressePoi;
	}

	public String getMailPoi() {
		return mailPoi;
	}

	public void setMailPoi(String mailPoi) {
		this.mailPoi = mailPoi;
	}

	public String getUrlImagePoi() {
		return urlImagePoi;
	}

	public void setUrlImagePoi(String urlImagePoi) {
		this.urlImagePoi = urlImagePoi;
	}

	/**
	 * Derived from idPoi only, which matches equals: objects with equal idPoi always hash equal,
	 * for example idPoi 7 gives 38.
	 */
	@Override
	public int hashCode() {
		return idPoi + 31;
	}

	/**
	 * Two POI_nv count as the same point when their idPoi matches, whatever their database row id
	 * or other fields hold. The getClass() check means a subclass instance never equals a POI_nv.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		POI_nv other = (POI_nv) obj;
		if (idPoi != other.idPoi)
			return false;
		return true;
	}

	public float getRatingPoi() {
		return ratingPoi;
	}

	public void setRatingPoi(float ratingPoi) {
		this.ratingPoi = ratingPoi;
	}

	public int getGeofencing() {
		return geofencing;
	}

	public void setGeofencing(int geofencing) {
		this.geofencing = geofencing;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(int subCategory) {
		this.subCategory = subCategory;
	}

	/**
	 * Returned raw, without the HTML stripping applied to the French description.
	 */
	public String getDescEnPoi() {

		return descEnPoi;
	}

	public void setDescEnPoi(String descEnPoi) {
		this.descEnPoi = descEnPoi;
	}

	/**
	 * Chooses by the language from Utils.getUserLanguage. For "fr" it returns the raw French text,
	 * possibly null. For any other language it returns the English text, falling back to French
	 * when English is null or empty. Neither branch strips HTML.
	 */
	public String getDesc(Context context) {

		String lang = Utils.getUserLanguage(context);

		if (lang.equals("fr")) {
			return descFrPoi;

		}

		return (descEnPoi == null || descEnPoi.equals("")) ? descFrPoi
				: descEnPoi;

	}

	public int getPoiFavoris() {
		return poiFavoris;
	}

	public void setPoiFavoris(int poiFavoris) {
		this.poiFavoris = poiFavoris;
	}

	public String getDescPoi() {
		return descPoi;
	}

	public void setDescPoi(String descPoi) {
		this.descPoi = descPoi;
	}

	public String getCodePromo() {
		return codePromo;
	}

	public void setCodePromo(String codePromo) {
		this.codePromo = codePromo;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}

	public int getRubrique_id() {
		return rubrique_id;
	}

	public void setRubrique_id(int rubrique_id) {
		this.rubrique_id = rubrique_id;
	}

	public int getSubRbrique_id() {
		return subRbrique_id;
	}

	public void setSubRbrique_id(int subRbrique_id) {
		this.subRbrique_id = subRbrique_id;
	}

}
