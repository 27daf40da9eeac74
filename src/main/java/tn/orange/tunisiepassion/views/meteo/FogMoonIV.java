/*
 * Builds a MeteoImageView of the requested size that always shows the d50 drawable.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: mist by night (50n).
 */
public class FogMoonIV extends MeteoImageView {

    public FogMoonIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d50);
    }
}
