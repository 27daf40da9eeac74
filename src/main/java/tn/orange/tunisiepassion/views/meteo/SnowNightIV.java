/*
 * Builds a MeteoImageView sized by width and height that always shows the d13 drawable.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: snow by night (13n).
 */
public class SnowNightIV extends MeteoImageView {

    public SnowNightIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d13);
    }
}
