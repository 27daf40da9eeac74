/*
 * Stand-in for the Google Maps Android API v2 (com.google.android.gms.maps.GoogleMap): no map
 * tiles and no Play services. It keeps the markers, polylines and camera (target and zoom), and
 * its fragment's view draws them on a plain background: each polyline, then each marker's icon
 * (a dot when it has none) with its bottom centre on the marker's place. The projection is flat:
 * the camera target sits at the view's centre and one degree spans 256 * density * 2^zoom / 360
 * pixels, north up. A tap on a marker's icon goes to the OnMarkerClickListener, any other tap to
 * the OnMapClickListener with the point tapped; performClick() taps the view's centre, where the
 * marker at the camera target is.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final float MAX_ZOOM = 21;

    private Context context;
    private MapView view;
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<Marker, MarkerOptions>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(Context context) {
        this.context = context;
    }

    View newView(Context viewContext) {
        if (context == null) {
            context = viewContext;
        }
        view = new MapView(viewContext);
        return view;
    }

    public Marker addMarker(final MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void remove() {
                markers.remove(this);
                redraw();
            }
        };
        markers.put(marker, options);
        redraw();
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) {
            fit(update.bounds, update.padding);
        } else {
            target = update.position.target;
            // Zoom is capped at 21 but not floored here, so a negative zoom is kept; the library
            // clamps to its own minimum and maximum zoom.
            zoom = Math.min(update.position.zoom, MAX_ZOOM);
        }
        redraw();
    }

    /** Moves at once: the stand-in has no animation. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only a flag for getMyLocation here: no location dot or button is drawn and no permission is
     * checked, unlike the library, which throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Stored and never read; the library draws 3D buildings when this is on.
     */
    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    /** The most recent last known location of the device's providers, or null. */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getAllProviders()) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    private void redraw() {
        if (view != null) {
            view.postInvalidate();
        }
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Pixels per degree at the current zoom. */
    private double scale() {
        return 256 * density() * Math.pow(2, zoom) / 360;
    }

    private void fit(LatLngBounds bounds, int padding) {
        target = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        // Before the view has a size this falls back to a 256-dp square; the library throws
        // IllegalStateException for newLatLngBounds(bounds, padding) when the map has not been
        // laid out.
        int width = view != null && view.getWidth() > 0 ? view.getWidth() : (int) (256 * density());
        int height = view != null && view.getHeight() > 0 ? view.getHeight() : (int) (256 * density());
        double perDegreeAtZoom0 = 256 * density() / 360;
        double fitX = (width - 2 * padding) / (perDegreeAtZoom0
                * (bounds.northeast.longitude - bounds.southwest.longitude));
        double fitY = (height - 2 * padding) / (perDegreeAtZoom0
                * (bounds.northeast.latitude - bounds.southwest.latitude));
        double fitted = Math.log(Math.min(fitX, fitY)) / Math.log(2);
        zoom = (float) Math.max(0, Math.min(MAX_ZOOM, fitted));
    }

    /** The stand-in map: draws the map's content and turns taps into its listeners' calls. */
    private final class MapView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float touchSlop = 8 * getResources().getDisplayMetrics().density;
        private float downX, downY;

        MapView(Context context) {
            super(context);
            setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        }

        float x(LatLng point) {
            return (float) (getWidth() / 2f + (point.longitude - target.longitude) * scale());
        }

        float y(LatLng point) {
            // Latitude is linear here; the library's Mercator projection stretches distances
            // toward the poles, so places away from the equator are drawn elsewhere.
            return (float) (getHeight() / 2f - (point.latitude - target.latitude) * scale());
        }

        Bitmap icon(MarkerOptions options) {
            Bitmap icon = options.getIcon() != null ? options.getIcon().toBitmap(getResources()) : null;
            if (icon == null) {
                int size = (int) (16 * getResources().getDisplayMetrics().density);
                icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
                dot.setColor(Color.RED);
                new Canvas(icon).drawCircle(size / 2f, size / 2f, size / 2f, dot);
            }
            return icon;
        }

        RectF iconBounds(MarkerOptions options, Bitmap icon) {
            float x = x(options.getPosition()), y = y(options.getPosition());
            return new RectF(x - icon.getWidth() / 2f, y - icon.getHeight(), x + icon.getWidth() / 2f, y);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setStyle(Paint.Style.STROKE);
            for (PolylineOptions line : polylines) {
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getWidth());
                List<LatLng> points = line.getPoints();
                for (int i = 1; i < points.size(); i++) {
                    canvas.drawLine(x(points.get(i - 1)), y(points.get(i - 1)),
                            x(points.get(i)), y(points.get(i)), paint);
                }
            }
            for (MarkerOptions options : new ArrayList<MarkerOptions>(markers.values())) {
                Bitmap icon = icon(options);
                RectF bounds = iconBounds(options, icon);
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    return true;
                case MotionEvent.ACTION_UP:
                    if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                        // Drags do nothing here: the camera neither pans nor zooms by touch,
                        // unlike the library's gestures.
                        tap(event.getX(), event.getY());
                    }
                    return true;
                default:
                    return true;
            }
        }

        @Override
        public boolean performClick() {
            super.performClick();
            tap(getWidth() / 2f, getHeight() / 2f);
            return true;
        }

        private void tap(float tapX, float tapY) {
            List<Map.Entry<Marker, MarkerOptions>> entries =
                    new ArrayList<Map.Entry<Marker, MarkerOptions>>(markers.entrySet());
            for (int i = entries.size() - 1; i >= 0; i--) {
                MarkerOptions options = entries.get(i).getValue();
                RectF bounds = iconBounds(options, icon(options));
                bounds.inset(-touchSlop, -touchSlop);
                if (bounds.contains(tapX, tapY)) {
                    if (onMarkerClickListener != null) {
                        // The listener's boolean is ignored; the library, on false, also moves the
                        // camera to the marker and opens its info window.
                        onMarkerClickListener.onMarkerClick(entries.get(i).getKey());
                    }
                    return;
                }
            }
            if (onMapClickListener != null) {
                onMapClickListener.onMapClick(new LatLng(
                        target.latitude - (tapY - getHeight() / 2f) / scale(),
                        target.longitude + (tapX - getWidth() / 2f) / scale()));
            }
        }
    }
}
