/*
 * Shows a paged list of points of interest for one rubrique, fetched as JSON arrays with Volley
 * from a URL built from the rubrique id, the user's language and a page number. onCreateView reads
 * the ids from the arguments, resets the paging state and requests page 0. The scroll listener
 * requests each later page once the last row is on screen. The flags flag_loading_all, stop and
 * errorAll are shared between that listener and the response and error callbacks; they keep one
 * later page in flight, halt paging after an empty page and make a failed page be requested again.
 * Page 0 builds a new adapter and later pages go through adapter.update; fragmentBecameVisible
 * rebinds the kept list and returns to the saved scroll offset.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;
import tn.orange.tunisiepassion.adapters.POIAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.entities.SubCategorie;
import tn.orange.tunisiepassion.monParcours.FragmentInterface;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;

/**
 * The host activity must be a TabListPoiActivity, because the problem panel's click handler casts
 * getActivity() to it.
 */
public class ListAllPoiFragment extends Fragment implements FragmentInterface {

    private TextView txtProblem;
    private LinearLayout llProblem;
    private View progressBar;
    private ListView listview;
    private View footerView;
    private POIAdapter adapter;
    private ArrayList<POI2> pois;
    private ImageView imgProblem;
    private int idRubrique,idSubRubrique;
    private int idLangue;
    /**
     * True while a later page is being fetched; the success and error callbacks clear it so the
     * scroll listener may ask again.
     */
    private boolean flag_loading_all = false;
    /**
     * Page number last requested, starting at 0; the scroll listener advances it only when the
     * previous request did not fail.
     */
    private int numPageAll = 0;
    /**
     * Set once a page comes back empty, which stops the scroll listener from requesting more; a
     * non-empty page clears it.
     */
    private boolean stop = false;
    /**
     * True after the last request failed, so the next scroll retries the same page instead of
     * skipping it; e.g. if page 2 times out, the next scroll to the end asks for page 2 again.
     */
    private boolean errorAll;
    /**
     * Pixel offset of the list's top, estimated on every scroll and replayed by
     * fragmentBecameVisible.
     */
    private int positionScroll=0;
    /**
     * Holds the list view's own height, taken on each scroll and used as the row unit for
     * positionScroll.
     */
    private int itemHeight;
    private String tag_json_arry = "jarray_req";
    List<SubCategorie> subs;
    /**
     * readAllPoi appends the rubrique id, language id and page, so rubrique 5, language 2 and page
     * 3 give the suffix 5/2/3.
     */
    public static String url_All_POI = "http://poi-service.example/api/poi/rub/";
    ActionBar actionBar;

    public ListAllPoiFragment() {
    }

    /**
     * Only the rubrique ids are kept, in the arguments too, so that a framework recreation through
     * the empty constructor keeps them; the region, colour and name arguments are not stored.
     */
    public ListAllPoiFragment(int idRegion,int idRubrique, int idSubRubrique, String codeCouleur, String nom_rub) {
        this.idRubrique = idRubrique;
        this.idSubRubrique = idSubRubrique;
        Bundle args = new Bundle();
        args.putInt("id_rubrique", idRubrique);
        args.putInt("id_sub_rubrique", idSubRubrique);
        setArguments(args);
    }

    public int getIdSubRubrique() {
        return idSubRubrique;
    }

    public void setIdSubRubrique(int idSubRubrique) {
        this.idSubRubrique = idSubRubrique;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_poi, container, false);
        // The arguments override the fields, so a fragment recreated through the empty constructor
        // still knows its rubrique; without arguments the fields keep what the constructor or
        // setter left.
        if (getArguments() != null) {
            idRubrique = getArguments().getInt("id_rubrique");
            idSubRubrique = getArguments().getInt("id_sub_rubrique");
        }

