/*
 * Stand-in for the Google Maps Android API v2 (com.google.android.gms.maps.model.BitmapDescriptor):
 * a marker icon, kept as a bitmap or as a drawable resource id decoded when the map draws it.
 */
package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** Used by the stand-in map to draw the icon (not part of the Maps API). */
    public Bitmap toBitmap(Resources resources) {
        return bitmap != null ? bitmap : BitmapFactory.decodeResource(resources, resourceId);
    }
}
