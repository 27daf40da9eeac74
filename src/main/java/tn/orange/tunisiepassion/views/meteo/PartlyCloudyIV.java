package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: few clouds by day (02d).
 */
public class PartlyCloudyIV extends MeteoImageView {

    /**
     * Day drawable d02; PartlyCloudyIVn shows n02 by night.
     */
    public PartlyCloudyIV(Context context, int width, int height) {
        super(context, width, height, R.drawable.d02);
    }
}
