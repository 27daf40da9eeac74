/*
 * Stand-in for the Google Maps Android API v2 (com.google.android.gms.maps.model.Marker):
 * a marker placed by GoogleMap.addMarker. The map makes each one and takes it off on remove().
 */
package com.google.android.gms.maps.model;

/**
 * Abstract here; the Maps API Marker is final.
 */
public abstract class Marker {

    private final MarkerOptions options;

    protected Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public abstract void remove();
}
