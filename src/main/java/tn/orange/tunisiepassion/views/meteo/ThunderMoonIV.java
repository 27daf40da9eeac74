/*
 * Builds a MeteoImageView that always shows the d11 drawable at the width and height passed in.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: thunderstorm by night (11n).
 */
public class ThunderMoonIV extends MeteoImageView {

    public ThunderMoonIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d11);
    }
}
