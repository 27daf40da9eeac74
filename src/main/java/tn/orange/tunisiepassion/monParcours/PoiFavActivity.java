/*
 * Fragment that lists points of interest for one region and language, fetched page by page as a
 * JSON array through Volley. makeFavReq builds the URL from id, idLang and a page number. Page 0
 * replaces the list through setList, and later pages are appended through AddItemToList. The
 * scroll listener asks for the next page once the last row is visible, guarded by three shared
 * flags: stop (an empty page came back), flag_loading (a request is running) and erreur (the last
 * request failed, so its page number is reused). fragmentBecameVisible restarts from page 0 while
 * the static update flag is true, and an item click clears that flag.
 */
package tn.orange.tunisiepassion.monParcours;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.POIItemActivity2;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.utils.AppController;

public class PoiFavActivity extends Fragment implements FragmentInterface{

    ListView favoris_list;
    ArrayList<POI2> poiList;
    private poiFavAdapter adapter;
    private int id, idLang;
    /**
     * Bundle keys under which the constructor stores the region and language ids, and under which
     * onCreateView reads them back.
     */
    public static String ID_REG="aa", ID_LANG="ss";
    /**
     * Static, so every instance shares it; fragmentBecameVisible reloads only while it is true.
     */
    public static Boolean update;
    private View progressBar;
    private LinearLayout llProblem;
    private TextView txtProblem;
    private ImageView imgProblem;
    private View footerView;
    /**
     * stop is set once a page comes back empty and blocks further paging. erreur is set by a
     * failed request, so the next scroll retries the same page number instead of advancing.
     */
    boolean stop = false , erreur=false;
    /**
     * True from the moment a later page is requested until it is appended or fails, so repeated
     * onScroll calls at the list end start only one request.
     */
    private boolean flag_loading = false;
    /**
     * Page number of the last request; 0 is the first page.
     */
    private int scrollNumber = 0;

    /**
     * The framework needs a public no-argument constructor to recreate a fragment; the ids then
     * come from the arguments.
     */
    public PoiFavActivity() {
    }

