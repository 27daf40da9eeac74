/*
 * Builds a MeteoImageView of the requested width and height that always shows the d11 drawable.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: thunderstorm by day (11d).
 */
public class ThunderSunIV extends MeteoImageView {

    public ThunderSunIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d11);
    }
}
