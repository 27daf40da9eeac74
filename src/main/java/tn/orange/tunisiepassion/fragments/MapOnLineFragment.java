/*
 * Shows the points of interest of one category on a Google map inside a fragment, with a one-row
 * grid of sub-categories, a pager of POI cards and a button that switches between the user's
 * position and the region centre. onCreateView reads the fragment arguments, builds the grid with
 * an extra "all" entry of id -1 and queues the first load. onActivityCreated then binds the map,
 * centres it on MapManagerActivity.currentRegion and wires the listeners. Each load parses a JSON
 * array into POI2 objects, fills a fresh allPOI or allsubcategpois, removes the previous markers
 * and draws new tinted ones. Clicking a marker finds its POI by the id in the snippet and opens
 * the pager on it, and network failures swap the map container for a retry panel.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.MapManagerActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;
import tn.orange.tunisiepassion.adapters.POICarteAdapter;
import tn.orange.tunisiepassion.adapters.listSubCategAdapter;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.SubCategorie;
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

public class MapOnLineFragment extends Fragment {
    /**
     * Base URLs for the two loads: the category id and the language id are appended as
     * "<id>/<lang>", so rubrique 3 in language 1 requests ".../allrub/3/1".
     */
    public static String url_All_POI = "http://poi-service.example/api/poi/allrub/";
    public static String url_SubRub_POI = "http://poi-service.example/api/poi/allsubrub/";
    Region_nv currentRegion;
    private GoogleMap mapView;
    int idRegion;
    /**
     * Selected sub-category id; -1 means the "all" grid entry, and the marker click handler uses
     * it to choose between allPOI and allsubcategpois.
     */
    int id_sub_categ;
    /**
     * Read from the "firstShow" argument; setUpMap jumps the camera when it is 0 and animates it
     * otherwise.
     */
    int firstShow;
    List<POI2> pois;
    /**
     * Replaced by a new empty list each time readAllPOI sends a request, then filled by its
     * response handler.
     */
    ArrayList<POI2> allPOI;
    ArrayList<POI2> allsubcategpois;
    String nom_rub;
    int idLangue;
    ImageView imageView;
    View rootView;
    POICarteAdapter pageAdapter;
    PolylineOptions polylineOptions;
    LinearLayout llProblem;
    ImageView imgProblem;
    TextView txtProblem;
    Configurations localConfig;
    ViewPager pager;
    ActionBar actionBar;
    FrameLayout fl;
    GridView gridSubCateg;
    listSubCategAdapter subCategItemAdapter;
    int selectedSub = 0;
    List<SubCategorie> subs;
    /**
     * Id of the last grid entry that triggered a load; starting at -1 means a first click on "all"
     * does not reload what onCreateView already requested.
     */
    int rubClicked = -1;
    int currentRubrique;
    /**
     * Category colour string passed to Color.parseColor throughout; parseColor throws
     * IllegalArgumentException on an unparseable string, so every tint, the progress dialog and
     * the failure dialog depend on it being valid.
     */
    String code_couleur;
    List<Subrubrique> subRubriques;
    List<Subrubrique> allSubRubriques;
    Subrubrique subRub;
    TextView txtNbrPoiAll;
    List<Integer> subId;
    ImageButton btnSetposition;
    /**
     * True while the next press of btnSetposition should move to the user's location; false while
     * it should return to the region centre.
     */
    public boolean currentPosition = true;
    /**
     * Which request failed last: 0 for the all-POI load, 1 for the sub-category load; the retry
     * panel's click handler reissues that one.
     */
    public int CnxError = 0;
    RelativeLayout rlpoi;
    ImageView arrowLeft, arrowRight;
    /**
     * Markers currently on the map; each load removes these before drawing new ones, so only one
     * set is shown at a time.
     */
    List<Marker> markers;
    LocationManager mLocationManager;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map lives in a child fragment of this fragment's layout, so it can only be looked up
        // once the view from onCreateView exists.
        SupportMapFragment fragment = (SupportMapFragment) this.getChildFragmentManager().findFragmentById(R.id.map_google);
        mapView = fragment.getMap();
        //set color to arrow
        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_map_arrow);
        // SRC_IN keeps the arrow's shape and replaces its colour with the category colour; both
        // arrows share the same tinted drawable.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        arrowLeft.setImageDrawable(mDrawable);
        arrowRight.setImageDrawable(mDrawable);

        // The filter button is found in this fragment's own layout and is always hidden here.
        rootView.findViewById(R.id.imageButtonFilter).setVisibility(View.GONE);
        currentRegion = MapManagerActivity.currentRegion;
        // Zoom 14 is the region-level view. The position button and createMarkers return to the
        // same level. Without a map there is nothing to set up.
        if (mapView != null) {
            setUpMap(currentRegion.latitude, currentRegion.longitude, 14);
        }
        // Swiping to a card zooms the map to that POI at level 20, much closer than the region
        // level 14.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // getItemAt is read with pager.getCurrentItem() rather than the arg0 position
                // passed in.
                POI2 poi = ((POICarteAdapter) pager.getAdapter()).getItemAt(pager.getCurrentItem());
                LatLng center = new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi());
                mapView.getUiSettings().setMapToolbarEnabled(false);
                mapView.setMyLocationEnabled(true);
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 20));
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Tapping the retry panel resends whichever request failed, chosen by CnxError, then hides
        // the panel again.
        llProblem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CnxError == 0) {
                    readAllPOI(currentRubrique, code_couleur);
                } else if (CnxError == 1) {
                    readAllSubCategPOI(id_sub_categ);
                }

                hideProblem();
            }
        });

        //set color to position icon
        final Drawable positionDrawable = getResources().getDrawable(R.drawable.icon_map_current_position);
        positionDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        btnSetposition.setImageDrawable(positionDrawable);
        // parcoursDrawable is tinted the same way but is separate from positionDrawable, so the
        // button can swap between the two icons.
        final Drawable parcoursDrawable = getResources().getDrawable(R.drawable.pin_tp100);
        parcoursDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        //change position
        btnSetposition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatLng center;
                // GPS being enabled is checked on every press, so turning it on in settings takes
                // effect on the next press without reopening the fragment.
                final LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                boolean isGPSEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                if (currentPosition) {
                    if (isGPSEnabled) {
                        try {
                            // getMyLocation can return null before the map has a fix; the
                            // resulting exception falls through to the catch, which tries the last
                            // known location instead.
                            center = new LatLng(mapView.getMyLocation().getLatitude(), mapView.getMyLocation().getLongitude());
                            btnSetposition.setImageDrawable(parcoursDrawable);
                            currentPosition = false;
                        } catch (Exception e) {
                            // Fallback order when the map has no fix: best last known location
                            // from any enabled provider, with a marker added at it; otherwise the
                            // region centre with a toast, leaving currentPosition true so the next
                            // press tries again.
                            Location lastLocation = getLastKnownLocation();
                            if (lastLocation != null) {
                                center = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
                                btnSetposition.setImageDrawable(parcoursDrawable);
                                mapView.addMarker(new MarkerOptions()
                                        .position(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_tp100))
                                        .title(getString(R.string.msg_loc)));
                                currentPosition = false;
                            } else {
                                center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                                btnSetposition.setImageDrawable(parcoursDrawable);
                                currentPosition = true;
                                Toast.makeText(getActivity(), getString(R.string.msg_searching_loaction), Toast.LENGTH_SHORT).show();
                            }
                        }


                    } else {
                        // With GPS off the camera returns to the region centre, currentPosition
                        // stays true, and the user is offered the location settings screen.
                        center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                        btnSetposition.setImageDrawable(parcoursDrawable);
                        currentPosition = true;
                        displayPromptForEnablingGPS(getActivity());

                    }
                } else {
                    // Second press: back to the region centre and the position icon, so the next
                    // press looks for the user again.
                    center = new LatLng(currentRegion.latitude, currentRegion.longitude);
                    btnSetposition.setImageDrawable(positionDrawable);
                    currentPosition = true;

                }
                // Every branch sets center, so the camera always moves at region zoom 14 whatever
                // the outcome.
                mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 14));
            }
        });
        // Selecting a grid entry hides the POI card panel, moves the selected-tab underline to the
        // clicked cell and loads that entry's POIs if it differs from the last one.
        gridSubCateg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Underline of the last clicked cell, kept across clicks so it can be hidden when
            // another cell is chosen.
            TextView previousDivider;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first underline is looked up from the activity and hidden on every click, so
                // the underline shown at start goes away once any cell is chosen.
                TextView firstdivider = (TextView) getActivity().findViewById(R.id.tabSelectedDivider);
                TextView divider = (TextView) view.findViewById(R.id.tabSelectedDivider);
                if (rlpoi.getVisibility() == View.VISIBLE)
                    rlpoi.setVisibility(View.INVISIBLE);
                if (previousDivider != null)
                    previousDivider.setVisibility(View.INVISIBLE);
                firstdivider.setVisibility(View.INVISIBLE);
                divider.setVisibility(View.VISIBLE);
                previousDivider = divider;
                Subrubrique subcateg = (Subrubrique) parent.getAdapter().getItem(position);
                id_sub_categ = subcateg.getId();
                // Clicking the same entry twice sends nothing: with rubClicked 5, a second click
                // on id 5 fails both tests; an id of -1 reloads the whole category, any other id
                // loads that sub-category.
                if (id_sub_categ == -1 && rubClicked != id_sub_categ) {
                    readAllPOI(currentRubrique, code_couleur);
                } else if (id_sub_categ != -1 && rubClicked != id_sub_categ) {
                    readAllSubCategPOI(id_sub_categ);
                }
                rubClicked = id_sub_categ;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views from rootView belong to this fragment; the problem panel and container fetched
        // below come from the host activity's layout.
        rootView = inflater.inflate(R.layout.fragment_map_online, container, false);
        rlpoi = (RelativeLayout) rootView.findViewById(R.id.rl_map_poi);
        arrowLeft = (ImageView) rootView.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) rootView.findViewById(R.id.arrow_right);
        btnSetposition = (ImageButton) rootView.findViewById(R.id.btn_set_position);
        pager = (ViewPager) rootView.findViewById(R.id.viewpager_carte_poi);
        // getArguments must have been set by the creator; a missing int key reads as 0 and a
        // missing string key reads as null.
        idRegion = this.getArguments().getInt("id_region");
        currentRubrique = this.getArguments().getInt("type_poi");
        id_sub_categ = this.getArguments().getInt("id_sub_rub");
        nom_rub = this.getArguments().getString("nom_rubrique");
        code_couleur = this.getArguments().getString("code_couleur");
        firstShow = this.getArguments().getInt("firstShow");

        fl = (FrameLayout) getActivity().findViewById(R.id.container);
        llProblem = (LinearLayout) getActivity().findViewById(R.id.ll_poi_problem);
        imgProblem = (ImageView) getActivity().findViewById(R.id.view_poi_problem);
        txtProblem = (TextView) getActivity().findViewById(R.id.txt_poi_problem);

        gridSubCateg = (GridView) rootView.findViewById(R.id.list_sub_categ);
        txtNbrPoiAll = (TextView) rootView.findViewById(R.id.txt_nbr_poi);

        AppPreferences appPrefs = new AppPreferences(getActivity());
        idLangue = appPrefs.getUser_lang();
        // The grid entries come from the static list on TabListPoiActivity, which must already be
        // filled when this view is created.
        List<Subrubrique> subRubrique = TabListPoiActivity.categoriesWS;
        // The "all" entry shows the sum of every sub-category's count, e.g. counts 3, 5 and 2 give
        // 10.
        int totalPoiAll = 0;
        for (int i = 0; i < subRubrique.size(); i++) {
            totalPoiAll += subRubrique.get(i).getTotalPoi();
        }
        subRubriques = new LinkedList<Subrubrique>();
        subRub = new Subrubrique();
        subRub.setNameSubRub(getString(R.string.txtTousPoi));
        subRub.setTotalPoi(totalPoiAll);
        // Id -1 marks the "all" entry; the grid click handler and the marker click handler both
        // test for it.
        subRub.setId(-1);
        allSubRubriques = new ArrayList<>();
        // The "all" entry is added first so it sits in column 0 before the real sub-categories.
        allSubRubriques.add(subRub);

        allSubRubriques.addAll(subRubrique);
        subCategItemAdapter = new listSubCategAdapter(getActivity(), allSubRubriques, code_couleur);
        gridViewSetting(gridSubCateg, allSubRubriques.size());
        gridSubCateg.setAdapter(subCategItemAdapter);
        // This request is queued before onActivityCreated assigns mapView, which is why the
        // response handler checks mapView before drawing.
        readAllPOI(currentRubrique, code_couleur);

        return rootView;
    }

    /**
     * Sizes the grid as a single row with one column per entry, each 200 by 47 density-independent
     * pixels converted to pixels; with density 2.0 and 4 entries the grid is 1600 px wide, each
     * column 400 px, and the row 94 px high.
     */
    private void gridViewSetting(final GridView gridview, final int size) {
        final int width = 200;
        final int height = 47;
        int totalWidth;
        final int singleItemHeight;
        final int singleItemWidth;
        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The total width is item width times entry count, so every entry gets a column and none
        // wrap to a second row.
        totalWidth = (int) (width * size * density);
        singleItemWidth = (int) (width * density);
        singleItemHeight = (int) (height * density);

        // LinearLayout.LayoutParams assumes the grid's parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth, singleItemHeight);
        gridview.setLayoutParams(params);
        gridview.setColumnWidth(singleItemWidth);
        gridview.setHorizontalSpacing(0);
        gridview.setStretchMode(GridView.STRETCH_SPACING);
        gridview.setNumColumns(size);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null map at this point means getMap returned nothing in onActivityCreated; the dialog
        // shown lets the user leave, and its OK button finishes the host activity.
        if (mapView == null) {
            showalertEchec();
        }
    }

    /**
     * The couleur parameter is not read; the progress dialog and markers use the code_couleur
     * field.
     */
    private void readAllPOI(int id_rub, String couleur) {
        DialogGenerator.getInstance().showProgressDialog(getActivity(), Color.parseColor(code_couleur));
        // A new list is created at send time, so marker clicks before the response arrives search
        // an empty list.
        allPOI = new ArrayList<>();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_All_POI + id_rub + "/" + idLangue,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The response may arrive after the fragment has been detached, or with
                        // no map to put markers on.
                        if (getActivity() == null || !isAdded() || mapView == null) {
                            return;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();

                            JSONObject obj;
                            // Each element is parsed on its own: a missing required key makes
                            // getInt or getString throw JSONException, which skips only that POI
                            // and continues with the next.
                            try {
                                obj = response.getJSONObject(i);

                                // Parsing json
                                int idPoi = obj.getInt("idpoi");
                                int regionPoi_id = obj.getInt("region_id");
                                int typePoi = obj.getInt("type");
                                double longitudePoi = obj.getDouble("longitudepoi");
                                double latitudePoi = obj.getDouble("latitudepoi");
                                String siteWebPoi = obj.getString("sitepoi");
                                String telPoi = obj.getString("telpoi");
                                String adressePoi = obj.getString("adressepoi");
                                String mailPoi = obj.getString("mailpoi");
                                // The rating is read as a double and narrowed to float through
                                // BigDecimal.
                                float ratingPoi = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");
                                // video_url, promotions and pictures are optional and checked with
                                // isNull; every other key read here is required.
                                if (!obj.isNull("video_url")) {
                                    String urlVideo = obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }
                                if (!obj.isNull("promotions")) {
                                    JSONObject promoObj = obj.getJSONObject("promotions");
                                    String date_debut = promoObj.getString("datedebut");
                                    String date_fin = promoObj.getString("datefin");
                                    String code_promo = promoObj.getString("code");
                                    JSONArray descPromoArray = promoObj.getJSONArray("description");
                                    // Only the first description entry is read, for both the
                                    // promotion and the POI itself.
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

                                List<Pictures> pictures = new ArrayList<>();
                                if (!obj.isNull("pictures")) {
                                    JSONArray photoArray = obj.getJSONArray("pictures");
                                    for (int j = 0; j < photoArray.length(); j++) {
                                        JSONObject photoObj = photoArray.getJSONObject(j);
                                        Pictures image = new Pictures();
                                        int idPOIImg = photoObj.getInt("id_poi");
                                        String nameImg = photoObj.getString("name");
                                        Boolean primary = photoObj.getBoolean("primary_image");
                                        int ordre = 0;
                                        // ordre is optional per picture; when it is missing or not
                                        // an int the image keeps order 0.
                                        try {
                                            ordre = photoObj.getInt("ordre");
                                        } catch (Exception e) {

                                        }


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

                                allPOI.add(poi);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }

                        }
                        // Old markers are removed before the new set is drawn, and the returned
                        // list replaces the field so the next load can remove these.
                        if (markers != null) {
                            for (Marker marker : markers) {
                                marker.remove();
                            }
                        }
                        markers = createMarkers(allPOI);
                    }
                }, new Response.ErrorListener() {

            // Only timeouts and lost connections show the retry panel; any other error only hides
            // the progress dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    // CnxError 0 tells the retry panel to resend the all-POI load.
                    CnxError = 0;
                    DialogGenerator.getInstance().hideProgressDialog();
                    if (error instanceof TimeoutError) {
                        showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                    }
                    if (error instanceof NoConnectionError) {
                        showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                    }
                }
            }
        });
        // Queued on the app-wide Volley queue under a tag distinct from the sub-category load's.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "fff");

    }

    /**
     * Same parsing and marker replacement as readAllPOI, but for one sub-category: results go to
     * allsubcategpois and a failure sets CnxError to 1.
     */
    private void readAllSubCategPOI(int id_subRub) {
        DialogGenerator.getInstance().showProgressDialog(getActivity(), Color.parseColor(code_couleur));
        // Replaced at send time like allPOI, so the marker click handler sees an empty list until
        // the response is parsed.
        allsubcategpois = new ArrayList<>();
        // Built as url_SubRub_POI + sub-category id + "/" + idLangue, e.g. sub-category 12 in
        // language 2 requests ".../allsubrub/12/2".
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_SubRub_POI + id_subRub + "/" + idLangue,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The response may arrive after the fragment has been detached, or with
                        // no map to put markers on.
                        if (getActivity() == null || !isAdded() || mapView == null) {
                            return;
                        }
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();

                            JSONObject obj;
                            try {
                                obj = response.getJSONObject(i);

                                // Parsing json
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
                                if (!obj.isNull("video_url")) {
                                    String urlVideo = obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }
                                if (!obj.isNull("promotions")) {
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
                                List<Pictures> pictures = new ArrayList<>();
                                if (!obj.isNull("pictures")) {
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
                                        } catch (Exception e) {

                                        }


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

                                allsubcategpois.add(poi);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        if (markers != null) {
                            for (Marker marker : markers) {
                                marker.remove();
                            }
                        }
                        markers = createMarkers(allsubcategpois);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null && isAdded()) {
                    // CnxError 1 tells the retry panel to resend this sub-category load.
                    CnxError = 1;
                    DialogGenerator.getInstance().hideProgressDialog();
                    if (error instanceof TimeoutError) {
                        showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                    }
                    if (error instanceof NoConnectionError) {
                        showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                    }
                }
            }
        });
        // A tag distinct from readAllPOI's keeps the two requests apart in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "ffff");

    }

    /**
     * Centres the camera on the given point and configures the map once: toolbar off, my-location
     * layer on but its built-in button hidden, since btnSetposition takes that role.
     */
    public void setUpMap(double lat, double lan, int zoom) {
        LatLng center = new LatLng(lat, lan);

        // On a first show the camera jumps straight to the target; otherwise it animates there.
        if (firstShow == 0) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(center).zoom(zoom).build();
            mapView.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else {
            mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        }
        mapView.getUiSettings().setMapToolbarEnabled(false);
        mapView.setMyLocationEnabled(true);
        mapView.getUiSettings().setMyLocationButtonEnabled(false);
        // Tapping empty map hides the POI card panel; the markers stay.
        mapView.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng arg0) {
                if (rlpoi.getVisibility() == View.VISIBLE) {
                    rlpoi.setVisibility(View.INVISIBLE);

                }

            }

        });
        // A marker click rebuilds the pager for the current list and opens it on the clicked POI,
        // then shows the card panel.
        mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker clickedMarker) {
                // the own-location marker carries no snippet
                if (clickedMarker.getSnippet() == null) {
                    return false;
                }
                // The snippet is "idPoi-typePoi" as written in createMarkers, so "42-3" gives POI
                // id 42.
                String[] strs = clickedMarker.getSnippet().split("-");
                int idPOI = Integer.parseInt(strs[0]);
                POI2 poi = null;
                // id_sub_categ picks the list to search: -1 uses allPOI, any other value uses
                // allsubcategpois.
                if (id_sub_categ == -1) {
                    // The loop does not stop at the first match; if two POIs share an id, the last
                    // one wins.
                    for(int k =0 ; k< allPOI.size();k++){
                        if(allPOI.get(k).getIdPoi() == idPOI)
                        poi = allPOI.get(k);
                    }
                    if (markers != null) {
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                    }
                    // The markers are redrawn from the same list, and the pager gets a new adapter
                    // over that list.
                    markers = createMarkers(allPOI);
                    pageAdapter = new POICarteAdapter(getActivity(), allPOI, 1, code_couleur);
                    pager.setAdapter(pageAdapter);

                    // indexOf returns -1 when no POI matched the id, and the pager is then left on
                    // its first card.
                    int position = allPOI.indexOf(poi);
                    if (position >= 0) {
                        pager.setCurrentItem(position);
                    }
                } else {
                    for(int k =0 ; k< allsubcategpois.size();k++){
                        if(allsubcategpois.get(k).getIdPoi() == idPOI)
                            poi = allsubcategpois.get(k);
                    }
                    if (markers != null) {
                        for (Marker marker : markers) {
                            marker.remove();
                        }
                    }
                    markers = createMarkers(allsubcategpois);
                    pageAdapter = new POICarteAdapter(getActivity(), allsubcategpois, 1, code_couleur);
                    pager.setAdapter(pageAdapter);

                    int position = allsubcategpois.indexOf(poi);
                    if (position >= 0) {
                        pager.setCurrentItem(position);
                    }
                }
                if (rlpoi.getVisibility() == View.INVISIBLE)
                    rlpoi.setVisibility(View.VISIBLE);
                // Returning false lets the map still run its default marker click behaviour after
                // this handler.
                return false;
            }
        });


    }

    /**
     * The image and text are updated on every call, but the panel and container swap only when the
     * panel is currently gone, so a second failure just changes the message.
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
     * Restores the map container only when showProblem had hidden it.
     */
    private void hideProblem() {
        if (fl.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.GONE);
            fl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws one marker per POI and returns them so a later load can remove them; an empty list
     * draws nothing and leaves the camera where it is, but still hides the progress dialog.
     */
    private List<Marker> createMarkers(List<POI2> inputpoi) {
        List<Marker> markers = new ArrayList<Marker>();
        for (int i = 0; i < inputpoi.size(); i++) {
            Bitmap bitmap;
            POI2 poi = inputpoi.get(i);
            // Each marker uses the POI's own colour when it has one, otherwise the category
            // colour.
            Drawable markerDrawable = getResources().getDrawable(R.drawable.pin_tp100);
            if (poi.getColor() == null) {
                markerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
            } else {
                markerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(poi.getColor()), PorterDuff.Mode.SRC_IN));
            }
            Canvas canvas = new Canvas();
            // The tinted drawable is painted into an ARGB_8888 bitmap at its intrinsic size,
            // because BitmapDescriptorFactory takes a bitmap and the colour filter only applies
            // when the drawable is drawn.
            bitmap = Bitmap.createBitmap(markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            markerDrawable.setBounds(0, 0, markerDrawable.getIntrinsicWidth(), markerDrawable.getIntrinsicHeight());
            markerDrawable.draw(canvas);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);

            // snippet holds "idPoi-typePoi", read back when a marker is clicked
            Marker marker = mapView.addMarker(new MarkerOptions()
                    .position(new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi()))
                    .icon(bitmapDescriptor)
                    .snippet(poi.getIdPoi() + "-" + poi.getTypePoi()));
            markers.add(marker);
            // The camera target is always the first POI in the list, at region zoom 14.
            LatLng center = new LatLng(inputpoi.get(0).getLatitudePoi(), inputpoi.get(0).getLongitudePoi());
            mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center, 14));
        }
        // The progress dialog shown when the request was sent is hidden here after the markers are
        // drawn.
        DialogGenerator.getInstance().hideProgressDialog();
        return markers;
    }

    /**
     * Tells the user the map could not be loaded; OK finishes the host activity, so the user
     * leaves the whole screen.
     */
    private void showalertEchec() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        // The title is a TextView filled with the category colour and placed with setCustomTitle.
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
        alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                getActivity().finish();
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window attributes are copied and changed before show, set to wrap content and
        // centred.
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // The platform title divider is looked up by name after show, when the dialog's views
        // exist; it is recoloured only if that view is found.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider",
                null, null);
        View divider = alert.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Static so it needs only an Activity: "yes" opens the system location settings screen, "no"
     * cancels the dialog, and nothing happens here when the user returns.
     */
    public static void displayPromptForEnablingGPS(
            final Activity activity) {

        final AlertDialog.Builder builder =
                new AlertDialog.Builder(activity);

        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = activity.getString(R.string.msg_gps);

        builder.setMessage(message)
                .setPositiveButton(activity.getString(R.string.txt_oui),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface d, int id) {
                                activity.startActivity(new Intent(action));
                                d.dismiss();
                            }
                        })
                .setNegativeButton(activity.getString(R.string.txt_non),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface d, int id) {
                                d.cancel();
                            }
                        });
        builder.create().show();
    }

    /**
     * Checks the last known location of every enabled provider and keeps the one with the smallest
     * accuracy radius, e.g. gps at 20 m beats network at 50 m; returns null when no enabled
     * provider has one.
     */
    private Location getLastKnownLocation() {
        // The manager is kept in the mLocationManager field as well as used here.
        mLocationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = mLocationManager.getProviders(true);
        Location bestLocation = null;
        for (String provider : providers) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            // Providers with no stored location are skipped, so a single provider with a fix is
            // enough to get a result.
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
