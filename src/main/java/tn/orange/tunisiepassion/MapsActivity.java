/*
 * Lets the user pick a point on a map and returns it. The camera starts on
 * HomeActivity.currentRegion at zoom 12. The pin bitmap is tinted once with
 * AjoutPOIActivity.RubColor, so both statics must be set before this activity starts. Each map tap
 * replaces the single marker and records position. The validate button does nothing until position
 * is set; after that it returns the coordinates and a geocoded address with RESULT_OK and
 * finishes.
 */
package tn.orange.tunisiepassion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Position picker for AjoutPOIActivity: a tap on the map places the pin, the button returns
 * "lat", "lon" and "adresse".
 */
public class MapsActivity extends FragmentActivity {

    private GoogleMap googleMap;
    private Marker marker;
    /**
     * Null until the first tap; the validate button checks it.
     */
    private LatLng position;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // Needs a SupportMapFragment with id map in activity_maps.
        googleMap = ((SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map)).getMap();
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
                HomeActivity.currentRegion.latitude, HomeActivity.currentRegion.longitude), 12));

        // the pin takes the colour of the rubrique chosen in the form
        Drawable markerDraw = getResources().getDrawable(R.drawable.pin_tp100);
        // SRC_IN keeps the pin's alpha shape and replaces every opaque pixel with the rubrique
        // colour.
        markerDraw.setColorFilter(new PorterDuffColorFilter(Color.parseColor(AjoutPOIActivity.RubColor), PorterDuff.Mode.SRC_IN));
        // Built once and final, so every marker added by the tap listener reuses the same bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(
                markerDraw.getIntrinsicWidth(), markerDraw.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable starts with empty bounds, so without setBounds draw would paint nothing onto
        // the bitmap.
        markerDraw.setBounds(0, 0, markerDraw.getIntrinsicWidth(), markerDraw.getIntrinsicHeight());
        markerDraw.draw(canvas);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // one pin only: the previous one is removed
                if (marker != null) {
                    marker.remove();
                }
                position = latLng;
                marker = googleMap.addMarker(new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            }
        });

        Button btnValider = (Button) findViewById(R.id.btn_valider_position);
        btnValider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == null) {
                    return;
                }
                Intent data = new Intent();
                // Sent as strings, so the caller must read them with getStringExtra.
                data.putExtra("lat", String.valueOf(position.latitude));
                data.putExtra("lon", String.valueOf(position.longitude));
                data.putExtra("adresse", getAdresse(position));
                // This is the only place a result is set. Leaving with back returns
                // RESULT_CANCELED with no data.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * The address of the point when a geocoder answers, else its coordinates as text.
     */
    private String getAdresse(LatLng latLng) {
        // Without a geocoder on the device, the code goes straight to the coordinate text.
        if (Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(this, Locale.getDefault())
                        .getFromLocation(latLng.latitude, latLng.longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    StringBuilder adresse = new StringBuilder();
                    // getMaxAddressLineIndex is inclusive and returns -1 when there are no lines.
                    // In that case the loop is skipped, the builder stays empty, and the
                    // coordinate fallback is used.
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        if (i > 0) {
                            adresse.append(", ");
                        }
                        adresse.append(address.getAddressLine(i));
                    }
                    if (adresse.length() > 0) {
                        return adresse.toString();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Example fallback: "36.8, 10.18". It is also used when the lookup throws IOException or
        // finds no address.
        return latLng.latitude + ", " + latLng.longitude;
    }
}
