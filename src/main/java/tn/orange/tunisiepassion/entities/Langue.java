/*
 * Holds a display name, a drawable and a value string for one language choice. It offers only
 * getters, set through the constructor.
 */
package tn.orange.tunisiepassion.entities;

import android.graphics.drawable.Drawable;

public class Langue {

	String name;

	Drawable img;

	String value;

	public Langue(String name, Drawable img, String value) {
		super();
		this.name = name;
		this.img = img;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Drawable getImg() {
		return img;
	}

	public String getValue() {
		return value;
	}

}
