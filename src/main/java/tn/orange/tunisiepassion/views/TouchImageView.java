package tn.orange.tunisiepassion.views;

import android.content.Context;

import uk.co.senab.photoview.PhotoView;

/**
 * An ImageView with pinch and double-tap zoom (PhotoView) up to setMaxZoom times the fitted size.
 */
public class TouchImageView extends PhotoView {

    public TouchImageView(Context context) {
        super(context);
    }

    /**
     * maxZoom is a multiple of the fitted size, e.g. 3 allows three times it.
     */
    public void setMaxZoom(float maxZoom) {
        setMaximumScale(maxZoom);
    }
}
