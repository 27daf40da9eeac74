/*
 * Stores a favourite point of interest as one row of the ActiveAndroid table "Favoris". A row
 * holds the point's id, name, region and type codes, coordinates, contact details, description,
 * category ids, promotion id, display colour, rating figures and a text type. The column names are
 * public constants, so annotations and query strings share one spelling. Rows are fetched by point
 * id through fav_by_id and are saved or deleted through the inherited Model methods, as
 * FavorisAdapter does.
 */
package tn.orange.tunisiepassion.monParcours;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

@Table(name = "Favoris")
public class Favoris extends Model {

	public static final transient String COLUMN_ID_POI = "idpoi";
	public static final transient String COLUMN_DESC_POI = "descpoi";
	public static final transient String COLUMN_PROMO_POI = "promopoi";
	public static final transient String COLUMN_RUB_POI = "rubpoi";
	public static final transient String COLUMN_SUB_RUB_POI = "subrubpoi";
	public static final transient String COLUMN_NAME_POI_FAV = "namepoi_fav";
	public static final transient String COLUMN_REGION_POI_FAV = "poisite_fav";
	public static final transient String COLUMN_TYPE_POI_FAV = "poitype_fav";
	public static final transient String COLUMN_LONGITUDE_POI_FAV = "longitudepoi_fav";
	public static final transient String COLUMN_LATITUDE_POI_FAV = "latitudepoi_fav";
	public static final transient String COLUMN_SITE_WEB_POI = "sitepoi";
	public static final transient String COLUMN_TEL_POI = "telpoi";
	public static final transient String COLUMN_ADRESSE_POI = "adressepoi";
	public static final transient String COLUMN_MAIL_POI = "mailpoi";
	public static final transient String COLUMN_COLOR_POI = "colorpoi";
	public static final transient String COLUMN_RATING = "rating";
	public static final transient String COLUMN_RATING_TOT = "rating_tot";
	public static final transient String COLUMN_TYPE = "type";



	/**
	 * This is the point of interest's own id, separate from the row id that Model assigns.
	 * fav_by_id, Pictures.getPic and the selection entries in MonParcoursActivity.fav_parc_list
	 * all match on this value.
	 */
	@Column(name = COLUMN_ID_POI)
	private int idPOI;

	@Column(name = COLUMN_NAME_POI_FAV)
	private String namePoiFav;

	@Column(name = COLUMN_REGION_POI_FAV)
	private int regionPoiFav;

	@Column(name = COLUMN_TYPE_POI_FAV)
	private int typePoiFav;

	/**
	 * Longitude and latitude are copied unchanged into a POI2 when a selected favourite is deleted
	 * in FavorisAdapter.
	 */
	@Column(name = COLUMN_LONGITUDE_POI_FAV)
	private double longitudePoiFav;

	@Column(name = COLUMN_LATITUDE_POI_FAV)
	private double latitudePoiFav;

	@Column(name = COLUMN_SITE_WEB_POI)
	private String siteWebPoi;

	@Column(name = COLUMN_TEL_POI)
	private String telPoi;

	@Column(name = COLUMN_ADRESSE_POI)
	private String adresseFav;

	@Column(name = COLUMN_MAIL_POI)
	private String mailPoi;

	@Column(name = COLUMN_DESC_POI)
	private String descPoi;

	/**
	 * Boxed Long, so it can hold null; FavorisAdapter looks up the Promotion by this value inside
	 * a try block.
	 */
	@Column(name = COLUMN_PROMO_POI)
	private Long idPromo;

	@Column(name = COLUMN_RUB_POI)
	private int rubrique_id;

	@Column(name = COLUMN_SUB_RUB_POI)
	private int subRbrique_id;

	/**
	 * FavorisAdapter passes this value straight to Color.parseColor, so it must be a colour string
	 * that method accepts, such as "#RRGGBB"; any other string makes drawing the row throw.
	 */
	@Column(name = COLUMN_COLOR_POI)
	private String colorPoiFav;

	/**
	 * The rating and its total are only stored and carried into POI2; nothing in this class
	 * computes them.
	 */
	@Column(name = COLUMN_RATING)
	private float ratingPoi;

	@Column(name = COLUMN_RATING_TOT)
	private int ratingTotal;


	/**
	 * Uses the literal "type", which has the same value as COLUMN_TYPE. FavorisAdapter sets it to
	 * "poi" when it keeps the row because a Parcours_favoris still refers to the point.
	 */
	@Column(name = "type")
	private String type; 


	/**
	 * Returns the row whose idpoi equals id, as ActiveAndroid's executeSingle gives it, or null
	 * when no row matches; if several rows match, only one is returned.
	 */
	public static Favoris fav_by_id(int id) {
		return new Select().from(Favoris.class)
				.where(COLUMN_ID_POI + " = ?", id).executeSingle();
	}

	public float getRatingPoi() {
		return ratingPoi;
	}


	public void setRatingPoi(float ratingPoi) {
		this.ratingPoi = ratingPoi;
	}


	public int getRatingTotal() {
		return ratingTotal;
	}


	public void setRatingTotal(int ratingTotal) {
		this.ratingTotal = ratingTotal;
	}


	public String getColorPoiFav() {
		return colorPoiFav;
	}


	public void setColorPoiFav(String colorPoiFav) {
		this.colorPoiFav = colorPoiFav;
	}


	public String getType() {
		return type;
	}


	public void setType(String type) {
		this.type = type;
	}


	public String getAdresseFav() {
		return adresseFav;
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


	public String getMailPoi() {
		return mailPoi;
	}


	public void setMailPoi(String mailPoi) {
		this.mailPoi = mailPoi;
	}


	public String getDescPoi() {
		return descPoi;
	}


	public void setDescPoi(String descPoi) {
		this.descPoi = descPoi;
	}


	public Long getIdPromo() {
		return idPromo;
	}


	public void setIdPromo(Long idPromo) {
		this.idPromo = idPromo;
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


	public void setAdresseFav(String adresseFav) {
		this.adresseFav = adresseFav;
	}

	public String getNamePoiFav() {
		return namePoiFav;
	}


	public void setNamePoiFav(String namePoiFav) {
		this.namePoiFav = namePoiFav;
	}


	public int getRegionPoiFav() {
		return regionPoiFav;
	}


	public void setRegionPoiFav(int regionPoiFav) {
		this.regionPoiFav = regionPoiFav;
	}


	public int getTypePoiFav() {
		return typePoiFav;
	}


	public void setTypePoiFav(int typePoiFav) {
		this.typePoiFav = typePoiFav;
	}


	public double getLongitudePoiFav() {
		return longitudePoiFav;
	}


	public void setLongitudePoiFav(double longitudePoiFav) {
		this.longitudePoiFav = longitudePoiFav;
	}


	public double getLatitudePoiFav() {
		return latitudePoiFav;
	}


	public void setLatitudePoiFav(double latitudePoiFav) {
		this.latitudePoiFav = latitudePoiFav;
	}


	public int getIdPOI() {
		return idPOI;
	}


	public void setIdPOI(int idPOI) {
		this.idPOI = idPOI;
	}

}
