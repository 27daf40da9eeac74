/*
 * Builds a MeteoImageView of the caller's width and height that always shows the d13 drawable.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: snow by day (13d).
 */
public class SnowDayIV extends MeteoImageView {

    public SnowDayIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d13);
    }
}