        listview = (ListView) view.findViewById(R.id.listview_poi);
        llProblem = (LinearLayout) view.findViewById(R.id.ll_poi_problem);
        imgProblem = (ImageView) view.findViewById(R.id.view_poi_problem);
        txtProblem = (TextView) view.findViewById(R.id.txt_poi_problem);
        progressBar = view.findViewById(R.id.progress_bar_loading);
        // The footer is inflated once and reused for every page, being attached and detached as
        // paging proceeds.
        footerView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.load_more_footer, null);
        AppPreferences appPrefs = new AppPreferences(getActivity());
        // The language id becomes part of every request URL.
        idLangue = appPrefs.getUser_lang();
        // Tapping the problem panel asks the host to restore its tab host and brings the list
        // back; after an empty first page the panel is disabled, so taps do nothing.
        llProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TabListPoiActivity tlpa = (TabListPoiActivity)getActivity();
                tlpa.restoreTabHost();
                hideProblem();
            }
        });
        // The paging state is reset each time the view is created, so a recreated view reloads
        // from page 0.
        flag_loading_all = false;
        numPageAll = 0;
        stop = false;
        readAllPoi(numPageAll);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
            }

            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                try {
                    itemHeight = view.getHeight();

                    View v = listview.getChildAt(0);
                    // E.g. first visible position 2, itemHeight 500 and a first child whose top is
                    // at -250 give 2*500+250 = 1250. With no child, v is null and the catch leaves
                    // the old estimate unchanged.
                    positionScroll = (listview.getFirstVisiblePosition() * itemHeight) - v.getTop();

                } catch (Exception e) {
                }


                // Fires when the last row is visible, e.g. first 12 plus 8 visible equals a total
                // of 20; an empty list or a stopped list never triggers it.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !stop) {
                    // Repeated scroll callbacks while a page is loading must not queue duplicate
                    // requests for the same page.
                    if (flag_loading_all == false) {

                        // Footer handling runs only on KitKat and later; earlier versions page
                        // without a footer. The footer is reset to its spinner state and detached
                        // here because readAllPoi attaches it again for any page above 0.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
                            TextView mTextView = (TextView) footerView.findViewById(R.id.load_more_text);
                            mTextView.setVisibility(View.GONE);
                            listview.removeFooterView(footerView);
                        }
                        flag_loading_all = true;
                        if (!errorAll)
                            numPageAll++;
                        readAllPoi(numPageAll);
                    }
                }
            }
        });

        return view;

    }

    private void readAllPoi(final int numPage) {


        // Page 0 shows the full-screen progress bar; later pages show the footer spinner instead.
        if (numPage == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            listview.addFooterView(footerView);
        }
        Log.e("url",url_All_POI + idRubrique+"/"+idLangue+"/"+numPage);
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url_All_POI + idRubrique+"/"+idLangue+"/"+numPage,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // A response arriving after the fragment is detached is dropped, as
                        // getString and the adapter need an attached activity.
                        if (getActivity() == null || !isAdded())
                            return;

                        // Collects this page's parsed entries before they reach the adapter.
                        ArrayList<POI2> poit = new ArrayList<POI2>();

                        //informer l'utilisateur que vous n'avez pas des données
                        if (response.length() == 0 && numPage == 0) {
                            // An empty first page shows the no-data panel; the loop below then
                            // does nothing and stop is set at the end.
                            showProblem(getString(R.string.no_information), R.drawable.img_no_data);
                            llProblem.setEnabled(false);
                        }


                        // parsing des données
                        for (int i = 0; i < response.length(); i++) {
                            // Fresh objects for each element; the promotion is attached only when
                            // "promotions" is present and not null.
                            POI2 poi = new POI2();
                            Promotion promo = new Promotion();
                            // Each element is parsed in its own try, so a missing or mistyped
                            // field drops just that POI, printing the stack trace, while the rest
                            // of the page is kept.
                            try {

                                JSONObject obj = response.getJSONObject(i);

                                // importation des données primaires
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
                                // BigDecimal.valueOf.
                                float ratingPoi =  BigDecimal.valueOf(obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");

                                // importation de video si existe sinon url video = null
                                if (!obj.isNull("video_url")) {
                                    String urlVideo = obj.getString("video_url");
                                    poi.setUrlVideo(urlVideo);
                                }

                                // importation de promotion si existe sinon = null
                                if (!obj.isNull("promotions")) {
                                    JSONObject promotionObj = obj.getJSONObject("promotions");
                                    String date_debut = promotionObj.getString("datedebut");
                                    String date_fin = promotionObj.getString("datefin");
                                    String code_promo = promotionObj.getString("code");
                                    JSONArray descPromoArray = promotionObj.getJSONArray("description");
                                    // Only the first description entry of the promotion is used;
                                    // an empty array throws and drops the whole POI.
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

                                // importation de description or title
                                JSONArray descArray = obj.getJSONArray("description");
                                // Name and description also come from the first entry only, with
                                // the same effect on an empty array.
                                JSONObject descObj = descArray.getJSONObject(0);
                                String namePoi = descObj.getString("title");
                                String descPoi = descObj.getString("description");

                                // importation des images si existe
                                List<Pictures> picName = new ArrayList<Pictures>();

                                if (!obj.isNull("pictures")) {
                                    JSONArray jarr2 = obj.getJSONArray("pictures");
                                    for (int p = 0; p < jarr2.length(); p++) {
                                        JSONObject picJobj = jarr2.getJSONObject(p);

                                        Pictures image = new Pictures();

                                        int idPOIImg = picJobj.getInt("id_poi");
                                        String nameImg = picJobj.getString("name");
                                        Boolean primary = picJobj.getBoolean("primary_image");

                                        // "ordre" is optional; a missing or non-integer value
                                        // leaves the order at 0 instead of dropping the POI.
                                        int ordre=0;
                                        try {
                                            ordre = picJobj.getInt("ordre");
                                        } catch (Exception ignored) {

                                        }
                                        image.setOrdreImg(ordre);
                                        image.setIdPoi(idPOIImg);
                                        image.setPramaryImg(primary);
                                        image.setImage(nameImg);
                                        picName.add(image);
                                    }
                                }

                                // assigner les paramètres au POI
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
                                poi.setPictures(picName);
                                poit.add(poi);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        progressBar.setVisibility(View.GONE);
                        // Clearing errorAll lets the next scroll advance to the following page.
                        errorAll = false;
                        listview.setVisibility(View.VISIBLE);
                        // adapter
                        if (numPage == 0) {
                            pois = poit;
                            adapter = new POIAdapter(getActivity(), pois);
                            listview.setAdapter(adapter);

                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                listview.removeFooterView(footerView);
                            }
                            // Later pages go through the adapter built for page 0; clearing
                            // flag_loading_all afterwards lets the scroll listener request the
                            // next page.
                            adapter.update(poit);
                            flag_loading_all = false;

                        }

                        // An empty page of any number ends paging until a non-empty page clears
                        // stop.
                        if (response.length() == 0) {
                            stop = true;

                        } else {
                            stop = false;
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure reported after the fragment is detached is ignored, as getString needs
                // an attached activity.
                if (getActivity() != null && isAdded()) {
                    progressBar.setVisibility(View.GONE);

                    flag_loading_all = false;
                    // errorAll keeps the page number unchanged, so the next scroll to the end
                    // retries this page.
                    errorAll = true;
                    // Only timeouts and lost connections produce a message; any other VolleyError
                    // just hides the spinner and sets the flags.
                    if (error instanceof TimeoutError) {
                        // A failed first page replaces the list with the problem panel; a failed
                        // later page turns the footer into a text message.
                        if (numPage == 0) {
                            showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                TextView mTextView = (TextView) footerView.findViewById(R.id.load_more_text);
                                mTextView.setVisibility(View.VISIBLE);
                                mTextView.setText(getString(R.string.msg_poi_time_out));
                                // readAllPoi attached the footer for this page already.
                                if (listview.getFooterViewsCount() == 0)
                                    listview.addFooterView(footerView);
                            }
                        }
                    }
                    if (error instanceof NoConnectionError) {
                        if (numPage == 0) {
                            showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                TextView mTextView = (TextView) footerView.findViewById(R.id.load_more_text);
                                mTextView.setVisibility(View.VISIBLE);
                                mTextView.setText(getString(R.string.msg_poi_retry));
                                if (listview.getFooterViewsCount() == 0)
                                    listview.addFooterView(footerView);
                            }
                        }
                    }
                }

            }
        });

        // The request is queued under tag_json_arry through the application's shared queue.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, tag_json_arry);
    }

    private void showProblem(String message, int res) {
        // The panel's image and text are set before the list is hidden, so it appears with the
        // right message.
        imgProblem.setImageResource(res);
        txtProblem.setText(message);
        llProblem.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    private void hideProblem() {
        // Acts only when showProblem hid the list, so a visible list is left alone.
        if (listview.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fragmentBecameVisible() {

        // Rebinds a fresh adapter to the retained list and restores the saved scroll position.
        // Before the first page has arrived there is no list, and nothing happens; if the view
        // does not exist yet, the exception is swallowed and nothing happens.
        if (pois == null)
            return;
        try {

            adapter = new POIAdapter(getActivity(), pois);
            listview.setAdapter(adapter);
            // Integer division already floors, e.g. 1250/500 gives item 2 and scroll 1000-1250 =
            // -250, so setSelectionFromTop(2, -250); an itemHeight of 0 throws
            // ArithmeticException, which the catch swallows.
            int item= (int) Math.floor(positionScroll / itemHeight);
            int scroll= (itemHeight *item) - positionScroll ;
            listview.setSelectionFromTop(item, scroll);

        } catch (Exception ignored) {

        }
    }
}
