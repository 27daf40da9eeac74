/*
 * Shows a paged list of alternative routes for one region. onCreate reads the region id from the
 * launching intent, finds the French language id and the region title in a Gson configuration
 * stored in shared preferences, then requests page 0. getListParcours sends a Volley JSON array
 * request for one page and turns each route, with its places, images and videos, into a
 * Parc_alternatif. Page 0 installs a new adapter; later pages append to the shared pois list. A
 * scroll listener asks for the next page when the last row shows, gated by flag_loading_all, stop
 * and errorAll. On failure a full-screen panel or a footer message appears, and tapping the panel
 * reloads page 0.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.Item_list_parcours_alternatif;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.Lieux;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ListParcAlternatifActivity extends Activity {

    Configurations localConfig;
    /**
     * Backing list for the adapter. Page 0 replaces it; later pages append to this same instance,
     * so notifyDataSetChanged makes the new rows appear without building a new adapter.
     */
    protected ArrayList<Parc_alternatif> pois;
    private ActionBar actionBar;
    /**
     * Read from the "id_region" intent extra, defaulting to 0. It is used both to pick
     * currentRegion and as the last URL segment of every page request.
     */
    private int idRegion;
    /**
     * Id of the first configured language whose code is "fr". It keeps its default of 0 when no
     * language matches.
     */
    private int idLangue;
    private ListView listview;
    private TextView  txtProblem;
    private String title;
    /**
     * True while a request for a page after 0 is in flight, so repeated onScroll calls at the list
     * end start only one request. It is cleared on a later-page success and on any error.
     */
    private boolean flag_loading_all;
    private View progressBar;
    private View footerView;
    protected Item_list_parcours_alternatif adapter;
    /**
     * Set when a response holds no items, which ends scroll-triggered paging; any non-empty
     * response clears it again.
     */
    private boolean stop;
    /**
     * Number of the last page requested. It only advances when the previous request succeeded, so
     * a failed page is asked for again with the same number.
     */
    private int numPageAll;
    private LinearLayout llProblem;
    private ImageView imgProblem;
    /**
     * Set by the error listener and cleared on success; it tells the scroll listener to retry the
     * current page instead of moving on.
     */
    private boolean errorAll;
    /**
     * Region whose id equals idRegion, set in onCreate. Being static, it is shared by all
     * instances of this activity and keeps the last region assigned.
     */
    public static Region_nv currentRegion;
    private String url;
    /**
     * Tag passed along with each request when it is queued through AppController.
     */
    private String tag_json_arry = "jarray_req";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Calligraphy lets its custom fonts apply to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_parc_alternatif);

        // Get idLangue and idRegion
        idRegion = getIntent().getIntExtra("id_region",0);

        // The configuration is kept as a JSON string under "configurationMaster" in the private
        // "PREFS" file; Gson rebuilds the Configurations object from it.
        SharedPreferences prefs = this.getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString("configurationMaster", null);

        Configurations config = null;
        if (json != null) {
            config = gson.fromJson(json, Configurations.class);
        }
        ArrayList <Langue_nv> langues = config.getLangues();

        for (int i = 0; i < langues.size(); i++) {
            if (langues.get(i).getCodelng().equals("fr")) {
                idLangue = langues.get(i).getIdlng();
                break;
            }
        }
        List<Region_nv> regions = config.getRegions();
        // This loop has no break, so if several regions share idRegion, the last one wins.
        for (int j = 0; j < regions.size(); j++) {

            if (regions.get(j).getId() == idRegion) {
                currentRegion = regions.get(j);

            }
        }
        // Builds the screen title from the region description in idLangue plus the route-list
        // string, e.g. "<region title> - <resource text>". It must run before initActionBar and
        // onResume, which both read title; it stays null when no description matches.
        for (int i = 0; i < currentRegion.getDescriptions().size(); i++) {

            if (currentRegion.getDescriptions().get(i).getId_lang() == idLangue) {

                title = currentRegion.getDescriptions().get(i).getTitle() + " - " + getResources().getString(R.string.txt_parcours_alternatif);
                break;
            }

        }


        //*************** Init Action Bar ***********//
        initActionBar();

        listview = (ListView) findViewById(R.id.listview);
        llProblem  = (LinearLayout) findViewById(R.id.ll_poi_problem);
        imgProblem = (ImageView) findViewById(R.id.view_poi_problem);
        txtProblem = (TextView)findViewById(R.id.txt_poi_problem);
        progressBar = findViewById(R.id.progress_bar_loading);

        // Inflated once and reused: it is attached while a later page loads and detached when that
        // page arrives.
        footerView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.load_more_footer, null);
        // Tapping the error panel retries. hideProblem reloads only while the list is hidden.
        llProblem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideProblem();
            }
        });

        // Paging state starts clear, so the first scroll to the end can request page 1.
        flag_loading_all = false;
        numPageAll = 0;
        stop = false;

        getListParcours(numPageAll);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen. For example, with first 10, visible 5 and
                // total 15, 10+5 equals 15. totalItemCount != 0 keeps an empty list from
                // triggering, and stop blocks paging after an empty page.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0 && !stop) {
                    if(!flag_loading_all){

                        // The footer goes back to its spinner state, since an earlier error may
                        // have left text in it. It is detached here so getListParcours, which adds
                        // it for pages above 0, attaches it once.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.VISIBLE);
                            ((TextView) footerView.findViewById(R.id.load_more_text)).setVisibility(View.GONE);
                            listview.removeFooterView(footerView);
                        }

                        // Set before the request starts so the next onScroll calls during the load
                        // are ignored.
                        flag_loading_all = true;
                        // After a failure errorAll is still set, so the same page number is
                        // requested again instead of skipping it. For example, if page 2 timed
                        // out, the next scroll asks for page 2 again.
                        if(!errorAll)
                            numPageAll ++;
                        getListParcours(numPageAll);

                    }


                }

            }
        });  
          // Opens the references screen for alternative routes.
          Button ref = (Button) findViewById(R.id.ref);     
          ref.setOnClickListener(new View.OnClickListener() {
        
              public void onClick(View v) {
        
                  Intent i = new Intent(ListParcAlternatifActivity.this, ParcAlternatifReferenceActivity.class);    
        
                  startActivity(i);    
        
        
              }    
          });    
                
                
          // Opens the shop screen.
          Button boutique = (Button) findViewById(R.id.equi);    
          boutique.setOnClickListener(new View.OnClickListener() {    
                
              public void onClick(View v) {    
        
                  Intent i = new Intent(ListParcAlternatifActivity.this, BoutiqueActivity.class);    
        
                  startActivity(i);    
        
        
              }    
          });     
    }

    /**
     * Loads one page asynchronously. Page 0 shows the full-screen progress bar and its result
     * replaces the list. Other pages show the footer and their result is appended. The listeners
     * below compare numPage, the page this call asked for, not numPageAll, so a late reply is
     * still handled by its own page number.
     */
    private void getListParcours( final int numPage){
        if( numPage == 0)
            progressBar.setVisibility(View.VISIBLE);
        else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                listview.addFooterView(footerView);


        }


        // Path segments are language id, page number and region id, in that order. For example,
        // language 1, page 2 and region 5 end the path in 1/2/5.
        url = "http://api.example/api/getAllParcours/" + idLangue + "/" + numPage + "/" + idRegion;
        Log.e("test parc alternatif",url);
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {


                        Log.e("all poi", String.valueOf(response.length()));


                        ArrayList<Parc_alternatif> poit = new ArrayList<>();
                        // An empty first page means the region has no routes. The panel is
                        // disabled so tapping it does not keep reloading an empty result.
                        if (response.length() == 0 && numPage == 0) {
                            showProblem(getString(R.string.no_information), R.drawable.img_no_data);
                            llProblem.setEnabled(false);
                        }

                        // Each route is parsed inside its own try. A missing or mistyped field
                        // throws JSONException, which drops only that route and keeps the rest of
                        // the page.
                        for (int i = 0; i < response.length(); i++) {

                            Parc_alternatif poi = new Parc_alternatif();

                            try {
                                JSONObject obj = response.getJSONObject(i);
                                int id = obj.getInt("id");
                                int region_id = obj.getInt("region_id");


                                double pointdepartlat = obj.getDouble("pointdepartlat");

                                double pointdepartlng = obj.getDouble("pointdepartlng");

                                String distance = obj.getString("distance");

                                String duree = obj.getString("duree");

                                String natureparcours = obj.getString("natureparcours");

                                // The rating arrives as a JSON number and is narrowed to float
                                // through BigDecimal.
                                float rating = BigDecimal.valueOf(obj.getDouble("rating")).floatValue();

                                int ratingTotal = obj.getInt("rating_total");
                                int difficulty = obj.getInt("difficulty");
                                int security = obj.getInt("security");


                                JSONArray description_syrendreArray = obj.getJSONArray("description_syrendre");
                                // Only the first entry of each description array is read. An empty
                                // array throws JSONException at getJSONObject(0), which skips the
                                // whole route.
                                JSONObject  description_syrendreObj = description_syrendreArray.getJSONObject(0);
                                String syrendre = description_syrendreObj.getString("description");

                                JSONArray description_parcoursArray = obj.getJSONArray("description_parcours");
                                JSONObject  description_parcoursObj = description_parcoursArray.getJSONObject(0);
                                String namePoi = description_parcoursObj.getString("title");
                                String descPoi = description_parcoursObj.getString("description");


                                JSONArray description_conseilArray = obj.getJSONArray("description_conseil");
                                JSONObject  description_conseilObj = description_conseilArray.getJSONObject(0);
                                String bestPractice = description_conseilObj.getString("bestpractice");
                                String notallowed = description_conseilObj.getString("notallowed");


                                JSONArray description_alimentationArray = obj.getJSONArray("description_alimentation");
                                JSONObject  description_alimentationObj = description_alimentationArray.getJSONObject(0);
                                String alimentation = description_alimentationObj.getString("description");

                                JSONArray description_tenueArray = obj.getJSONArray("description_tenue");
                                JSONObject  description_tenueObj = description_tenueArray.getJSONObject(0);
                                String tenue = description_tenueObj.getString("description");

                                JSONArray description_equipementArray = obj.getJSONArray("description_equipement");
                                JSONObject  description_equipementObj = description_equipementArray.getJSONObject(0);
                                String equipement = description_equipementObj.getString("description");

                                //places along the route
                                List<Lieux> list_lieux = new ArrayList<>();
                                JSONArray lieu_Array = obj.getJSONArray("lieux");
                                for (int k = 0; k < lieu_Array.length(); k++) {
                                    JSONObject  lieu_Obj = lieu_Array.getJSONObject(k);
                                    Lieux lieu = new Lieux();
                                    int id_lieu = lieu_Obj.getInt("id");

                                    // "ordre" is optional. When it is null or absent, the place
                                    // keeps the Lieux default order.
                                    if( ! lieu_Obj.isNull("ordre")) {
                                        int ordre_lieu = lieu_Obj.getInt("ordre");
                                        lieu.setOrdre(ordre_lieu);
                                    }
                                    double latitude_lieu = lieu_Obj.getDouble("latitude");

                                    double longitude_lieu = lieu_Obj.getDouble("longitude");


                                    String url_img_lieu = lieu_Obj.getString("image");
                                    JSONArray desc_lieu_Array = lieu_Obj.getJSONArray("description_lieu");
                                    JSONObject  desc_lieu_Obj = desc_lieu_Array.getJSONObject(0);
                                    String description_lieu = desc_lieu_Obj.getString("description");
                                    String title_lieu = desc_lieu_Obj.getString("title");
                                    String bonplan_lieu =desc_lieu_Obj.getString("bonplan");
                                    lieu.setId(id_lieu);
                                    lieu.setLatitude(latitude_lieu);
                                    lieu.setLongitude(longitude_lieu);
                                    lieu.setUrl_img(url_img_lieu);
                                    lieu.setBonplan(bonplan_lieu);
                                    lieu.setDescription(description_lieu);
                                    lieu.setTitle(title_lieu);
                                    list_lieux.add(lieu);
                                }

                                //get list of image
                                List<Pictures> picName = new ArrayList<>();
                                // isNull is true for a missing key as well as for JSON null, so
                                // routes without images or videos end up with empty lists rather
                                // than failing.
                                if( ! obj.isNull("image")) {
                                    JSONArray jarr2 = obj.getJSONArray("image");
                                    for (int p = 0; p < jarr2.length(); p++) {
                                        JSONObject picJobj = jarr2.getJSONObject(p);
                                        Pictures image = new Pictures();
                                        int idPOIImg = picJobj.getInt("id");
                                        String nameImg = picJobj.getString("image");
                                        Boolean primary = picJobj.getBoolean("primary_image");
                                        image.setIdPoi(idPOIImg);
                                        image.setPramaryImg(primary);
                                        image.setImage(nameImg);

                                        picName.add(image);
                                    }
                                }

                                //get list of video
                                List<String> video = new ArrayList<>();
                                if( ! obj.isNull("video")) {
                                    JSONArray jarr2 = obj.getJSONArray("video");
                                    for (int p = 0; p < jarr2.length(); p++) {
                                        JSONObject picJobj = jarr2.getJSONObject(p);
                                        String nameVideo = picJobj.getString("video");
                                        video.add(nameVideo);
                                    }
                                }
                                poi.setId(id);
                                poi.setId_region(region_id);
                                // The longitude goes into setLang_pDepart and the latitude into
                                // setLat_pDepart.
                                poi.setLang_pDepart(pointdepartlng);
                                poi.setLat_pDepart(pointdepartlat);
                                poi.setDistance(distance);
                                poi.setDuree(duree);
                                poi.setNature(natureparcours);
                                poi.setDificulte(difficulty);
                                poi.setSecurite(security);
                                poi.setTxt_syrendre(syrendre);
                                poi.setTxt_alimentation(alimentation);
                                poi.setTxt_tenue(tenue);
                                poi.setTxt_equipement(equipement);
                                poi.setName(namePoi);
                                poi.setPictures(picName);
                                poi.setVideo(video);
                                poi.setLieux(list_lieux);
                                poi.setDescription(descPoi);

                                poi.setTxt_best_practice(bestPractice);
                                poi.setTxt_not_allowed(notallowed);
                                poi.setRating(rating);
                                poi.setRatingTotal(ratingTotal);


                                poit.add(poi);



                            } catch (JSONException e) {
                                e.printStackTrace();

                            }
                        }
                        // On any success the spinner is hidden and errorAll is cleared, so the
                        // next scroll advances to a new page number.
                        progressBar.setVisibility(View.GONE);
                        errorAll = false;
                        listview.setVisibility(View.VISIBLE);




                        // Page 0 replaces the data and adapter outright. Later pages remove the
                        // loading footer, append to the list the adapter already holds, refresh
                        // it, and release flag_loading_all so the next page can be requested.
                        if( numPage == 0){
                            pois = poit;
                            adapter = new Item_list_parcours_alternatif(ListParcAlternatifActivity.this,pois);

                            listview.setAdapter(adapter);

                        }
                        else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                                listview.removeFooterView(footerView);

                            pois.addAll(poit);
                            adapter.notifyDataSetChanged();
                            flag_loading_all = false;
                        }



                        // An empty page ends paging. For example, if page 3 returns [], stop
                        // becomes true and the scroll listener stops requesting. A non-empty page
                        // re-enables it.
                        if(response.length() == 0)
                            stop = true;
                        else
                            stop = false;



                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error hides the spinner, releases the loading flag and sets
                        // errorAll, so the next scroll retries the same page.
                        progressBar.setVisibility(View.GONE);
                        flag_loading_all = false;
                        errorAll = true;


                        // A timeout on page 0 replaces the list with the time-out panel. On later
                        // pages the footer spinner turns into a text message and the rows already
                        // loaded stay visible.
                        if ( error instanceof TimeoutError) {
                            if( numPage == 0)
                                showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
                            else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                    TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                                    tv.setVisibility(View.VISIBLE);
                                    tv.setText(getString(R.string.msg_poi_time_out));
                                    // The footer is already attached by the request; attach it only if not.
                                    if (listview.getFooterViewsCount() == 0) listview.addFooterView(footerView);
                                }
                            }

                        }
                        // A missing connection is handled the same way with the retry message and
                        // image. Other VolleyError types only reset the flags and show no message.
                        if (error instanceof NoConnectionError) {
                            if( numPage == 0)
                                showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
                            else {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    footerView.findViewById(R.id.load_more_progressBar).setVisibility(View.GONE);
                                    TextView tv = (TextView) footerView.findViewById(R.id.load_more_text);
                                    tv.setVisibility(View.VISIBLE);
                                    tv.setText(getString(R.string.msg_poi_retry));
                                    if (listview.getFooterViewsCount() == 0) listview.addFooterView(footerView);
                                }

                            }
                        }
                    }
                });


        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrayReq, tag_json_arry);
    }
    /**
     * Replaces the default action bar title with a custom view that shows title, so title must
     * already be set. Its back button behaves like the system back key.
     */
    public void initActionBar(){
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).
                inflate(R.layout.custom_action_bar_no_option, null);
        TextView mTitleActionBar = (TextView) mCustomView.
                findViewById(R.id.title_action_bar);
        mTitleActionBar.setText(title);
        RelativeLayout rlActionBar = (RelativeLayout)mCustomView.findViewById(R.id.layout_action_bar);
        // Gives the bar the colour that belongs to the alternative-route screens.
        rlActionBar.setBackgroundColor(getResources().getColor(R.color.colorBackParcAlternatif));
        ImageButton btnActionBack = (ImageButton)mCustomView.
                findViewById(R.id.btn_action_bar_back);
        btnActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Swaps the list for the problem panel. hideProblem later relies on the list being GONE to
     * know that the panel is showing.
     */
    private void showProblem(String message, int res){
        imgProblem.setImageResource(res);
        txtProblem.setText(message);
        llProblem.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
    }
    /**
     * Acts only while the panel is showing. It restores the list and reloads from page 0, which
     * builds a fresh adapter.
     */
    private void hideProblem(){
        if(listview.getVisibility() == View.GONE){
            llProblem.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            getListParcours(0);

        }
    }

    /**
     * Reports a screen view under the region title each time the activity comes to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppController.getInstance().trackScreenView(title);
    }
}
