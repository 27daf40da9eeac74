package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: mist by day (50d).
 */
public class FogSunIV extends MeteoImageView {

    /**
     * Same drawable, d50, as FogMoonIV.
     */
    public FogSunIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d50);
    }
}
