package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: clear sky by day (01d).
 */
public class SunImageView extends MeteoImageView {

    /**
     * Takes its size from the caller and always shows d01.
     */
    public SunImageView(Context context, int width, int height) {
        super(context, width, height, R.drawable.d01);
    }
}
