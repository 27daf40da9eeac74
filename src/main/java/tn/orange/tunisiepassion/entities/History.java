/*
 * Stores one history entry through ActiveAndroid. Each annotated field maps to a column whose name
 * is held in a public constant, so queries can use the same names. The no-argument constructor
 * lets the library create instances when it loads rows, and the full constructor fills every
 * column before a save. The class holds values only and adds no other logic.
 */
package tn.orange.tunisiepassion.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "history")
public class History extends Model {

	public static final transient String COLUMN_id_poi = "id_poi";
	public static final transient String COLUMN_name_poi = "name_poi";
	public static final transient String COLUMN_adresse_poi = "adresse_poi";
	public static final transient String COLUMN_image_poi = "image_poi";
	public static final transient String COLUMN_color = "color";
	public static final transient String COLUMN_type = "type";
	public static final transient String COLUMN_type_affiche = "type_affiche";


	/**
	 * id_poi is a plain column holding the point id. It is separate from the row id that Model
	 * manages.
	 */
	@Column(name = COLUMN_id_poi )
	private int id_poi;

	@Column(name = COLUMN_name_poi)
	private String name_poi;

	@Column(name = COLUMN_adresse_poi)
	private String adresse_poi;

	@Column(name = COLUMN_image_poi)
	private String image_poi;

	@Column(name = COLUMN_color)
	private String color;

	@Column(name = COLUMN_type)
	private int type;

	@Column(name = COLUMN_type_affiche)
	private int type_affiche;


	public History() {
	}

	/**
	 * The first argument fills id_poi, not the Model row id, which the library assigns on save.
	 */
	public History(int id, String name, String adresse, String image, String color, int type, int type_affiche) {
		this.id_poi = id;
		this.name_poi = name;
		this.adresse_poi = adresse;
		this.image_poi = image;
		this.color = color;
		this.type = type;
		this.type_affiche = type_affiche;
	}

	public int getType_affiche() {
		return type_affiche;
	}

	public void setType_affiche(int type_affiche) {
		this.type_affiche = type_affiche;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId_poi() {
		return id_poi;
	}

	public void setId_poi(int id_poi) {
		this.id_poi = id_poi;
	}

	public String getName_poi() {
		return name_poi;
	}

	public void setName_poi(String name_poi) {
		this.name_poi = name_poi;
	}

	public String getAdresse_poi() {
		return adresse_poi;
	}

	public void setAdresse_poi(String adresse_poi) {
		this.adresse_poi = adresse_poi;
	}

	public String getImage_poi() {
		return image_poi;
	}

	public void setImage_poi(String image_poi) {
		this.image_poi = image_poi;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

}
