/*
 * Maps one subcategory row of the ActiveAndroid table subcategories: its own id, its parent
 * category id and its name.
 */
package tn.orange.tunisiepassion.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The table's id column is named id, the same name COLUMN_ID_SUB gives the idSubCat column.
 */
@Table(name = "subcategories" , id = "id")
public class SubCategorie extends Model {
	
	public static final transient String COLUMN_ID_SUB = "id";
	public static final transient String COLUMN_ID_CAT = "category_id";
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
	 * For ids 4 and 2 with the name Plage, this gives "SubCategorie [idSubCat=4, catId=2,
	 * name=Plage]".
	 */
	@Override
	public String toString() {
		return "SubCategorie [idSubCat=" + idSubCat + ", catId=" + catId
				+ ", name=" + name + "]";
	}

	
	

}
