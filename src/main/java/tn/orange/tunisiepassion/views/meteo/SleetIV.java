/*
 * Builds a MeteoImageView that always shows the d09 drawable, sized by the caller's width and
 * height.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: shower rain (09d, 09n).
 */
public class SleetIV extends MeteoImageView {

    public SleetIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d09);
    }
}
