package tn.orange.tunisiepassion.views.meteo;

import android.content.Context;

import tn.orange.tunisiepassion.R;

/**
 * Weather icon: few clouds by night (02n).
 */
public class PartlyCloudyIVn extends MeteoImageView {

    /**
     * Night drawable n02; PartlyCloudyIV shows d02 by day.
     */
    public PartlyCloudyIVn(Context context, int width, int height) {
        super(context, width, height, R.drawable.n02);
    }
}
