/*
 * Runs a directions lookup as an AsyncTask. doInBackground works off the UI thread: it builds the
 * query from the first parameter map, reads the whole JSON reply, and turns the first route's
 * encoded polyline into LatLng points with decodePoly. onPostExecute then runs on the UI thread,
 * so the fragment is touched only there. Any failure on the way, including a bad polyline, becomes
 * a null result, and null is never passed on.
 */
package tn.orange.tunisiepassion;

import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import tn.orange.tunisiepassion.fragments.MapParcVisitFragment;

/**
 * Fetches a route from the Google directions service and hands its points to the fragment, which
 * draws it. The map holds user_current_lat/long, destination_lat/long and directions_mode.
 */
public class GetDirectionAsyncTask extends AsyncTask<Map<String, String>, Object, ArrayList<LatLng>> {

    /**
     * Kept for the task's whole life, because onPostExecute needs it once the download ends.
     */
    private MapParcVisitFragment fragment;

    /**
     * @param id the caller's id for this route; the request does not use it
     */
    public GetDirectionAsyncTask(MapParcVisitFragment fragment, int id) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected ArrayList<LatLng> doInBackground(Map<String, String>... params) {
        // Only the first map passed to execute is read; any further maps are ignored.
        Map<String, String> paramMap = params[0];
        // The map values go into the query as given, so coordinates must already be text such as
        // "36.8". A missing key turns into the literal text "null" in the query.
        String url = "http://maps.googleapis.com/maps/api/directions/json?origin="
                + paramMap.get("user_current_lat") + "," + paramMap.get("user_current_long")
                + "&destination=" + paramMap.get("destination_lat") + "," + paramMap.get("destination_long")
                + "&sensor=false&units=metric&mode=" + paramMap.get("directions_mode");
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder reply = new StringBuilder();
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            String line;
            while ((line = br.readLine()) != null) {
                reply.append(line);
            }
            br.close();
            con.disconnect();
            // Only routes[0] is used. An empty routes array throws JSONException, which the catch
            // below turns into null.
            String points = new JSONObject(reply.toString()).getJSONArray("routes").getJSONObject(0)
                    .getJSONObject("overview_polyline").getString("points");
            return decodePoly(points);
        } catch (Exception e) {
            // No route (network error or no "routes" entry): nothing is drawn.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<LatLng> result) {
        // Null means the download or parsing failed. An empty but non-null list still reaches the
        // fragment.
        if (result != null) {
            fragment.handleGetDirectionsResult(result);
        }
    }

    /**
     * Decodes an encoded polyline (Google's polyline algorithm) into its points.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<LatLng>();
        int index = 0, len = encoded.length();
        // These accumulate deltas, because each encoded pair is relative to the previous point.
        // The first pair is relative to 0,0.
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                // Subtracting 63 maps each character to 0..63. The low 5 bits are payload, and bit
                // 0x20 says another chunk follows. Chunks fill result from the low end in 5-bit
                // steps.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Bit 0 holds the sign. An odd result gives ~(result>>1), for example 3 gives -2; an
            // even result is simply halved, for example 2 gives 1. Trace for "A@": 'A' gives b=2,
            // so the lat delta is +1; '@' gives b=1, so the lng delta is -1; the point is
            // (0.00001, -0.00001).
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // Values are in units of 1e-5 degree, so 3650000 becomes 36.5. A string cut off
            // mid-pair makes charAt throw, and doInBackground's catch turns that into null.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
