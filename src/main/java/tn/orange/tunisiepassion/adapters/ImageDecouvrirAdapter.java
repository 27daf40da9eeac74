package tn.orange.tunisiepassion.adapters;

import android.app.Activity;

import tn.orange.tunisiepassion.DecouvrirDetailActivity;
import tn.orange.tunisiepassion.entities.Decouv;

/**
 * Pager showing each picture of a Découvrir item as a zoomable image, in list order.
 */
public class ImageDecouvrirAdapter extends ImageAdapter {

    public ImageDecouvrirAdapter(Activity context, Decouv decouv) {
        // Paging is the same as ImageAdapter, with names resolved against
        // DecouvrirDetailActivity.URL_IMG.
        super(context, decouv.getPictures(), DecouvrirDetailActivity.URL_IMG);
    }
}
