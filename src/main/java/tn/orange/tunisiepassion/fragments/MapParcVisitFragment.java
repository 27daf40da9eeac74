/*
 * Shows one region's points of interest for one rubrique on a Google map, with a one-row grid of
 * sub-rubriques, a pager of POI cards and a side drawer that overlays a second rubrique's POIs.
 * onCreateView reads the arguments, trims the static rubrique list and starts readSubRubrique,
 * whose reply fills the grid and chains into readAllPOI, whose reply draws the main markers. Grid
 * taps reload the main markers for one sub-rubrique or for all, while a pick in the drawer fills
 * POIFilter and draws it through createMarkersFilter beside them. A marker tap redraws both marker
 * sets and fills the pager with the main list followed by POIFilter, and a page change recentres
 * the map on that card. A failed request records itself in CnxError so that a tap on the problem
 * panel repeats it, and the static POIFilter and markersFilter outlive one fragment instance and
 * are redrawn by the next.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.GetDirectionAsyncTask;
import tn.orange.tunisiepassion.MapParcVisitActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.adapters.FilterAdapter;
import tn.orange.tunisiepassion.adapters.POICarteAdapter;
import tn.orange.tunisiepassion.adapters.listSubCategAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.SubCategorie;
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

public class MapParcVisitFragment extends Fragment {

    /**
     * POIs of the rubrique picked in the filter drawer. readPOIFilter clears it when it starts and
     * fills it as the reply is parsed. Because it is static it survives this fragment, so
     * onCreateView of a later instance draws it again, and marker taps append it after the main
     * list when building the pager.
     */
    public static List<POI2> POIFilter = new LinkedList<POI2>();
    /**
     * Filled from the current region's layout in onCreateView and trimmed in place there; both the
     * demo drawer and the filter drawer list exactly these entries.
     */
    public static List<Rubrique> rubriques;
    /**
     * Main POI list when the "all" grid entry is selected. readAllPOI assigns a new empty list
     * before sending its request, so a marker tap made before the reply arrives pages through an
     * empty main list.
     */
    public static List<POI2> allPOI;
    /**
     * readAllPOI and readPOIFilter append "<rubrique id>/<language id>" to this base to form their
     * request URL.
     */
    public static String url_All_POI = "http://api.travelmap.example/api/poi/allrub/";
    /**
     * readAllSubCategPOI appends "<sub-rubrique id>/<language id>" to this base.
     */
    public static String url_SubRub_POI = "http://api.travelmap.example/api/poi/allsubrub/";
    /**
     * Every sub-rubrique of the last successful reply, including those whose totalpoi is 0; it is
     * cleared at the start of each reply.
     */
    public static LinkedList<Subrubrique> subRubriquesAjout;
    /**
     * Markers drawn for POIFilter. Being static, a new instance can still remove the markers an
     * earlier instance put on the map before redrawing the filter.
     */
    public static List<Marker> markersFilter;
    /**
     * Markers for the main list, whether allPOI or allsubcategpois; every reply and every marker
     * tap removes them all and replaces the list.
     */
    List<Marker> markers;
    List<POI2> pois;
    /**
     * subRubriques holds only the sub-rubriques of the last reply with a non-zero totalpoi;
     * allSubRubriques is the grid's list, always the "all" entry first and subRubriques after it.
     */
    List<Subrubrique> subRubriques,allSubRubriques;
    listSubCategAdapter subCategItemAdapter;
    /**
     * Rebuilt on each marker tap from the combined main and filter lists; onPageSelected reads
     * POIs back through the pager's adapter.
     */
    POICarteAdapter pageAdapter;
    ImageView arrowLeft,arrowRight;
    ImageButton btnSetposition;
    ViewPager pager;
    private Dialog dialogFilter;
    public GoogleMap mapView;
    ActionBar actionBar;
    TextView btn_filter,txtNbrPoiAll,txtProblem;
    /**
     * code_couleur is a colour string from the arguments that goes through Color.parseColor for
     * the arrows, the position button, the pins without their own colour and the progress dialogs.
     */
    String code_couleur,nom_rub;
    Region_nv currentRegion;
    ImageView imageView, btnChekedPrev, btnnoChekedPrev;
    ImageView imgProblem;
    LinearLayout llProblem;
    FrameLayout fl;
    /**
     * Synthetic "all" grid entry with id -1; its total is the sum of totalpoi over every
     * sub-rubrique in the last reply.
     */
    Subrubrique subRub;
    /**
     * Reassigned on every iteration of createMarkers to a fresh pin drawable before it is tinted
     * and drawn.
     */
    Drawable markerDrawablee;
    PolylineOptions polylineOptions;
    /**
     * total adds up totalpoi over every sub-rubrique received, including those with zero POIs; each
     * successful sub-rubrique response starts it again from 0. rubClicked holds the id of the last
     * tapped grid item, with -1 meaning "all".
     */
    int idRegion, firstShow,idLangue, currentRubrique, id_sub_categ,selectedSub=0,total = 0,rubClicked = -1;
    GridView gridSubCateg;
    Rubrique rubChecked,previousRub;
    /**
     * id_rub_checkedPrev holds the id of the last rubrique picked in the filter drawer and starts
     * at 0; picking the same id again does not fetch anything.
     */
    int id_rub_checked,id_rub_checkedPrev;
    List<Integer> subId;
    View rootView;
    /**
     * Records which request failed last: 0 for readSubRubrique or readAllPOI, 1 for readPOIFilter,
     * 2 for readAllSubCategPOI. The problem panel's click listener uses it to choose the request
     * to repeat.
     */
    public int CnxError = 0;
    List<SubCategorie> subs;
    LocationManager mLocationManager;
    List<POI2> allsubcategpois;
    RelativeLayout rlpoi;
    /**
     * True while the next tap on btnSetposition tries to centre on the user's position; false
     * while the next tap returns to the region centre.
     */
    public boolean currentPosition = true;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Every view lookup on rootView below depends on this inflation, and the same view is
        // returned at the end.
        rootView = inflater.inflate(R.layout.fragment_map_parc_visit,
                container, false);
        rlpoi = (RelativeLayout) rootView.findViewById(R.id.rl_map_poi);
        arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
        btnSetposition = (ImageButton) rootView
                .findViewById(R.id.btn_set_position);
        pager = (ViewPager) rootView.findViewById(R.id.viewpager_carte_poi);
        btn_filter = (TextView) rootView.findViewById(R.id.imageButtonFilter);
        // getArguments must not be null; int keys that are absent read as 0, so a missing
        // firstShow makes setUpMap jump rather than animate.
        idRegion = getArguments().getInt("id_region");
        currentRubrique = getArguments().getInt("type_poi");
        id_sub_categ = getArguments().getInt("id_sub_rub");
        code_couleur = getArguments().getString("code_couleur");
        firstShow = getArguments().getInt("firstShow");
        // These four views are looked up in the host activity, not in rootView: showProblem hides
        // the container fl and shows the panel in its place.
        fl = (FrameLayout) getActivity().findViewById(R.id.container);
        llProblem = (LinearLayout) getActivity().findViewById(R.id.ll_poi_problem);
        imgProblem = (ImageView) getActivity().findViewById(R.id.view_poi_problem);
        txtProblem = (TextView) getActivity().findViewById(R.id.txt_poi_problem);
        gridSubCateg = (GridView) rootView.findViewById(R.id.list_sub_categ);
        txtNbrPoiAll= (TextView) rootView.findViewById(R.id.txt_nbr_poi);

        // The language id is read once here and appended to every request URL this fragment
        // builds.
        AppPreferences appPrefs = new AppPreferences(getActivity());
        idLangue = appPrefs.getUser_lang();
        subRubriques = new LinkedList<Subrubrique>();
        subRubriquesAjout = new LinkedList<Subrubrique>();
        // The static region on the activity must be set before this fragment is created; its
        // layout supplies the rubriques and its coordinates are the map centre and the fallback
        // position.
        currentRegion = MapParcVisitActivity.currentRegion;
        subRub = new Subrubrique();
        subRub.setNameSubRub(getString(R.string.txtTousPoi));
        // Id -1 is the value the grid click listener and the marker click listener both test to
        // mean the whole current rubrique.
        subRub.setId(-1);
        allSubRubriques = new ArrayList<Subrubrique>();


        rubriques = currentRegion.getLayout().getRubriques();
        // drop the current rubrique and the ones with display type 1 from the filter list
        for(int i=0;i<rubriques.size();i++){
            Log.e("rubriq", i+" "+rubriques.get(i).getId()+" "+currentRubrique+" "+rubriques.get(i).getType_affichage());
            if((rubriques.get(i).getId()==currentRubrique)||(rubriques.get(i).getType_affichage()==1)){
                // Stepping i back after remove re-checks the slot that the next element shifted
                // into. For [A, B, C] with A removed at i = 0, i becomes -1, then 0 again, so B is
                // still tested.
                rubriques.remove(i--);
            }
        }


        // Added before the request so it stays first in the grid; each reply takes out and adds
        // back only the entries behind it.
        allSubRubriques.add(subRub);
        // Only starts the request chain; the grid and the main markers appear when the replies
        // arrive, after this method has already returned.
        readSubRubrique(currentRubrique);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_google);
        // getMap can return null when the map cannot be provided; the null checks below and
        // onStart both rely on this.
        mapView = mapFragment.getMap();

        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_map_arrow);
        // SRC_IN paints the arrow's opaque pixels in the rubrique colour and keeps its
        // transparency; the same drawable object is set on both arrows, so both carry this one
        // filter.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        arrowLeft.setImageDrawable(mDrawable);
        arrowRight.setImageDrawable(mDrawable);
        // Without a map there is nothing to set up; onStart shows the failure dialog.
        if (mapView != null) {
            // The region centre at zoom 14 is the starting view.
            setUpMap(currentRegion.latitude, currentRegion.longitude, 14);
        }

        btn_filter.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              // Hides the POI cards so they do not stay open
                                              // behind the drawer.
                                              if (rlpoi.getVisibility() == View.VISIBLE) {
                                                  rlpoi.setVisibility(View.INVISIBLE);
                                              }
                                              // A new drawer is built only when none was built yet
                                              // or the last one is no longer showing, so repeated
                                              // taps do not stack drawers.
                                              if (dialogFilter == null||!dialogFilter.isShowing()) {
                                                  showalertFilter();
                                              }
                                          }

                                      }
        );
        pager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Takes the POI from the adapter at the pager's current item and zooms to 20 on
                // it; the map toolbar stays off and the my-location layer on.
                POI2 poi= ((POICarteAdapter)pager.getAdapter()).getItemAt(pager.getCurrentItem());
                LatLng center = new LatLng(poi.getLatitudePoi(),poi.getLongitudePoi());
                mapView.getUiSettings().setMapToolbarEnabled(false);
                mapView.setMyLocationEnabled(true);
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 20));
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        llProblem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the request that failed last. A timed-out filter request leaves CnxError
                // at 1, so this tap refetches rubChecked's POIs; with 0 the whole chain restarts
                // from the sub-rubriques, which then calls readAllPOI again.
                if(CnxError==0){
                    readSubRubrique(currentRubrique);
                }else if (CnxError==1){
                    readPOIFilter(rubChecked.getId(),rubChecked.getCouleur());
                }else if (CnxError==2){
                    readAllSubCategPOI(id_sub_categ,code_couleur);
                }
                // Restores the map container at once; if the repeated request fails too, its error
                // listener shows the panel again.
                hideProblem();
            }
        });

        // positionDrawable is put back whenever the button returns to the region centre,
        // parcoursDrawable whenever it moves away from it; both come from the same resource with
        // the same tint.
        final Drawable positionDrawable = getResources().getDrawable(R.drawable.icon_map_current_position);
        positionDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        btnSetposition.setImageDrawable(positionDrawable);

        final Drawable parcoursDrawable = getResources().getDrawable(R.drawable.icon_map_current_position);
        parcoursDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        btnSetposition.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationManager locationManager = (LocationManager) getActivity().getSystemService( getActivity().LOCATION_SERVICE );
                LatLng center = null;
                boolean isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                // Two-state toggle: with GPS on, the first tap centres on the user and sets
                // currentPosition to false, and the next tap returns to the region centre and sets
                // it back to true.
                if(currentPosition){
                    if(isGPSEnabled){
                        try {
                            // getMyLocation can be null before the map has a fix; the resulting
                            // exception falls into the catch, which tries the best last known
                            // position across enabled providers.
                            center = new LatLng(mapView.getMyLocation().getLatitude(),mapView.getMyLocation().getLongitude());
                            btnSetposition.setImageDrawable(parcoursDrawable);
                            currentPosition = false;
                        }catch (Exception e){
                            Location location = getLastKnownLocation();
                            if(location!=null){
                                center = new LatLng(location.getLatitude(), location.getLongitude());
                                btnSetposition.setImageDrawable(parcoursDrawable);
                                // This marker is not stored in markers or markersFilter, so the
                                // removals that run on later replies and marker taps leave it on
                                // the map.
                                mapView.addMarker(new MarkerOptions().position(
                                        new LatLng(location.getLatitude(), location.getLongitude())
                                ).icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.pin_tp100)).title(getString(R.string.msg_loc)));
                                currentPosition = false;
                            }else {
                                // With no position at all the view stays on the region centre and
                                // currentPosition remains true, so the next tap tries again.
                                center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                                btnSetposition.setImageDrawable(parcoursDrawable);
                                currentPosition = true;
                                Toast.makeText(getActivity(), getString(R.string.msg_searching_loaction),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else{
                        // GPS is off: stay on the region centre and offer to open the location
                        // settings; currentPosition stays true.
                        center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                        btnSetposition.setImageDrawable(parcoursDrawable);
                        currentPosition = true;
                        displayPromptForEnablingGPS(getActivity());
                    }
                }else {
                    center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                    btnSetposition.setImageDrawable(positionDrawable);
                    currentPosition = true;
                }
                // Every branch above assigns center, so the camera always moves, at zoom 14.
                mapView.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(center, 14));

            }
        });

        gridSubCateg.setOnItemClickListener(new OnItemClickListener() {
            // Divider of the last tapped grid cell, kept in this listener so the next tap can hide
            // it.
            TextView previousDivider;
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looked up in the whole activity, this returns the first view with that id, which
                // is hidden on every tap so only the tapped cell's divider stays visible.
                TextView firstdivider = (TextView) getActivity().findViewById(R.id.tabSelectedDivider);
                TextView divider = (TextView) view.findViewById(R.id.tabSelectedDivider);
                if (rlpoi.getVisibility() ==View.VISIBLE) {
                    rlpoi.setVisibility(View.INVISIBLE);
                }
                if(previousDivider != null){
                    previousDivider.setVisibility(View.INVISIBLE);
                }
                firstdivider.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.VISIBLE);
                previousDivider = divider;

                Subrubrique subcateg = (Subrubrique) parent.getAdapter().getItem(position);
                id_sub_categ = subcateg.getId();
                // Id -1 reloads every POI of the current rubrique, any other id loads that
                // sub-rubrique's POIs. Tapping sub-rubrique 7 fetches it, tapping 7 again fetches
                // nothing, and then tapping "all" calls readAllPOI.
                if (id_sub_categ == -1) {
                    if(rubClicked != id_sub_categ) {
                        readAllPOI(currentRubrique, code_couleur);
                    }
                }else {
                    if(rubClicked != id_sub_categ) {
                        readAllSubCategPOI(id_sub_categ,code_couleur);
                    }
                }
                // Set after the test so each tap compares against the previous tap; rubClicked
                // starts at -1, so a first tap on "all" fetches nothing.
                rubClicked = id_sub_categ;
            }
        });


        // Markers left over from an earlier instance's filter are removed before the static
        // POIFilter is drawn on this map. If no filter has been fetched yet, POIFilter is empty
        // and nothing is drawn, as when there is no map.
        if(markersFilter!=null){
            for (Marker marker : markersFilter) {
                marker.remove();
            }
        }
        if (mapView != null) {
            markersFilter = createMarkersFilter(POIFilter);
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null map means setUpMap and the filter markers were skipped in onCreateView; the
        // dialog's OK button finishes the host activity.
        if(mapView==null){
            showalertEchec();
        }
    }

    /**
     * Sizes the grid to a single row of nbrCol cells, each 200 by 47 density-independent pixels
     * converted to pixels. With density 2 and 3 columns, the grid is 1200 px wide and 94 px high,
     * with 400 px columns and no horizontal spacing.
     */
    private void gridViewSetting(GridView gridview, int nbrCol) {
        int vItemWidth = 200;
        int vItemHeight = 47;
        // get the density of the screen
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // define the width of the whole grid
        int gridWidth = (int) (vItemWidth * nbrCol * density);
        // define the item width with the density of the screen
        int itemWidth = (int) (vItemWidth * density);
        int itemHeight = (int) (vItemHeight * density);
        // set the params for layout
        LayoutParams params = new LayoutParams(gridWidth,
                itemHeight);
        gridview.setLayoutParams(params);
        // set the column width for the items
        gridview.setColumnWidth(itemWidth);
        gridview.setHorizontalSpacing(0);
        // stretch the spacing between columns
        gridview.setStretchMode(GridView.STRETCH_SPACING);
        // set the number of columns
        gridview.setNumColumns(nbrCol);
    }

    /**
     * Fetches the rubrique's sub-rubriques in the user's language, rebuilds the grid from those
     * that have POIs, sets the "all" total and then calls readAllPOI. The progress dialog shown
     * here is hidden by readAllPOI's reply or by either error listener.
     */
    public void readSubRubrique(int idRubrique) {

        DialogGenerator.getInstance().showProgressDialog(getActivity(),Color.parseColor(code_couleur));

         // Path is "subrub/<rubrique id>/<language id>" on the same host as the POI URLs.
         String URL_SUBCATEG="http://api.travelmap.example/api/subrub/"+idRubrique+"/"+idLangue;
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(URL_SUBCATEG,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // As in the error listener below, a reply after detach is dropped.
                        if ((getActivity() == null) || (!isAdded())) {
                            return;
                        }
                        // A retry receives the list again, so what the last reply added goes first.
                        total = 0;
                        subRubriquesAjout.clear();
                        allSubRubriques.removeAll(subRubriques);
                        subRubriques.clear();
                        for (int i = 0; i < response.length(); i++) {
                            Subrubrique subCateg = new Subrubrique();
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                int id = obj.getInt("id");
                                int rub_id = obj.getInt("rubrique_id");
                                // Example: totals 5, 0 and 3 give a total of 8 for the "all"
                                // entry; the grid gets "all" plus two entries, and the zero one is
                                // kept only in subRubriquesAjout.
                                int totalPoi = obj.getInt("totalpoi");
                                // The name comes from the first entry of the description array;
                                // any missing key throws JSONException and only that sub-rubrique
                                // is skipped.
                                String name_subCateg = obj.getJSONArray("description").getJSONObject(0).getString("nom");
                                subCateg.setId(id);
                                subCateg.setRubrique_id(rub_id);
                                subCateg.setNameSubRub(name_subCateg);
                                subCateg.setTotalPoi(totalPoi);
                                subRubriquesAjout.add(subCateg);
                                total = total + totalPoi;
                                if (totalPoi != 0) {
                                    subRubriques.add(subCateg);
                                }
                            }catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        subRub.setTotalPoi(total);
                        allSubRubriques.addAll(subRubriques);
                        subCategItemAdapter = new listSubCategAdapter(getActivity(), allSubRubriques,code_couleur);
                        // The column count equals the list size, so every entry fits on one row;
                        // "all" plus two sub-rubriques gives 3 columns.
                        gridViewSetting(gridSubCateg, allSubRubriques.size());
                        gridSubCateg.setAdapter(subCategItemAdapter);

                        // The only success path into readAllPOI besides the grid's "all" entry;
                        // its reply hides the progress dialog shown at the top of this method.
                        readAllPOI(currentRubrique,code_couleur);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if ((getActivity() == null) || (!isAdded())) {
                            return;
                        }
                        CnxError = 0;
                        DialogGenerator.getInstance().hideProgressDialog();
                        // Only timeouts and lost connections show the problem panel; any other
                        // Volley error just hides the progress dialog and leaves the map as it
                        // was.
                        if (error instanceof TimeoutError) {
                            showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                        }
                        if (error instanceof NoConnectionError) {
                            showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "queue_subcateg");

    }

    /**
     * Fetches every POI of a rubrique, tints each with couleur and replaces the main markers; the
     * filter markers are left in place. It opens no progress dialog itself but hides the one
     * readSubRubrique opened.
     */
    private void readAllPOI(int id_rub,final String couleur){
        allPOI = new LinkedList<POI2>();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_All_POI+id_rub+"/"+idLangue,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                // A try block wraps each item, so a missing or mistyped required
                                // key drops that whole POI while the others are still read.
                                int idPoi = obj.getInt("idpoi");
                                int regionPoi_id = obj.getInt("region_id");
                                int typePoi = obj.getInt("type");
                                double longitudePoi = obj.getDouble("longitudepoi");
                                double latitudePoi = obj.getDouble("latitudepoi");
                                String siteWebPoi = obj.getString("sitepoi");
                                String telPoi = obj.getString("telpoi");
                                String adressePoi = obj.getString("adressepoi");
                                String mailPoi = obj.getString("mailpoi");
                                // The rating goes through BigDecimal before becoming a float.
                                float ratingPoi = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");

                                // isNull is true both for an absent key and for JSON null, so the
                                // video URL and the promotion are optional and simply left unset.
                                if(!obj.isNull("video_url")){
                                    String urlVideo=obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }

                                if(!obj.isNull("promotions")){
                                    JSONObject promoObj = obj.getJSONObject("promotions");
                                    // Once a promotion object is present, all its fields and its
                                    // first description entry are required; a missing one drops
                                    // the whole POI.
                                    String date_debut = promoObj.getString("datedebut");
                                    String date_fin = promoObj.getString("datefin");
                                    String code_promo = promoObj.getString("code");

                                    JSONArray descPromoArray = promoObj.getJSONArray("description");
                                    JSONObject descPromoObj = descPromoArray.getJSONObject(0);
                                    String title_promo = descPromoObj.getString("title");
                                    String desc_promo = descPromoObj.getString("description");

                                    promo.setDateDebut(date_debut);
                                    promo.setDateFin(date_fin);
                                    promo.setCodePromo(code_promo);
                                    promo.setTitlePromo(title_promo);
                                    promo.setDescPromo(desc_promo);

                                    poi.setPromo(promo);
                                }


                                JSONArray descArray = obj.getJSONArray("description");
                                JSONObject descObj = descArray.getJSONObject(0);
                                String namePoi = descObj.getString("title");
                                String descPoi = descObj.getString("description");
                                List<Pictures> pictures = new ArrayList<Pictures>();
                                if(!obj.isNull("pictures")){
                                    JSONArray photoArray = obj.getJSONArray("pictures");
                                    for (int j = 0; j < photoArray.length(); j++) {
                                        JSONObject photoObj = photoArray.getJSONObject(j);
                                        Pictures image = new Pictures();
                                        int idPOIImg = photoObj.getInt("id_poi");
                                        String nameImg = photoObj.getString("name");
                                        // primary_image must be a JSON boolean or the POI is
                                        // dropped; ordre below is optional.
                                        Boolean primary = photoObj.getBoolean("primary_image");
                                        int ordre = 0;
                                        try {
                                            // An absent or non-integer ordre keeps the default 0
                                            // instead of dropping the POI.
                                            ordre = photoObj.getInt("ordre");
                                        }catch (Exception e){}
                                        image.setOrdreImg(ordre);
                                        image.setIdPoi(idPOIImg);
                                        image.setPramaryImg(primary);
                                        image.setImage(nameImg);
                                        pictures.add(image);
                                    }
                                }
                                poi.setIdPoi(idPoi);
                                poi.setRegionPoi(regionPoi_id);
                                poi.setTypePoi(typePoi);
                                poi.setLongitudePoi(longitudePoi);
                                poi.setLatitudePoi(latitudePoi);
                                poi.setSiteWebPoi(siteWebPoi);
                                poi.setTelPoi(telPoi);
                                poi.setAdressePoi(adressePoi);
                                poi.setMailPoi(mailPoi);
                                poi.setRatingPoi(ratingPoi);
                                poi.setRatingTotal(nbrRate);
                                poi.setRubrique_id(rubrique_id);
                                poi.setSubRbrique_id(subRbrique_id);
                                poi.setNamePoi(namePoi);
                                poi.setDescPoi(descPoi);
                                poi.setPictures(pictures);
                                // createMarkers tints the pin with this colour, and falls back to
                                // code_couleur only when it is null.
                                poi.setColor(couleur);

                                allPOI.add(poi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // The old main markers are removed before the new ones are drawn, so
                        // switching between sub-rubriques never stacks pins.
                        if(markers!=null){
                            for (Marker marker : markers) {
                                marker.remove();
                            }
                        }
                        markers = createMarkers(allPOI);
                        DialogGenerator.getInstance().hideProgressDialog();

                        try{
                            // First-run demo: the flag "firstDemo" in the "splash" preferences
                            // defaults to true; when set, the drawer opens, a 2000 ms timer hides
                            // it, and false is stored so the demo runs only once.
                            SharedPreferences sp = getActivity().getSharedPreferences("splash", Context.MODE_PRIVATE);
                            boolean demo =  sp.getBoolean("firstDemo", true);
                            if(demo){
                                showalertFilterDemo();
                                new CountDownTimer(2000, 1000) {
                                    public void onFinish() {
                                        dialogg.hide();
                                    }
                                    public void onTick(long millisUntilFinished) {
                                    }
                                }.start();
                                SharedPreferences.Editor spe1 = sp.edit();
                                spe1.putBoolean("firstDemo",false);
                                spe1.commit();
                            }
                        }catch (NullPointerException e){}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if ((getActivity() == null) || (!isAdded())) {
                            return;
                        }
                        // Also 0, so a retry restarts from readSubRubrique, which refetches the
                        // sub-rubriques and then every POI.
                        CnxError = 0;
                        DialogGenerator.getInstance().hideProgressDialog();
                        if (error instanceof TimeoutError) {
                            showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                        }
                        if (error instanceof NoConnectionError) {
                            showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "fff");
    }

    /**
     * Puts the start and end coordinates as strings and the travel mode into a map under the keys
     * GetDirectionAsyncTask reads, then runs the task with this fragment and the given id.
     */
    public void findDirections(double fromPositionDoubleLat, double fromPositionDoubleLong, double toPositionDoubleLat, double toPositionDoubleLong, String mode,int id) 
    { 
        Map<String, String> map = new HashMap<String, String>();
        map.put("user_current_lat", String.valueOf(fromPositionDoubleLat)); 
        map.put("user_current_long", String.valueOf(fromPositionDoubleLong)); 
        map.put("destination_lat", String.valueOf(toPositionDoubleLat)); 
        map.put("destination_long", String.valueOf(toPositionDoubleLong)); 
        map.put("directions_mode", mode); 
  
        GetDirectionAsyncTask asyncTask = new GetDirectionAsyncTask(MapParcVisitFragment.this,id); 
        asyncTask.execute(map); 
    } 
    
    /**
     * Draws a blue 3 px polyline through the route points in order, then fits the camera to the
     * positions of the current main markers with no padding, not to the route itself. markers must
     * hold at least one marker, since LatLngBounds.Builder.build throws IllegalStateException with
     * no points.
     */
    public void handleGetDirectionsResult(ArrayList<LatLng> directionPoints) { 
        PolylineOptions rectLine = new PolylineOptions().width(3).color(Color.BLUE); 
        mapView.setBuildingsEnabled(true);
        for (int i = 0; i < directionPoints.size(); i++) { 
            rectLine.add(directionPoints.get(i)); 
        } 
        mapView.addPolyline(rectLine);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            boundsBuilder.include(marker.getPosition());
        }
        LatLngBounds bounds = boundsBuilder.build();
        int padding = 0;
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mapView.animateCamera(cu);
    }

    /**
     * Loads the POIs of the rubrique picked in the filter drawer into the static POIFilter, each
     * tinted with that rubrique's colour, and redraws the filter markers while the main markers
     * stay, so both layers show at once.
     */
    private void readPOIFilter(int id_rub, final String couleur){
        DialogGenerator.getInstance().showProgressDialog(getActivity(),Color.parseColor(code_couleur));
        // Cleared before the request is sent, so after a failed request the list is empty while
        // the old filter markers stay on the map until the next success.
        POIFilter.clear();

        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_All_POI+id_rub+"/"+idLangue,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                int idPoi = obj.getInt("idpoi");
                                int regionPoi_id = obj.getInt("region_id");
                                int typePoi = obj.getInt("type");
                                double longitudePoi = obj.getDouble("longitudepoi");
                                double latitudePoi = obj.getDouble("latitudepoi");
                                String siteWebPoi = obj.getString("sitepoi");
                                String telPoi = obj.getString("telpoi");
                                String adressePoi = obj.getString("adressepoi");
                                String mailPoi = obj.getString("mailpoi");
                                float ratingPoi = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");

                                if(!obj.isNull("video_url")){
                                    String urlVideo=obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }

                                if(!obj.isNull("promotions")){
                                    JSONObject promoObj = obj.getJSONObject("promotions");
                                    String date_debut = promoObj.getString("datedebut");
                                    String date_fin = promoObj.getString("datefin");
                                    String code_promo = promoObj.getString("code");

                                    JSONArray descPromoArray = promoObj.getJSONArray("description");
                                    JSONObject descPromoObj = descPromoArray.getJSONObject(0);
                                    String title_promo = descPromoObj.getString("title");
                                    String desc_promo = descPromoObj.getString("description");

                                    promo.setDateDebut(date_debut);
                                    promo.setDateFin(date_fin);
                                    promo.setCodePromo(code_promo);
                                    promo.setTitlePromo(title_promo);
                                    promo.setDescPromo(desc_promo);

                                    poi.setPromo(promo);
                                }


                                JSONArray descArray = obj.getJSONArray("description");
                                JSONObject descObj = descArray.getJSONObject(0);
                                String namePoi = descObj.getString("title");
                                String descPoi = descObj.getString("description");
                                List<Pictures> pictures = new ArrayList<Pictures>();
                                if(!obj.isNull("pictures")){
                                    JSONArray photoArray = obj.getJSONArray("pictures");
                                    for (int j = 0; j < photoArray.length(); j++) {
                                        JSONObject photoObj = photoArray.getJSONObject(j);
                                        Pictures image = new Pictures();
                                        int idPOIImg = photoObj.getInt("id_poi");
                                        String nameImg = photoObj.getString("name");
                                        Boolean primary = photoObj.getBoolean("primary_image");
                                        int ordre = 0;
                                        try {
                                            ordre = photoObj.getInt("ordre");
                                        }catch (Exception e){}
                                        image.setOrdreImg(ordre);
                                        image.setIdPoi(idPOIImg);
                                        image.setPramaryImg(primary);
                                        image.setImage(nameImg);
                                        pictures.add(image);
                                    }
                                }

                                poi.setIdPoi(idPoi);
                                poi.setRegionPoi(regionPoi_id);
                                poi.setTypePoi(typePoi);
                                poi.setLongitudePoi(longitudePoi);
                                poi.setLatitudePoi(latitudePoi);
                                poi.setSiteWebPoi(siteWebPoi);
                                poi.setTelPoi(telPoi);
                                poi.setAdressePoi(adressePoi);
                                poi.setMailPoi(mailPoi);
                                poi.setRatingPoi(ratingPoi);
                                poi.setRatingTotal(nbrRate);
                                poi.setRubrique_id(rubrique_id);
                                poi.setSubRbrique_id(subRbrique_id);
                                poi.setNamePoi(namePoi);
                                poi.setDescPoi(descPoi);
                                poi.setPictures(pictures);
                                // couleur is the picked rubrique's own colour, so filter pins take
                                // that colour rather than code_couleur.
                                poi.setColor(couleur);

                                POIFilter.add(poi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        DialogGenerator.getInstance().hideProgressDialog();
                        for(int i=0;i<POIFilter.size();i++){
                        }
                        if(markersFilter!=null){
                            for (Marker marker : markersFilter) {
                                marker.remove();
                            }
                        }
                        // Any exception while drawing, such as a colour string Color.parseColor
                        // cannot read, is swallowed here.
                        try {
                            markersFilter = createMarkersFilter(POIFilter);
                        }catch (Exception e){}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if ((getActivity() == null) || (!isAdded())) {
                            return;
                        }
                        // The retry calls readPOIFilter again with rubChecked, which the drawer
                        // sets before it ever calls this method.
                        CnxError = 1;
                        DialogGenerator.getInstance().hideProgressDialog();
                        if (error instanceof TimeoutError) {
                            showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                        }
                        if (error instanceof NoConnectionError) {
                            showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "fff");
    }

    /**
     * Loads the POIs of one sub-rubrique into a fresh allsubcategpois and replaces the main
     * markers with them; POIFilter and its markers are untouched.
     */
    private void readAllSubCategPOI(int id_subRub,final String couleur){
        DialogGenerator.getInstance().showProgressDialog(getActivity(),Color.parseColor(code_couleur));
        allsubcategpois = new LinkedList<POI2>();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_SubRub_POI+id_subRub+"/"+idLangue,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                int idPoi = obj.getInt("idpoi");
                                int regionPoi_id = obj.getInt("region_id");
                                int typePoi = obj.getInt("type");
                                double longitudePoi = obj.getDouble("longitudepoi");
                                double latitudePoi = obj.getDouble("latitudepoi");
                                String siteWebPoi = obj.getString("sitepoi");
                                String telPoi = obj.getString("telpoi");
                                String adressePoi = obj.getString("adressepoi");
                                String mailPoi = obj.getString("mailpoi");
                                float ratingPoi = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");

                                if(!obj.isNull("video_url")){
                                    String urlVideo=obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }

                                if(!obj.isNull("promotions")){
                                    JSONObject promoObj = obj.getJSONObject("promotions");
                                    String date_debut = promoObj.getString("datedebut");
                                    String date_fin = promoObj.getString("datefin");
                                    String code_promo = promoObj.getString("code");

                                    JSONArray descPromoArray = promoObj.getJSONArray("description");
                                    JSONObject descPromoObj = descPromoArray.getJSONObject(0);
                                    String title_promo = descPromoObj.getString("title");
                                    String desc_promo = descPromoObj.getString("description");

                                    promo.setDateDebut(date_debut);
                                    promo.setDateFin(date_fin);
                                    promo.setCodePromo(code_promo);
                                    promo.setTitlePromo(title_promo);
                                    promo.setDescPromo(desc_promo);

                                    poi.setPromo(promo);
                                }


                                JSONArray descArray = obj.getJSONArray("description");
                                JSONObject descObj = descArray.getJSONObject(0);
                                String namePoi = descObj.getString("title");
                                String descPoi = descObj.getString("description");
                                List<Pictures> pictures = new ArrayList<Pictures>();

                                if(!obj.isNull("pictures")){
                                    JSONArray photoArray = obj.getJSONArray("pictures");
                                    for (int j = 0; j < photoArray.length(); j++) {
                                        JSONObject photoObj = photoArray.getJSONObject(j);
                                        Pictures image = new Pictures();
                                        int idPOIImg = photoObj.getInt("id_poi");
                                        String nameImg = photoObj.getString("name");
                                        Boolean primary = photoObj.getBoolean("primary_image");
                                        int ordre = 0;
                                        try {
                                            ordre = photoObj.getInt("ordre");
                                        }catch (Exception e){}
                                        image.setOrdreImg(ordre);
                                        image.setIdPoi(idPOIImg);
                                        image.setPramaryImg(primary);
                                        image.setImage(nameImg);
                                        pictures.add(image);
                                    }
                                }

                                poi.setIdPoi(idPoi);
                                poi.setRegionPoi(regionPoi_id);
                                poi.setTypePoi(typePoi);
                                poi.setLongitudePoi(longitudePoi);
                                poi.setLatitudePoi(latitudePoi);
                                poi.setSiteWebPoi(siteWebPoi);
                                poi.setTelPoi(telPoi);
                                poi.setAdressePoi(adressePoi);
                                poi.setMailPoi(mailPoi);
                                poi.setRatingPoi(ratingPoi);
                                poi.setRatingTotal(nbrRate);
                                poi.setRubrique_id(rubrique_id);
                                poi.setSubRbrique_id(subRbrique_id);
                                poi.setNamePoi(namePoi);
                                poi.setDescPoi(descPoi);
                                poi.setPictures(pictures);
                                // Both callers pass code_couleur, so these pins share the current
                                // rubrique's colour.
                                poi.setColor(couleur);

                                allsubcategpois.add(poi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        DialogGenerator.getInstance().hideProgressDialog();
                        // Same removal as in readAllPOI; the main markers now show only this
                        // sub-rubrique.
                        if(markers!=null){
                            for (Marker marker : markers) {
                                marker.remove();
                            }
                        }
                        markers = createMarkers(allsubcategpois);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if ((getActivity() == null) || (!isAdded())) {
                            return;
                        }
                        // The retry uses id_sub_categ, which still holds the tapped sub-rubrique.
                        CnxError = 2;
                        DialogGenerator.getInstance().hideProgressDialog();
                        if (error instanceof TimeoutError) {
                            showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                        }
                        if (error instanceof NoConnectionError) {
                            showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                        }
                    }
                });
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "ffff");
    }

    public void setUpMap(double lat, double lan, int zoom) {
        LatLng center = new LatLng(lat, lan);
        // firstShow 0 jumps straight to the position; any other value animates there.
        if (firstShow == 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(center).zoom(zoom).build();
            mapView.moveCamera(CameraUpdateFactory
                    .newCameraPosition(cameraPosition));
        } else {
            mapView.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(center, zoom));
        }
        mapView.getUiSettings().setMapToolbarEnabled(false);
        mapView.setMyLocationEnabled(true);
        // The built-in my-location button is turned off; btnSetposition does the recentring
        // instead.
        mapView.getUiSettings().setMyLocationButtonEnabled(false);
        mapView.setOnMapClickListener(new OnMapClickListener(){

            @Override
            public void onMapClick(LatLng point) {
                // A tap on empty map closes the POI cards.
                if (rlpoi.getVisibility() == View.VISIBLE) {
                    rlpoi.setVisibility(View.INVISIBLE);
                }
            }
        });

        mapView.setOnMarkerClickListener(new OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                // the snippet holds "<poi id>-<poi type>"
                String content = clickedMarker.getSnippet();
                String[] strs = content.split("-");
                // Only the id before the dash is used: a snippet of "42-3" gives id 42, and the
                // type part is ignored.
                int idPOI = Integer.parseInt(strs[0]);
                POI2 poi = null;
                int pos;
                // With id -1 the main list is allPOI, otherwise allsubcategpois; the pager list is
                // that list followed by POIFilter. The loop keeps the last match, so a POI present
                // in both resolves to its POIFilter copy.
                if (id_sub_categ==-1) {
                    ArrayList<POI2> poisPager = new ArrayList<POI2>();
                    poisPager.addAll(allPOI);
                    poisPager.addAll(POIFilter);
                    for(int k = 0; k < poisPager.size(); k++) {
                        if(poisPager.get(k).getIdPoi() == idPOI) {
                            poi = poisPager.get(k);
                        }
                    }
                    // Both marker sets are removed and drawn again from their lists on every tap,
                    // and createMarkers and createMarkersFilter each move the camera to their
                    // list's first POI.
                    if(markers!=null) {
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                    }
                    if(markersFilter!=null) {
                        for (Marker marker : markersFilter) {
                            marker.remove();
                        }
                    }
                    markers = createMarkers(allPOI);
                    markersFilter = createMarkersFilter(POIFilter);
                    pageAdapter = new POICarteAdapter(getActivity(), poisPager, 1,code_couleur);
                    pager.setAdapter(pageAdapter);
                    // When no POI matched, poi stays null, indexOf gives -1 and setCurrentItem is
                    // skipped.
                    pos = poisPager.indexOf(poi);
                    if (pos >= 0) pager.setCurrentItem(pos);
                }
                else{
                    ArrayList<POI2> subPoisPager = new ArrayList<POI2>();
                    subPoisPager.addAll(allsubcategpois);
                    subPoisPager.addAll(POIFilter);
                    for(int k = 0; k < subPoisPager.size(); k++) {
                        if(subPoisPager.get(k).getIdPoi() == idPOI) {
                            poi = subPoisPager.get(k);
                        }
                    }
                    if(markers!=null) {
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                    }
                    if(markersFilter!=null) {
                        for (Marker marker : markersFilter) {
                            marker.remove();
                        }
                    }

                    markers = createMarkers(allsubcategpois);
                    markersFilter = createMarkersFilter(POIFilter);
                    pageAdapter = new POICarteAdapter(getActivity(), subPoisPager, 1,code_couleur);
                    pager.setAdapter(pageAdapter);
                    pos = subPoisPager.indexOf(poi);

                    if (pos >= 0) pager.setCurrentItem(pos);
                }
                if (rlpoi.getVisibility() == View.INVISIBLE) {
                    rlpoi.setVisibility(View.VISIBLE);
                }
                // Returning false lets the map run its own marker-click handling after the cards
                // are shown.
                return false;
            }
        });
    }

    /**
     * Swaps the map container for the problem panel only when the panel is hidden; the image and
     * text are set every time, so a second error overwrites the first message.
     */
    private void showProblem(String message, int res) {
        imgProblem.setImageResource(res);
        txtProblem.setText(message);
        if (llProblem.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.VISIBLE);
            fl.setVisibility(View.GONE);
        }
    }

    /**
     * Reverse of showProblem; it acts only when the map container is hidden.
     */
    private void hideProblem() {
        if (fl.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.GONE);
            fl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For each POI, tints the pin with the POI's colour or code_couleur, renders it into an ARGB
     * bitmap of its intrinsic size and adds a marker whose snippet "<id>-<type>" the marker click
     * listener parses. Every iteration moves the camera to the first POI at zoom 14, so empty
     * input draws nothing and leaves the camera alone.
     */
    private List<Marker> createMarkers(List<POI2> inputpoi) {
        List<Marker> markers = new ArrayList<Marker>();
        for (int i = 0; i < inputpoi.size(); i++) {
            POI2 poi = inputpoi.get(i);
            try {

                markerDrawablee = getActivity().getResources().getDrawable(R.drawable.pin_tp100);
                if (poi.getColor()==null) {
                    markerDrawablee.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
                }else {
                    markerDrawablee.setColorFilter(new PorterDuffColorFilter(Color.parseColor(poi.getColor()), PorterDuff.Mode.SRC_IN));
                }
                Canvas canvas = new Canvas();
                Bitmap bitmap = Bitmap.createBitmap(markerDrawablee.getIntrinsicWidth(), markerDrawablee.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                canvas.setBitmap(bitmap);
                markerDrawablee.setBounds(0, 0, markerDrawablee.getIntrinsicWidth(), markerDrawablee.getIntrinsicHeight());
                markerDrawablee.draw(canvas);
                BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
                Marker marker = mapView.addMarker(new MarkerOptions().position(
                        new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi())
                ).icon(bitmapDescriptor).snippet(poi.getIdPoi() + "-" + poi.getTypePoi()));
                markers.add(marker);
                LatLng center = new LatLng(inputpoi.get(0).getLatitudePoi(), inputpoi.get(0).getLongitudePoi());
                mapView.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(center, 14));
            }catch (NullPointerException e){}
        }
        return markers;
    }

    /**
     * Same drawing as createMarkers, but it uses a local drawable and the fragment's own resources
     * and catches nothing, so its callers see any exception.
     */
    private List<Marker> createMarkersFilter(List<POI2> inputpoi) {
        List<Marker> markers = new ArrayList<Marker>();

        for (int i = 0; i < inputpoi.size(); i++) {
            POI2 poi = inputpoi.get(i);
            Drawable markerDrawable = getResources().getDrawable(R.drawable.pin_tp100);
            if (poi.getColor()==null) {
                markerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
            }else {
                markerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(poi.getColor()), PorterDuff.Mode.SRC_IN));
            }
            Canvas canvas = new Canvas();
            Bitmap bitmap = Bitmap.createBitmap(markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());
            markerDrawable.draw(canvas);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            Marker marker = mapView.addMarker(new MarkerOptions().position(
                    new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi())
            ).icon(bitmapDescriptor).snippet(poi.getIdPoi()+"-"+poi.getTypePoi()));
            markers.add(marker);
            LatLng center = new LatLng(inputpoi.get(0).getLatitudePoi(),inputpoi.get(0).getLongitudePoi());
            mapView.animateCamera(CameraUpdateFactory
                    .newLatLngZoom(center, 14));
        }
        return markers;
    }


    /**
     * Demo drawer opened by readAllPOI on first run and hidden by its timer.
     */
    Dialog dialogg;
    /**
     * Builds a full-height, right-aligned drawer with a transparent background listing the
     * rubriques; its rows get no click handling, since it only shows the user where the filter
     * lives.
     */
    public void showalertFilterDemo() {

        dialogg = new Dialog(getActivity());
        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogg.setContentView(R.layout.drawer_filter_poi);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        dialogg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.copyFrom(dialogg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        dialogg.getWindow().setAttributes(lp);
        // The animation is set on the attributes object after setAttributes, by changing that
        // object in place.
        dialogg.getWindow().getAttributes().windowAnimations = R.style.DialogFilterAnimation;
        final ListView listSubCateg = (ListView) dialogg.findViewById(R.id.listViewSubCateg);

        FilterAdapter adapterFilter = new FilterAdapter(getActivity(), R.layout.item_list_filter, rubriques);
        listSubCateg.setAdapter(adapterFilter);
        dialogg.show();
    }

    /**
     * Builds the same drawer as the demo, but with row clicks that pick a rubrique to overlay and
     * a button that closes it.
     */
    public void showalertFilter() {

        dialogFilter = new Dialog(getActivity());
        dialogFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogFilter.setContentView(R.layout.drawer_filter_poi);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        dialogFilter.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.copyFrom(dialogFilter.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.RIGHT;
        dialogFilter.getWindow().setAttributes(lp);
        dialogFilter.getWindow().getAttributes().windowAnimations = R.style.DialogFilterAnimation;
        final ListView listSubCateg = (ListView) dialogFilter.findViewById(R.id.listViewSubCateg);
        final TextView btnHideFilter = (TextView) dialogFilter.findViewById(R.id.imageButtonFilter);

        FilterAdapter adapterFilter = new FilterAdapter(getActivity(), R.layout.item_list_filter, rubriques);
        listSubCateg.setAdapter(adapterFilter);

        listSubCateg.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView btnCheked = (ImageView) view.findViewById(R.id.btn_check);
                ImageView btnNoCheked = (ImageView) view.findViewById(R.id.btn_no_check);
                rubChecked = (Rubrique) parent.getAdapter().getItem(position);

                // Only one rubrique is checked at a time: picking an unchecked one unchecks the
                // previous one and its row icons, then checks this one. Picking the already
                // checked rubrique just closes the drawer.
                if((!rubChecked.isChecked())){
                    if(previousRub!=null){
                        previousRub.setChecked(false);
                        btnChekedPrev.setVisibility(view.GONE);
                        btnnoChekedPrev.setVisibility(view.VISIBLE);
                    }
                    rubChecked.setChecked(true);
                    btnCheked.setVisibility(view.VISIBLE);
                    btnNoCheked.setVisibility(view.GONE);
                    previousRub = rubChecked;
                    btnChekedPrev = btnCheked;
                    btnnoChekedPrev = btnNoCheked;
                    // With id_rub_checkedPrev starting at 0, the first pick fetches unless its id
                    // is 0. Picking 3 fetches 3, then picking 5 unchecks 3 and fetches 5.
                    if(rubChecked != null && rubChecked.isChecked() && rubChecked.getId()!=id_rub_checkedPrev) {
                        readPOIFilter(rubChecked.getId(),rubChecked.getCouleur());
                    }
                    id_rub_checkedPrev=rubChecked.getId();
                }
                // The drawer closes after every row tap, whether or not anything was fetched.
                dialogFilter.cancel();
            }
        });
        btnHideFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFilter.cancel();
            }
        });
        dialogFilter.show();
    }

    /**
     * Shows a dialog with a title in the rubrique colour and a connection-failure message. OK
     * finishes the host activity; Cancel only closes the dialog and leaves the empty screen.
     */
    private void showalertEchec(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        TextView title = new TextView(getActivity());
        title.setText(getActivity().getResources().getString(R.string.app_name));
        title.setBackgroundColor(Color.parseColor(code_couleur));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        Utils.changeFont(getActivity().getAssets(), title);

        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(getActivity().getResources().getString(R.string.msg_connexion_impossible));
        Utils.changeFont(getActivity().getAssets(), text);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        alertDialogBuilder.setNegativeButton(
                getActivity().getResources().getString(R.string.txt_annuler),
                null
        );
        alertDialogBuilder.setPositiveButton(
                getActivity().getResources().getString(R.string.txt_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().finish();
                        dialog.dismiss();
                    }
                }
        );

        AlertDialog alert = alertDialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // The platform title divider is found by its resource name at runtime and painted white.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        // the title divider does not exist on every platform version
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }
    /**
     * Asks whether to open the location settings; yes starts that settings screen, no cancels.
     * Coming back does not recentre the map, so the user must tap the position button again.
     */
    public static void displayPromptForEnablingGPS(final Activity activity)
    {
        final AlertDialog.Builder builder =  new AlertDialog.Builder(activity);
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message =activity.getString(R.string.msg_gps);
        builder.setMessage(message)
                .setPositiveButton(activity.getString(R.string.txt_oui),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.txt_non),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Asks each enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius: a GPS fix at 30 m beats a network fix at 500 m. Returns null when no provider has a
     * fix.
     */
    private Location getLastKnownLocation() {
        mLocationManager = (LocationManager)getActivity().getSystemService( getActivity().LOCATION_SERVICE );
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }
}
