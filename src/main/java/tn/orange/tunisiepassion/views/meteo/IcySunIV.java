package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: rain by day (10d).
 */
public class IcySunIV extends MeteoImageView {

    /**
     * Day drawable d10; IcyMoonIV uses n10 by night.
     */
    public IcySunIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d10);
    }
}
