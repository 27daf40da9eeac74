/*
 * Shows how to reach the departure point of an alternative route, with the directions as styled
 * HTML and a map centred on that point. Both parts read the route from a static field of
 * DetailParcoursAlternatifActivity, so that field must be set before the view is created.
 * onCreateView builds the text part first and then calls initilizeMap, whose exceptions are caught
 * and printed, so the view is still returned.
 */
package tn.orange.tunisiepassion.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Parc_alternatif;

/**
 * Fragment affichant comment se rendre au point de départ du parcours alternatif
 */
public class ParcSyRendreFragment extends Fragment {
    public GoogleMap googleMap;
    /**
     * Holds the last inflated view across onCreateView calls.
     */
    View rootView = null;
    public Parc_alternatif parc;
    public ParcSyRendreFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches the view from an earlier call from its old container before a new one is
        // inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);

            }

        }

        try {
            rootView = inflater.inflate(R.layout.parc_syrendre_fragment, container, false);


        } catch (InflateException e) {

        }

        // initilizeMap reads this field for the marker, so it must be assigned here before the map
        // is set up.
        parc =  DetailParcoursAlternatifActivity.parc;
        WebView text_syrendre = (WebView)rootView.findViewById(R.id.text_sy_rendre);
        TextView title = (TextView)rootView.findViewById(R.id.text_syrendre_title);
        // Null or empty directions hide both the WebView and its title instead of showing a blank
        // block.
        if (parc.getTxt_syrendre() != null&&!parc.getTxt_syrendre().equals("")){
            title.setText("comment s'y rendre?");


            String direction = "direction: ltr;";
            // Wraps the route's HTML in a page whose style loads a Helvetica font from the app
            // assets and sets left-to-right, black, large, justified text.
            String pish = "<html><head>"+
                    "<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} body { "+direction+" color: #000000 !important;font-family: MyFont; font-size: large;"
                    + "text-align: justify;}</style>"
                    + "</head><body>";
            String pas = "</body></html>";
            String myHtmlString = pish +parc.getTxt_syrendre()+ pas;

            text_syrendre.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            // The font is referenced by a full file URL, so the page is loaded with no base URL.
            text_syrendre.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
            text_syrendre.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }else {
            text_syrendre.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
        }
        try {
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;


    }

    private void initilizeMap() {



        // The map is a child fragment nested in this fragment's layout, so it is looked up through
        // the child fragment manager.
        googleMap = ((SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_parc)).getMap();
        googleMap.setMyLocationEnabled(true);


        // The marker and the camera below both use the departure coordinates, with the route name
        // as title, a custom pin and zoom 14.
        MarkerOptions markerOption = new MarkerOptions().position(new LatLng(parc.getLat_pDepart(), parc.getLang_pDepart())).title(parc.getName()).
                icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_parcours_alter)) ;

// adding marker
        googleMap.addMarker(markerOption);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(parc.getLat_pDepart(), parc.getLang_pDepart())).zoom(14).build();

        googleMap.animateCamera(CameraUpdateFactory
                .newCameraPosition(cameraPosition));

        googleMap.getUiSettings().setZoomControlsEnabled(true);

    }
}