    public PoiFavActivity(int idReg, int idLang) {
        this.id = idReg;
        this.idLang = idLang;
        // Kept as arguments too, so that a fragment recreated by the FragmentManager (a rotation)
        // asks for the same region.
        Bundle args = new Bundle();
        args.putInt(ID_REG, idReg);
        args.putInt(ID_LANG, idLang);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_favoris, container, false);
        favoris_list = (ListView) rootView.findViewById(R.id.list);
        llProblem = (LinearLayout) rootView.findViewById(R.id.ll_event_problem);
        imgProblem = (ImageView) rootView.findViewById(R.id.view_actu_problem);
        txtProblem = (TextView) rootView.findViewById(R.id.txt_actu_problem);
        progressBar = rootView.findViewById(R.id.progress_bar_loading);
        // The footer is inflated once and then added or removed around each later-page request, so
        // its progress bar and text are reused.
        footerView = ((LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more_footer, null);
        poiList = new ArrayList<POI2>();

        // Arguments take precedence over the constructor fields, because those fields are lost
        // when the fragment is recreated.
        if (getArguments() != null) {
            id = getArguments().getInt(ID_REG);
            idLang = getArguments().getInt(ID_LANG);
        }

        favoris_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Records the scroll offset in pixels so setList can restore it after a reload.
                // getChildAt(0) is null while the list is empty; that exception is swallowed, and
                // the previous values stay.
                try{
                    itemHeight = view.getHeight();
                    View v = favoris_list.getChildAt(0);

                    positionScroll = (favoris_list.getFirstVisiblePosition())
                            * itemHeight - v.getTop();

                }
                catch (Exception e){

                }

                // load the next page once the end of the list is reached
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && totalItemCount != 0
                        && stop!= true
                        && flag_loading == false) {

                    // On KitKat and later, the footer is reset to its spinner and detached here,
                    // because makeFavReq attaches it again for any page above 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
                        TextView txt = (TextView) footerView.findViewById(R.id.load_more_text);
                        txt.setVisibility(View.GONE);
                        favoris_list.removeFooterView(footerView);
                    }
                    flag_loading = true;
                    // After a failed request the page number is kept, so the same page is
                    // requested again. For example, if page 2 timed out, the next scroll calls
                    // makeFavReq(2), not makeFavReq(3).
                    if(erreur==false){
                        scrollNumber=scrollNumber+1;}
                    makeFavReq(scrollNumber);

                }
            }
        });

        favoris_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The load-more footer comes after the last row and opens nothing.
                if (position >= poiList.size())
                    return;
                Intent intent = new Intent(getActivity(), POIItemActivity2.class);
                intent.putExtra("poi", poiList.get(position));
                intent.putExtra("code_couleur", poiList.get(position).getColor());
                startActivity(intent);
                // Clearing the shared flag stops fragmentBecameVisible from reloading for as long
                // as it stays false.
                update =false;
            }
        });

        llProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries with the current page number, which is the page that failed or came back
                // empty.
                makeFavReq(scrollNumber);
                hideProblem();
            }
        });

        return rootView;
    }

    /**
     * Only first-page results use this panel. It swaps the list out for the message and image, and
     * leaves visibility alone if the panel is already shown.
     */
    private void showProblem(String msg, int img) {
        imgProblem.setImageResource(img);
        txtProblem.setText(msg);
        if (llProblem.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.VISIBLE);
            favoris_list.setVisibility(View.GONE);
        }
    }

    private void hideProblem() {
        if (favoris_list.getVisibility() == View.GONE) {
            llProblem.setVisibility(View.GONE);
            favoris_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Queues one GET for the given page. The result is handled asynchronously in exactly one of
     * the two Volley listeners.
     */
    private void makeFavReq(final int page) {


            String url = "http://poi-guide.example/api/poi/region/" + id + "/" + idLang + "/";

            // The page number is the last path segment; for example, region 5, language 1, page 2
            // gives a URL ending in /5/1/2.
            url = url + page;

        hideProblem();

        // Page 0 shows the full-screen progress bar. Later pages show the footer spinner instead,
        // and only on KitKat and later.
        if (page==0)
            progressBar.setVisibility(View.VISIBLE);
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                favoris_list.addFooterView(footerView);
            }
        }
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {

                            ArrayList<POI2> list = new ArrayList<POI2>();

                            // An empty first page shows the no-data panel, unless the fragment
                            // was left meanwhile. An empty later page only sets stop.
                            if (response.length() == 0 && page == 0 && isAdded()) {
                                showProblem(getString(R.string.no_information), R.drawable.img_no_data);
                            }

                            // Each element needs a description array whose first entry holds the
                            // title and text. An element that fails to parse throws JSONException;
                            // it is logged and skipped, and the rest of the page is kept.
                            for (int i = 0; i < response.length(); i++) {

                                try {

                                    JSONObject job = response.getJSONObject(i);

                                    JSONArray jarr = job.getJSONArray("description");
                                    JSONObject desJobj = jarr.getJSONObject(0);

                                    List<Pictures> picName = new ArrayList<Pictures>();

                                    if(job.isNull("pictures")==false) {
                                        JSONArray jarr2 = job.getJSONArray("pictures");

                                        for(int p=0 ; p < jarr2.length() ; p++) {
                                            JSONObject picJobj = jarr2.getJSONObject(p);

                                            Pictures image = new Pictures();
                                            int idPOIImg = picJobj.getInt("id_poi");
                                            String nameImg = picJobj.getString("name");
                                            Boolean primary = picJobj.getBoolean("primary_image");

                                            // A missing or non-numeric ordre falls back to 0.
                                            int ordre;
                                            try{
                                                ordre = picJobj.getInt("ordre");
                                            }
                                            catch (Exception exc){
                                                ordre = 0;
                                            }

                                            image.setOrdreImg(ordre);
                                            image.setIdPoi(idPOIImg);
                                            image.setPramaryImg(primary);
                                            image.setImage(nameImg);
                                            picName.add(image);

                                        }
                                    }

                                    // org.json returns the text "null" for a JSON null, so a null
                                    // rating becomes "0" before Float.parseFloat, which would
                                    // otherwise throw.
                                    String rating;
                                    if (job.getString("rating").equals("null")) {
                                        rating = "0";
                                    } else {
                                        rating = job.getString("rating");
                                    }
                                    POI2 poi = new POI2(
                                            job.getInt("idpoi"),
                                            desJobj.getString("title"),
                                            job.getInt("poisite"),
                                            job.getInt("poitype"),
                                            job.getDouble("longitudepoi"),
                                            job.getDouble("latitudepoi"),
                                            job.getString("sitepoi"),
                                            job.getString("telpoi"),
                                            job.getString("adressepoi"),
                                            job.getString("mailpoi"),
                                            desJobj.getString("description"),
                                            job.getInt("rubrique_id"),
                                            job.getInt("subrubrique_id"),
                                            picName,
                                            Float.parseFloat(rating),
                                            job.getInt("rating_total")
                                    );
                                    poi.setColor(job.getString("color"));

                                    // The Promotion is attached only when promotions is present;
                                    // otherwise the POI gets none.
                                    Promotion promo = new Promotion();

                                    if (job.isNull("video_url") == false) {
                                        String urlVideo = job.getString("video_url");
                                        poi.setUrlVideo(urlVideo);
                                    }
                                    if (job.isNull("promotions") == false) {
                                        JSONObject promotions = job.getJSONObject("promotions");
                                        String date_debut = promotions.getString("datedebut");
                                        String date_fin = promotions.getString("datefin");
                                        String code_promo = promotions.getString("code");
                                        JSONArray descPromoArray = promotions.getJSONArray("description");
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

                                    list.add(poi);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            progressBar.setVisibility(View.GONE);
                            // Page 0 replaces poiList and the adapter. Later pages remove the
                            // footer first and then append to the existing adapter.
                            if (page==0)
                                setList(list);
                            else{
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    favoris_list.removeFooterView(footerView);
                                }
                                AddItemToList(list);
                            }
                            // An empty page ends paging until fragmentBecameVisible resets stop or
                            // a later request returns rows.
                            if (response.length()==0){
                                stop=true;
                            }else{
                                stop=false;
                            }erreur=false;

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {


                    // The response may arrive after the fragment is detached. getString needs an
                    // attached fragment, so nothing is updated in that case.
                    if (getActivity() != null && isAdded()) {
                        progressBar.setVisibility(View.GONE);
                        // Clearing flag_loading lets the next scroll retry, and setting erreur
                        // makes that retry use the same page number.
                        flag_loading = false;
                        erreur=true;
                        // Only timeouts and missing connections get a message; any other
                        // VolleyError just hides the progress bar and resets the flags.
                        if (error instanceof TimeoutError) {
                            if (page == 0)
                                showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                            else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                    TextView txt = (TextView) footerView.findViewById(R.id.load_more_text);
                                    txt.setVisibility(View.VISIBLE);
                                    txt.setText(getString(R.string.msg_poi_time_out));
                                    // Removing before adding keeps a single copy of the footer,
                                    // which now shows the message instead of the spinner.
                                    favoris_list.removeFooterView(footerView);
                                    favoris_list.addFooterView(footerView);
                                }
                            }
                        }
                        if (error instanceof NoConnectionError) {
                            if (page == 0)
                                showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                            else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                    TextView txt = (TextView) footerView.findViewById(R.id.load_more_text);
                                    txt.setVisibility(View.VISIBLE);
                                    txt.setText(getString(R.string.msg_poi_retry));
                                    favoris_list.removeFooterView(footerView);
                                    favoris_list.addFooterView(footerView);
                                }
                            }
                        }
                    }

                }
            }
            );
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Sets the adapter first, then restores the offset saved by onScroll. Any exception during the
     * restore is swallowed, such as an ArithmeticException while itemHeight is still 0.
     */
    private void setList(ArrayList<POI2> list){
        poiList = list;
        try {
            adapter = new poiFavAdapter(getActivity(), poiList);
            favoris_list.setAdapter(adapter);
            // itemHeight holds the list's own height, not a row's. Example: height 800 and first
            // visible position 3 with its top at -50 give positionScroll 2450. Then item is 3,
            // scroll is 2400 - 2450 = -50, and setSelectionFromTop(3, -50) returns the list to the
            // same place.
            int item = (int)Math.floor(positionScroll/itemHeight);
            int scroll = (itemHeight * item) - positionScroll;
            favoris_list.setSelectionFromTop(item, scroll);
        }catch(Exception e){

        }
    }


    /**
     * Set by the scroll listener to the list view's height.
     */
    private int itemHeight;
    private int positionScroll = 0;

    /**
     * Assumes setList has already created adapter, which happens once page 0 succeeds. Clearing
     * flag_loading lets the scroll listener request the next page.
     */
    public void AddItemToList(ArrayList<POI2> list) {
        poiList.addAll(list);
        adapter.notifyDataSetChanged();
        flag_loading = false;
    }

    @Override
    public void fragmentBecameVisible() {
        //refresh
        if(update) {
            // Starts again from the first page and clears every paging flag, so scrolling can load
            // later pages again after the reload.
            scrollNumber = 0;
            makeFavReq(scrollNumber);
            flag_loading = false;
            stop = false;
            erreur = false;
        }
    }

}
