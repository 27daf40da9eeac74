/*
 * Maps one subcategory row of the ActiveAndroid table subcategories_nv, storing its ids under
 * id_nv and category_id_nv and its name under name.
 */
package tn.orange.tunisiepassion.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "subcategories_nv")
public class SubCategorie_nv extends Model {
	
	public static final transient String COLUMN_ID_SUB = "id_nv";
	public static final transient String COLUMN_ID_CAT = "category_id_nv";
	public static final transient String COLUMN_NAME = "name";
	

    @Column(name = COLUMN_ID_SUB)
    private int idSubCat;
    
    @Column(name = COLUMN_ID_CAT)
    private int catId;
    
    @Column(name = COLUMN_NAME)
    private String name;

	public int getIdSubCat() {
		return idSubCat;
	}

	public void setIdSubCat(int idSubCat) {
		this.idSubCat = idSubCat;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Prints the same SubCategorie label as SubCategorie, so the output does not show which table
	 * an object came from.
	 */
	@Override
	public String toString() {
		return "SubCategorie [idSubCat=" + idSubCat + ", catId=" + catId
				+ ", name=" + name + "]";
	}

	
	

}
