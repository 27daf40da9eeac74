/*
 * Shows a paged list of points of interest fetched as JSON arrays with Volley, either for a
 * rubrique or, when idSubRubrique is non-zero, for a sub-rubrique. onCreateView reads the
 * arguments, binds the views and loads page 0, then a scroll listener requests further pages
 * whenever the last row is visible. Each response is parsed into POI2 objects with their Pictures;
 * page 0 replaces the adapter's list and later pages are appended under a footer spinner. Loading,
 * error and stop flags are shared by the scroll listener, the retry click and the response
 * handlers, and showProblem and hideProblem swap the list for an error panel.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.adapters.POIAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.SubCategorie;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;

public class ListPOIFragment extends Fragment {
    /**
     * idSubRubrique picks the mode everywhere: 0 means list by rubrique with readAllPoi and
     * allpois, any other value means list by sub-rubrique with readPoiOfSubRub and pois.
     */
    int idRegion, idRubrique, idSubRubrique;
    String codeCouleur, nom_rub;
    /**
     * The scroll listener sets these flags before it requests a later page, and the matching
     * response or error handler clears them. While a flag is true, further scrolling starts no new
     * request in that mode.
     */
    private boolean flag_loading_all = false;
    private boolean flag_loading_subCateg = false;
    /**
     * Page 0 is the initial load. The scroll listener raises a counter before each later request
     * unless the previous request in that mode failed. For example, if pages 0 and 1 load and page
     * 2 fails, the next scroll asks for page 2 again.
     */
    private int numPageAll = 0;
    private int numPageSubCateg = 0;
    LinearLayout llProblem;
    ImageView imgProblem;
    TextView txtProblem;
    private View progressBar;
    /**
     * Set once a response comes back as an empty array. After that the scroll listener requests
     * nothing more, in either mode.
     */
    boolean stop = false;
    /**
     * Inflated once and reused for every page. Its progress bar and text are toggled to show
     * either loading or a failure message.
     */
    private View footerView;
    List<SubCategorie> subs;
    int idLangue;
    public ArrayList<POI2> pois;
    public ArrayList<POI2> allpois;
    public static ArrayList<POI2> allsubcategpois;
    /**
     * A request URL is the base followed by id, "/", language and "/", page. For example, rubrique
     * 5, language 1 and page 2 append "5/1/2".
     */
    public static String url_All_POI = "http://poi-service.example/api/poi/rub/";
    public static String url_SubRub_POI = "http://poi-service.example/api/poi/subrub/";
    public static String url_All_CATEG_POI = "http://poi-service.example/api/poi/allrub/";
    public static String url_ALL_SubRub_POI = "http://poi-service.example/api/poi/allsubrub/";
    ActionBar actionBar;
    /**
     * Passed as the tag with every request this fragment adds to the AppController queue.
     */
    String tag_json_arry = "jarray_req";
    POIAdapter adapter;
    ListView listview;
    /**
     * Set true by a failed request and false by a successful one. The scroll listener reads them
     * to decide whether to move to the next page or repeat the current one.
     */
    private boolean errorAll, errorSubRub;

    public int getIdSubRubrique() {
        return idSubRubrique;
    }

    /**
     * A value set here is overwritten in onCreateView whenever an arguments bundle exists, because
     * that method reads SubRub_id back from it.
     */
    public void setIdSubRubrique(int idSubRubrique) {
        this.idSubRubrique = idSubRubrique;
    }

    /**
     * Values set here are replaced by the arguments bundle in onCreateView when one is supplied;
     * they are kept in the arguments too, so a framework recreation through the no-argument
     * constructor keeps them.
     */
    public ListPOIFragment(int idRegion, int idRubrique, int idSubRubrique, String codeCouleur, String nom_rub) {
        super();
        this.idRegion = idRegion;
        this.idRubrique = idRubrique;
        this.idSubRubrique = idSubRubrique;
        this.codeCouleur = codeCouleur;
        this.nom_rub = nom_rub;
        // These keys are the same strings onCreateView reads. A key renamed on only one side
        // leaves the field at Bundle's default of 0 or null, and a 0 sub-rubrique switches the
        // fragment to rubrique mode.
        Bundle args = new Bundle();
        args.putInt("id_region", idRegion);
        args.putInt("Rub_id", idRubrique);
        args.putString("code_couleur", codeCouleur);
        args.putInt("SubRub_id", idSubRubrique);
        args.putString("nom_rub", nom_rub);
        setArguments(args);
    }

    /**
     * Without arguments, every id stays 0, so onCreateView would request rubrique 0 in rubrique
     * mode.
     */
    public ListPOIFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_list_poi, container,
                false);
        // The arguments win over the fields set by the parameterised constructor, so both
        // constructors end up with the same values here.
        if (getArguments() != null) {
            idRegion = getArguments().getInt("id_region");
            idRubrique = getArguments().getInt("Rub_id");
            codeCouleur = getArguments().getString("code_couleur");
            idSubRubrique = getArguments().getInt("SubRub_id");
            nom_rub = getArguments().getString("nom_rub");

        }
        listview = (ListView) view.findViewById(R.id.listview_poi);
        llProblem = (LinearLayout) view.findViewById(R.id.ll_poi_problem);
        imgProblem = (ImageView) view.findViewById(R.id.view_poi_problem);
        txtProblem = (TextView) view.findViewById(R.id.txt_poi_problem);
        progressBar = view.findViewById(R.id.progress_bar_loading);

        // Inflated with no parent so that addFooterView can attach it. The same instance is added
        // and removed for every later page.
        footerView = ((LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more_footer,
                null);
        // Load the next page once the last row becomes visible
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // True when the last adapter row, the footer included, is on screen. For example,
                // first 3, visible 7 and total 10 triggers a load. The non-zero check keeps an
                // empty list from triggering before any adapter is set.
                if ((firstVisibleItem + visibleItemCount == totalItemCount)
                        && (totalItemCount != 0)) {
                    // The two branches are exclusive on idSubRubrique, so each mode only touches
                    // its own flag, error state and counter.
                    if ((!flag_loading_all) && (!stop) && (idSubRubrique == 0)) {
                        footerView.findViewById(R.id.load_more_progressBar)
                                .setVisibility(View.VISIBLE);
                        TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                        tv.setVisibility(View.GONE);
                        // Removes the footer a failed page left attached, before the load adds it
                        // again.
                        if (listview.getFooterViewsCount() > 0) {
                            listview.removeFooterView(footerView);
                        }
                        flag_loading_all = true;
                        // After a failure numPageAll is left unchanged, so the failed page is
                        // requested again instead of being skipped.
                        if (!errorAll)
                            numPageAll++;
                        readAllPoi(numPageAll);

                    } else if (!flag_loading_subCateg && !stop && (idSubRubrique != 0)) {
                        footerView.findViewById(R.id.load_more_progressBar)
                                .setVisibility(View.VISIBLE);
                        TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                        tv.setVisibility(View.GONE);
                        if (listview.getFooterViewsCount() > 0) {
                            listview.removeFooterView(footerView);
                        }

                        flag_loading_subCateg = true;
                        if (!errorSubRub)
                            numPageSubCateg++;
                        readPoiOfSubRub(numPageSubCateg);
                    }
                }
            }
        });

        // The language must be known before the first request, since it is part of every URL.
        AppPreferences appPrefs = new AppPreferences(getActivity());
        idLangue = appPrefs.getUser_lang();
        // A tap on the error panel re-requests the current page of the active mode and then
        // restores the list. An empty first result disables the panel, so that tap does nothing.
        llProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (idSubRubrique == 0)
                    readAllPoi(numPageAll);
                else
                    readPoiOfSubRub(numPageSubCateg);
                hideProblem();
            }
        });
        // The initial request uses counter value 0, which shows the full-screen progress bar
        // instead of the footer.
        if (idSubRubrique == 0)
            readAllPoi(numPageAll);
        else
            readPoiOfSubRub(numPageSubCateg);
        return view;
    }

    /**
     * Requests one page for idRubrique in idLangue. Page 0 builds a new adapter over allpois, and
     * later pages are appended in place. For pages after 0, the caller has already set
     * flag_loading_all and chosen numPageAll.
     */
    private void readAllPoi(final int numPage) {
        // Later pages attach the footer here, after the scroll listener has removed any footer
        // left by an earlier failure, so it is never added twice.
        if (numPage == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            listview.addFooterView(footerView);
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(
                url_All_POI + idRubrique + "/" + idLangue + "/"
                        + numPage,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Dropped once the fragment is detached: getString and the adapter
                        // need its activity.
                        if (!isAdded())
                            return;
                        ArrayList<POI2> poit = new ArrayList<>();
                        // An empty first page shows the no-data panel and disables its click,
                        // because retrying would return the same empty result.
                        if (response.length() == 0 && numPage == 0) {
                            showProblem(getString(R.string.no_information), R.drawable.img_no_data);
                            llProblem.setEnabled(false);
                        }
                        // The try block wraps each element, so a JSONException on any required
                        // field drops only that POI. The rest of the page is still added.
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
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
                                // The double passes through BigDecimal.valueOf, which builds it
                                // from its decimal string, before it is narrowed to float. For
                                // example, a rating of 3.7 becomes 3.7f.
                                float ratingPoi = BigDecimal.valueOf(
                                        obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");
                                JSONArray descArray = obj.getJSONArray("description");
                                // Only the first description entry supplies the name and text. An
                                // empty description array throws here and drops the POI.
                                JSONObject descObj = descArray.getJSONObject(0);
                                String namePoi = descObj.getString("title");
                                String descPoi = descObj.getString("description");

                                List<Pictures> pictures = new ArrayList<>();

                                // JSONObject.isNull is also true for a missing key, so an absent
                                // or null pictures field yields an empty list. A picture missing
                                // id_poi, name or primary_image throws and drops the whole POI,
                                // because the catch encloses the entire element.
                                if (!obj.isNull("pictures")) {
                                    JSONArray photoArray = obj.getJSONArray("pictures");
                                    for (int j = 0; j < photoArray.length(); j++) {
                                        JSONObject photoObj = photoArray.getJSONObject(j);
                                        Pictures image = new Pictures();
                                        int idPOIImg = photoObj.getInt("id_poi");
                                        String nameImg = photoObj.getString("name");
                                        Boolean primary = photoObj
                                                .getBoolean("primary_image");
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
                                poit.add(poi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Any successful response clears errorAll, so the next scroll advances to
                        // the following page.
                        progressBar.setVisibility(View.GONE);
                        errorAll = false;
                        listview.setVisibility(View.VISIBLE);
                        // Later pages add to the same list the adapter already holds and then
                        // notify it. That relies on page 0 having succeeded and set both adapter
                        // and allpois.
                        if (numPage == 0) {
                            allpois = poit;
                            adapter = new POIAdapter(getActivity(),
                                    allpois);
                            listview.setAdapter(adapter);
                        } else {
                            // Takes away the footer this method attached for the page and clears
                            // the loading flag, so the next scroll can request again.
                            listview.removeFooterView(footerView);
                            allpois.addAll(poit);
                            adapter.notifyDataSetChanged();
                            flag_loading_all = false;
                        }
                        // An empty array on any page, page 0 included, ends paging for good.
                        if (response.length() == 0)
                            stop = true;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                progressBar.setVisibility(View.GONE);
                // Clearing the flag lets the user scroll to retry. errorAll keeps the page counter
                // on the failed page.
                flag_loading_all = false;
                errorAll = true;
                // A failure on the first page replaces the list with the panel. A failure on a
                // later page shows its message in the footer, which stays attached until the next
                // scroll removes it.
                if (numPage == 0)
                    showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                else {
                    footerView.findViewById(R.id.load_more_progressBar)
                            .setVisibility(View.GONE);
                    TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.msg_poi_time_out));
                }
                // A missing connection overrides the time-out message and image just set. For
                // example, on page 3 the footer text first reads the time-out message and is then
                // replaced by the retry message.
                if (error instanceof NoConnectionError) {
                    if (numPage == 0)
                        showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                    else {
                        footerView.findViewById(R.id.load_more_progressBar)
                                .setVisibility(View.GONE);
                        TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(getString(R.string.msg_poi_retry));
                    }
                }
            }
        });
        // Volley delivers both listeners on the main thread, which is why they can touch the views
        // directly.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, tag_json_arry);
    }

    /**
     * Same as readAllPoi but for idSubRubrique, filling the pois list and using the
     * sub-rubrique flags.
     */
    private void readPoiOfSubRub(final int numPage) {
        if (numPage == 0)
            progressBar.setVisibility(View.VISIBLE);
        else
            listview.addFooterView(footerView);
        // Here the URL carries idSubRubrique instead. For example, sub-rubrique 12, language 2 and
        // page 0 append "12/2/0".
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(
                url_SubRub_POI + idSubRubrique + "/"
                        + idLangue + "/" + numPage,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // Dropped once the fragment is detached: getString and the adapter
                        // need its activity.
                        if (!isAdded())
                            return;
                        ArrayList<POI2> poit = new ArrayList<>();
                        if (response.length() == 0 && numPage == 0) {
                            showProblem(getString(R.string.no_information), R.drawable.img_no_data);
                            llProblem.setEnabled(false);
                        }
                        // Parsing follows the same rules as in readAllPoi: a bad field drops only
                        // its POI, and a bad picture drops the POI it belongs to.
                        for (int i = 0; i < response.length(); i++) {
                            POI2 poi = new POI2();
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
                                float ratingPoi = BigDecimal.valueOf(
                                        obj.getDouble("rating")).floatValue();
                                int nbrRate = obj.getInt("rating_total");
                                int rubrique_id = obj.getInt("rubrique_id");
                                int subRbrique_id = obj.getInt("subrubrique_id");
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
                                        Boolean primary = photoObj
                                                .getBoolean("primary_image");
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
                                poit.add(poi);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        progressBar.setVisibility(View.GONE);
                        // A success clears errorSubRub, so the next scroll in sub-rubrique mode
                        // moves to the next page.
                        errorSubRub = false;
                        // Page 0 puts a new adapter over pois, while later pages append to that
                        // same list. Later pages therefore need the first page to have loaded.
                        if (numPage == 0) {
                            pois = poit;
                            adapter = new POIAdapter(getActivity(), pois);
                            listview.setAdapter(adapter);
                        } else {
                            listview.removeFooterView(footerView);
                            pois.addAll(poit);
                            adapter.notifyDataSetChanged();
                            flag_loading_subCateg = false;
                            // Here stop is set only for pages after 0. An empty first page is
                            // handled by the no-data panel shown earlier.
                            if (response.length() == 0)
                                stop = true;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isAdded())
                    return;
                progressBar.setVisibility(View.GONE);
                // This mirrors the rubrique handler: clearing the flag permits a retry, and
                // errorSubRub makes the listener request the same page number again.
                flag_loading_subCateg = false;
                errorSubRub = true;
                if (numPage == 0)
                    showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                else {
                    footerView.findViewById(R.id.load_more_progressBar)
                            .setVisibility(View.GONE);
                    TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(getString(R.string.msg_poi_time_out));
                }
                // As in readAllPoi, a NoConnectionError replaces the time-out text or panel with
                // the retry message and image.
                if (error instanceof NoConnectionError) {
                    if (numPage == 0)
                        showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                    else {
                        footerView.findViewById(R.id.load_more_progressBar)
                                .setVisibility(View.GONE);
                        TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(getString(R.string.msg_poi_retry));
                    }
                }
            }
        });
        AppController.getInstance().addToRequestQueue(jsonArrayReq,
                tag_json_arry);
    }

    /**
     * Hides the list while the panel is shown. hideProblem tests exactly that hidden state to know
     * whether the panel is up.
     */
    private void showProblem(String message, int res) {
        imgProblem.setImageResource(res);
        txtProblem.setText(message);
        llProblem.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }

    /**
     * Does nothing unless showProblem hid the list, so calling it after a tap is harmless when no
     * panel is shown.
     */
    private void hideProblem() {
        if (listview.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
        }
    }
}
