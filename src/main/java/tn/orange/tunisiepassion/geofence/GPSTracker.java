package tn.orange.tunisiepassion.geofence;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device position at creation: the last known location of the network and GPS providers.
 */
public class GPSTracker {

    private Location location;

    /**
     * Positions are read once, here, and never refresh afterwards. With both providers off, or no
     * cached fix, location stays null.
     */
    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // Returns null when the provider has no cached fix. Without location permission the
            // platform throws SecurityException.
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A GPS fix, when there is one, is preferred to the network one.
            Location gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gpsLocation != null) {
                location = gpsLocation;
            }
        }
    }

    /**
     * True once a position is known.
     */
    public boolean canGetLocation() {
        return location != null;
    }

    public double getLatitude() {
        // 0 is returned when no position is known. Check canGetLocation first, because 0, 0 is a
        // real coordinate.
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }
}
