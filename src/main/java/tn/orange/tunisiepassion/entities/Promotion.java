/*
 * ActiveAndroid model mapped to the Promotion table, with one column per field under the
 * snake_case names given in the annotations. Extending Model gives each instance the library's row
 * id and its persistence operations, and this class adds only plain getters and setters for the
 * five text values.
 */
package tn.orange.tunisiepassion.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

/**
 * A POI's promotion (dates, code, title and text). Saved locally for favourites, whose promopoi
 * column holds its row id; Serializable because it travels inside POI2 extras.
 */
@Table(name = "Promotion")
public class Promotion extends Model implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Dates are stored as strings exactly as given. No date parsing, ordering check or validation
	 * happens here.
	 */
	@Column(name = "date_debut")
	private String dateDebut;
	@Column(name = "date_fin")
	private String dateFin;
	@Column(name = "code_promo")
	private String codePromo;
	@Column(name = "title_promo")
	private String titlePromo;
	@Column(name = "desc_promo")
	private String descPromo;

	/**
	 * ActiveAndroid builds instances through this no-argument constructor when it loads rows, and
	 * super() sets up the Model state.
	 */
	public Promotion() {
		super();
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getCodePromo() {
		return codePromo;
	}

	public void setCodePromo(String codePromo) {
		this.codePromo = codePromo;
	}

	public String getTitlePromo() {
		return titlePromo;
	}

	public void setTitlePromo(String titlePromo) {
		this.titlePromo = titlePromo;
	}

	public String getDescPromo() {
		return descPromo;
	}

	public void setDescPromo(String descPromo) {
		this.descPromo = descPromo;
	}
}
