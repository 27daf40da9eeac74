/*
 * ActiveAndroid table of images, each tied through the idfav column to an owner id, with a display
 * order and a primary flag. getPic fetches all the images of one owner.
 */
package tn.orange.tunisiepassion.monParcours;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.io.Serializable;
import java.util.List;

@Table(name = "Pictures")
public class Pictures extends Model implements Serializable {
	public static final transient String COLUMN_IMAGE_NAME = "nameImg";
	public static final transient String COLUMN_ID_POI_FAV = "idfav";
	public static final transient String COLUMN_IMAGE_PRIMARY ="primaryImg";
	public static final transient String COLUMN_IMAGE_Ordre ="ordreImg";
	
	
	/**
	 * Fixed version id for Java serialization of these objects.
	 */
	private static final long serialVersionUID = 1L;
	@Column(name = "nameImg")
	private String image;
	/**
	 * The column is named idfav although the field is idPoi; queries must use the column name.
	 */
	@Column(name = "idfav")
	private int idPoi;
	@Column(name = "ordreImg")
	private int ordreImg;
	@Column(name = "primaryImg")	
	private boolean pramaryImg;
	
	
	public int getIdPoi() {
		return idPoi;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setIdPoi(int idPoi) {
		this.idPoi = idPoi;
	}

	public int getOrdreImg() {
		return ordreImg;
	}

	public void setOrdreImg(int ordreImg) {
		this.ordreImg = ordreImg;
	}

	public boolean isPramaryImg() {
		return pramaryImg;
	}

	public void setPramaryImg(boolean pramaryImg) {
		this.pramaryImg = pramaryImg;
	}

	/**
	 * Returns every row whose idfav equals id, in database order; the query neither sorts by
	 * ordreImg nor filters on the primary flag.
	 */
	public static List<Pictures> getPic(int id){	    		
		return new Select().from(Pictures.class).where("idfav = ?",id).execute();
	}

}
