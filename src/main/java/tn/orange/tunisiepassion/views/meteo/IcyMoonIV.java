/*
 * Builds a MeteoImageView that always shows the n10 drawable at the width and height given.
 */
package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: rain by night (10n).
 */
public class IcyMoonIV extends MeteoImageView {

    public IcyMoonIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.n10);
    }
}
