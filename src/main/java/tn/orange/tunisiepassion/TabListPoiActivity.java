/*
 * Shows the points of interest of one region and one rubrique as a row of tabs tied to a swipeable
 * pager. onCreate reads the region, the rubrique, its name and its colour from the intent, finds
 * the region's title in the user's language, builds the fixed "all" tab, then asks a web service
 * for the sub-rubriques. The reply adds one tab per non-empty sub-rubrique and then builds the
 * pager's pages in the same order, so tab k and page k always match. Tab taps and page swipes are
 * mirrored both ways through onTabChanged and onPageSelected, and the static updateFav flag makes
 * the next selected page refresh itself.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.demo.AddPoiDemo;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.fragments.ListAllPoiFragment;
import tn.orange.tunisiepassion.fragments.ListSubRubPoiFragment;
import tn.orange.tunisiepassion.monParcours.FragmentInterface;
import tn.orange.tunisiepassion.monParcours.PagerAdapter;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Listens to both the tab host and the pager so that each one can drive the other; the tab strip
 * only carries indicators, and the pager shows the real content.
 */
public class TabListPoiActivity extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /**
     * this is the tabhost
     */
    public TabHost tabHost;
    /**
     * this is the map with the tab information
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, TabInfo>();
    /**
     * this is intern tab information
     */
    private TabInfo tabInfo;
    /**
     * this is the ViewPager
     */
    private ViewPager mViewPager;
    /**
     * this is the PagerAdapter
     */
    private PagerAdapter mPagerAdapter;

    /**
     * Static, so it keeps the previous screen's value when no description of the current region
     * matches the user's language.
     */
    public static String regionName;

    /**
     * A single instance is shared by every tab view: full width, wrap height and weight 0.5.
     */
    public static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);

    public View tab;

    public TabHost.TabSpec spec;

    public LayoutInflater inflater;

    public TextView label;

    public TextView dividerSelected;
    public TextView divider;
    public TextView pastelle;
    public TextView pastelleAll;

    public TextView txtNbrPoi;
    public TextView txtNbrPoiAll;

    /**
     * Configuration locale de l'utilisateur
     */
    Configurations localConfig;

    int idRegion;
    private Region_nv currentRegion;
    /**
     * i and j serve as loop counters in the reply handler and in intialiseViewPager; total sums
     * every sub-rubrique's POI count for the "all" badge.
     */
    int i, j, total = 0;
    /**
     * Only the sub-rubriques with at least one POI; entry k becomes tab and page k+1.
     */
    public static ArrayList<Subrubrique> categoriesWS;
    /**
     * Every sub-rubrique from the reply, including empty ones, handed to the add-POI screen.
     */
    public static ArrayList<Subrubrique> categoriesAjout;
    public static List<Subrubrique> subrubriques;
    int idLangue, typePOI, id_rub;
    ImageView imgProblem;
    LinearLayout llProblem;
    TextView txtProblem;
    ActionBar actionBar;
    /**
     * Parsed with Color.parseColor in many places, so it must be a colour string that method
     * accepts; otherwise it throws IllegalArgumentException during onCreate.
     */
    public static String code_couleur;
    Drawable pastelleDrawable;
    String nom_rub;

    public static Boolean updateFav;

    /**
     * Built as rubrique name, dash, region title, for example "Plages" and "Sousse" give "Plages -
     * Sousse"; it stays null if no description matches the language.
     */
    private String title;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its custom fonts to every
        // view inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Maintains extra information for a tab.
     */
    private class TabInfo {
        private String tag;

        /**
         * Only the tag is kept; the fragment argument is not stored.
         */
        TabInfo(String tag, Fragment fragment) {
            this.tag = tag;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the selected tab's tag under the key "tab" in the saved state.
        outState.putString("tab", tabHost.getCurrentTabTag()); // save the tab
        // selected
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_poi);

        updateFav = false;


        // getExtras() must be non-null, so the starting intent has to carry extras; an absent int
        // key reads as 0.
        idRegion = getIntent().getExtras().getInt("id_region");
        id_rub = getIntent().getExtras().getInt("id_rubrique");

        nom_rub = getIntent().getExtras().getString("nom_rubrique");

        code_couleur = getIntent().getExtras().getString("code_couleur");
        // Récuperer les informations de la configuration
        localConfig = (Configurations) getIntent().getSerializableExtra("localConfig");


        // Récuperer la Langue de l'utilisateur
        AppPreferences appPrefs = new AppPreferences(this);
        // The language id drives both the choice of region description and the language of the
        // sub-rubrique request.
        idLangue = appPrefs.getUser_lang();

        // remplir la liste des regions de la configuration
        List<Region_nv> regions = localConfig.getRegions();
        // idRegion must match one of the configuration's regions, since the next loop dereferences
        // currentRegion; if several match, the last one wins.
        for (int k = 0; k < regions.size(); k++) {
            if (regions.get(k).getId() == idRegion) {
                // Recuperer la region en cours
                currentRegion = regions.get(k);
            }
        }

        // The first description in the user's language supplies regionName and the screen title,
        // and the loop then stops.
        for (int i = 0; i < currentRegion.getDescriptions().size(); i++) {
            if (currentRegion.getDescriptions().get(i).getId_lang() == idLangue) {
                regionName = currentRegion.getDescriptions().get(i).getTitle();

                title = nom_rub + " - " + regionName;

                break;
            }
        }

        // Must run after title is computed, because the custom action bar copies title into its
        // label once, at inflation.
        initActionBar();

        // Initialisation
        fragments = new Vector<Fragment>();

        // déclarer et afficher le tab host
        initialiseTabHost();
        // Ajouter la vue pour le bouton flottant
        TextView btnAddPOI = (TextView) findViewById(R.id.btn_add);
        // ajout des icones et des couleurs
        pastelleDrawable = getResources().getDrawable(R.drawable.icon_pastelle);
        // SRC_IN keeps the drawable's shape and alpha but replaces its colours with the rubrique
        // colour.
        pastelleDrawable.setColorFilter(new
                PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        Drawable mDrawable = getResources().getDrawable(R.drawable.icon_cercle_add);
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        // setBackground only exists from API 16 (JELLY_BEAN); older devices take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            btnAddPOI.setBackgroundDrawable(mDrawable);
        } else {
            btnAddPOI.setBackground(mDrawable);
        }


        // categoriesAjout is replaced by readSubRubrique before any click can happen, so a tap
        // before the reply arrives passes an empty list.
        btnAddPOI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Créer l'activity d'ajout de POI
                Intent intentPOI = new Intent(TabListPoiActivity.this, AjoutPOIActivity.class);
                intentPOI.putExtra("type_poi", id_rub);
                intentPOI.putExtra("id_region", idRegion);
                intentPOI.putExtra("subrubriques", categoriesAjout);
                startActivity(intentPOI);
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from another screen, such as adding a POI or the map, the data may have
        // changed. The flag makes the next page selection refresh as well, and the current page is
        // refreshed right away, once the sub-rubrique reply has built the pager.
        updateFav = true;
        // The pager exists only after the reply or error handler has run intialiseViewPager.
        if (mViewPager == null) return;
        // The cast requires every page fragment to implement FragmentInterface.
        FragmentInterface fragment = (FragmentInterface) mPagerAdapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
        if (fragment != null) {
            fragment.fragmentBecameVisible();
        }
    }

    /**
     * Builds tab 0, the "all" tab, whose selection divider starts visible because the first added
     * tab becomes the current one.
     */
    public void initialiseTabHost() {
        //Déclaration et ajout d'un tabhost à l'activité courant
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is required before adding tabs to a TabHost found by id outside a TabActivity.
        tabHost.setup();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Elément par défaut : Tous les POI
        tab = inflater.inflate(R.layout.custom_tabhost, tabHost.getTabWidget(), false);
        tab.setLayoutParams(params);
        label = (TextView) tab.findViewById(R.id.tabLabel);
        dividerSelected = (TextView) tab.findViewById(R.id.tabSelectedDivider);
        txtNbrPoiAll = (TextView) tab.findViewById(R.id.txt_nbr_poi);
        // This one tinted Drawable instance becomes the badge background of the "all" tab and of
        // every sub-rubrique tab.
        pastelleDrawable = getResources().getDrawable(R.drawable.icon_pastelle);
        pastelleDrawable.setColorFilter(new
                PorterDuffColorFilter(Color.parseColor(code_couleur), PorterDuff.Mode.SRC_IN));
        pastelleAll = (TextView) tab.findViewById(R.id.img_nbr_poi);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            pastelleAll.setBackgroundDrawable(pastelleDrawable);
        } else {
            pastelleAll.setBackground(pastelleDrawable);
        }

        dividerSelected.setBackgroundColor(Color.parseColor(code_couleur));

        label.setText(getString(R.string.txtTousPoi));
        // Refers to the same view as dividerSelected.
        divider = (TextView) tab.findViewById(R.id.tabSelectedDivider);
        divider.setVisibility(View.VISIBLE);

        Fragment pdf = new ListAllPoiFragment();

        // The localized "all" label doubles as the tab tag.
        spec = tabHost.newTabSpec(getString(R.string.txtTousPoi)).setIndicator(tab);

        // Ajout des onglets
        tabInfo = new TabInfo(getString(R.string.txtTousPoi), pdf);
        AddTab(this, tabHost, spec, tabInfo);
        this.mapTabInfo.put(tabInfo.tag, tabInfo);

        // lecture de la liste des sous rubriques
        readSubRubrique(id_rub);
        // activer le onTabChange
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * The parameter shadows the field of the same name. Shows a progress dialog tinted with the
     * rubrique colour, and both the reply and error handlers hide it, show the tab host and build
     * the pager.
     */
    public void readSubRubrique(int typePOI) {
        DialogGenerator.getInstance().showProgressDialog(TabListPoiActivity.this, Color.parseColor(code_couleur));
        String URL_SUBCATEG = "http://poi-guide.example/api/subrub/" + typePOI + "/" + idLangue;
        // Fresh lists replace the shared static ones before the request, so readers see empty
        // lists until the reply fills them.
        categoriesWS = new ArrayList<Subrubrique>();
        categoriesAjout = new ArrayList<Subrubrique>();
        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(URL_SUBCATEG,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        DialogGenerator.getInstance().hideProgressDialog();

                        // Each element needs id, rubrique_id, totalpoi and a description array
                        // whose first object holds "nom"; an element missing any of these throws
                        // before anything is added, so it is skipped whole.
                        for (int i = 0; i < response.length(); i++) {
                            Subrubrique subCateg = new Subrubrique();
                            JSONObject obj;
                            try {
                                obj = response.getJSONObject(i);


                                int id = obj.getInt("id");
                                int rub_id = obj.getInt("rubrique_id");
                                int totalPoi = obj.getInt("totalpoi");
                                JSONArray nameArray = obj.getJSONArray("description");
                                obj = nameArray.getJSONObject(0);
                                String name_subCateg = obj.getString("nom");
                                subCateg.setId(id);
                                subCateg.setRubrique_id(rub_id);
                                subCateg.setNameSubRub(name_subCateg);
                                subCateg.setTotalPoi(totalPoi);
                                categoriesAjout.add(subCateg);
                                // For example, totals 3, 0 and 5 give a badge of 8 and two
                                // sub-rubrique tabs; the zero one is kept only in categoriesAjout.
                                total = total + totalPoi;
                                // seules les sous rubriques non vides ont un onglet
                                if (totalPoi != 0) {
                                    categoriesWS.add(subCateg);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Rewritten for every element, so after the loop the badge shows the
                            // final sum.
                            txtNbrPoiAll.setText("" + total);
                        }

                        tabHost.setVisibility(View.VISIBLE);
                        // Tabs are appended in categoriesWS order, the same order
                        // intialiseViewPager uses for pages.
                        for (i = 0; i < categoriesWS.size(); i++) {
                            tab = inflater.inflate(R.layout.custom_tabhost, tabHost.getTabWidget(), false);
                            tab.setLayoutParams(params);
                            label = (TextView) tab.findViewById(R.id.tabLabel);
                            label.setText(categoriesWS.get(i).getNameSubRub());
                            dividerSelected = (TextView) tab.findViewById(R.id.tabSelectedDivider);

                            txtNbrPoi = (TextView) tab.findViewById(R.id.txt_nbr_poi);

                            pastelle = (TextView) tab.findViewById(R.id.img_nbr_poi);
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                pastelle.setBackgroundDrawable(pastelleDrawable);
                            } else {
                                pastelle.setBackground(pastelleDrawable);
                            }
                            dividerSelected.setBackgroundColor(Color.parseColor(code_couleur));
                            txtNbrPoi.setText("" + categoriesWS.get(i).getTotalPoi());

                            Fragment pdf = new ListSubRubPoiFragment();

                            // The sub-rubrique name is the tab's tag.
                            spec = tabHost.newTabSpec(categoriesWS.get(i).getNameSubRub()).setIndicator(tab);

                            // Ajout des onglets
                            tabInfo = new TabInfo(categoriesWS.get(i).getNameSubRub(), pdf);
                            AddTab(TabListPoiActivity.this, tabHost, spec, tabInfo);
                            mapTabInfo.put(tabInfo.tag, tabInfo);
                        }
                        // Built after every tab exists, so the page count equals the tab count.
                        intialiseViewPager();

                        // This code only reads the flag; while it is true (the default), the
                        // add-POI demo opens after each successful load.
                        final SharedPreferences sp = getSharedPreferences("btn_add_poi", Context.MODE_PRIVATE);
                        final boolean load = sp.getBoolean("firstListPOI", true);
                        if (load) {
                            Intent intentWelcome = new Intent(TabListPoiActivity.this, AddPoiDemo.class);
                            startActivity(intentWelcome);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // categoriesWS is still empty here, so the pager gets only the "all" page.
                VolleyLog.e("", "Error: " + error.getMessage());
                DialogGenerator.getInstance().hideProgressDialog();
                tabHost.setVisibility(View.VISIBLE);
                // initialiser le ViewPager
                intialiseViewPager();
            }
        });

        // The tag groups this request in the app's shared request queue.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "queue_subcateg");
    }

    List<Fragment> fragments;

    /**
     * Rebuilds everything from scratch: page 0 is the "all" list with sub-rubrique id 0, then one
     * list per categoriesWS entry with its id, each given the region, rubrique, colour and
     * rubrique name.
     */
    private void intialiseViewPager() {
        fragments.clear();
        fragments.add(new ListAllPoiFragment(idRegion, id_rub, 0, code_couleur, nom_rub));
        for (j = 0; j < categoriesWS.size(); j++) {
            fragments.add(new ListSubRubPoiFragment(idRegion, id_rub, categoriesWS.get(j).getId(), code_couleur, nom_rub));
        }
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);

        mViewPager = (ViewPager) findViewById(R.id.viewpagerTabListPoi);
        mViewPager.setAdapter(mPagerAdapter);
        // Replaces any previous listener, so repeated calls do not stack listeners.
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * With no non-empty sub-rubrique cached, the data is fetched again; otherwise the pager is
     * rebuilt from the static list kept from the last reply.
     */
    public void restoreTabHost() {
        // si la liste des sous rubriques est vide on doit relancer la requete
        if (categoriesWS.size() == 0) {
            readSubRubrique(id_rub);
        } else {
            // si la liste est déjà initialisé on initailise le viewpager
            intialiseViewPager();
        }
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * Add Tab content to the Tabhost
     */
    private static void AddTab(TabListPoiActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(activity.new TabFactory(activity));
        tabHost.addTab(tabSpec);
    }

    /**
     * Hides the selection divider on every tab; it reuses the tab field as its loop variable.
     */
    private void clearTabStyles() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tab = tabHost.getTabWidget().getChildAt(i);
            tab.findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Envoie du titre de l'écran pour le suivi
        AppController.getInstance().trackScreenView(title);
    }

    /**
     * Clears all dividers before showing the current one, then moves the pager. The resulting
     * onPageSelected sets the same tab again, and TabHost ignores a request for the tab already
     * current, so the two listeners do not loop.
     */
    @Override
    public void onTabChanged(String tag) {
        clearTabStyles();
        int pos = this.tabHost.getCurrentTab();
        this.tabHost.getTabWidget().getChildAt(pos).findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
        this.mViewPager.setCurrentItem(pos);
    }

    /**
     * scrollValue is the tab strip's running horizontal offset in dp, 200 per tab step;
     * predPosition is the last selected page.
     */
    int scrollValue = 0;
    int predPosition = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The refresh flag is cleared only once a fragment was actually refreshed.
     */
    @Override
    public void onPageSelected(int position) {
        if (updateFav) {
            // Get current fragment;
            FragmentInterface fragment = (FragmentInterface) mPagerAdapter.instantiateItem(mViewPager, position);
            if (fragment != null) {
                fragment.fragmentBecameVisible();
                updateFav = false;
            }
        }

        // Read before setCurrentTab below: after a swipe the tab has not moved yet, while after a
        // tap it already has. A swipe from page 1 to 2 gives pos 1, so the offset gains 200; a tap
        // from tab 1 to tab 3 gives pos 3, so it gains (3-1)*200 = 400.
        int pos = this.tabHost.getCurrentTab();
        if (predPosition < position) {
            if (pos - predPosition == 0) {
                scrollValue = scrollValue + 200;
            } else {
                scrollValue = scrollValue + ((pos - predPosition) * 200);
            }
        } else {
            // Going back, a swipe from 2 to 1 subtracts 200, and a tap from tab 3 to tab 1
            // subtracts (3-1)*200 = 400.
            if (pos - predPosition == 0) {
                scrollValue = scrollValue - 200;
            } else {
                scrollValue = scrollValue - ((predPosition - pos) * 200);
            }
        }

        // Keeps the tab in step with the page after a swipe.
        this.tabHost.setCurrentTab(position);

        // Movement in dp between the two selected tabs
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        // Converts dp to pixels; 400 dp at density 2.0 gives 800 px.
        int translation = (int) (scrollValue * density);

        findViewById(R.id.sv).setScrollX(translation);
        // Recorded so the next selection can measure its distance from this page.
        predPosition = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }

    /**
     * Hands out an empty zero-size view for every tag, since tabs only need indicators here.
     */
    class TabFactory implements TabHost.TabContentFactory {

        private final Context mContext;


        public TabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }

    }

    /**
     * getActionBar needs a theme that has an action bar. The custom layout replaces the home icon
     * and the title; its map button opens MapManagerActivity with the region, rubrique, colour and
     * name, and its back button acts as the system back key.
     */
    public void initActionBar() {

        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_with_carte, null);
        TextView mTitleActionBar = (TextView) mCustomView.findViewById(R.id.title_action_bar);
        mTitleActionBar.setText(title);
        RelativeLayout rlActionBar = (RelativeLayout) mCustomView.findViewById(R.id.layout_action_bar);
        rlActionBar.setBackgroundColor(Color.parseColor(code_couleur));

        ImageButton btnActionCarte = (ImageButton) mCustomView.findViewById(R.id.btn_action_carte);
        btnActionCarte.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentParcourir = new Intent(TabListPoiActivity.this, MapManagerActivity.class);
                intentParcourir.putExtra("id_region", idRegion);
                intentParcourir.putExtra("type_poi", id_rub);
                intentParcourir.putExtra("code_couleur", code_couleur);
                intentParcourir.putExtra("nom_rubrique", nom_rub);
                startActivity(intentParcourir);
            }
        });

        ImageButton btnActionBack = (ImageButton) mCustomView.findViewById(R.id.btn_action_bar_back);
        btnActionBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

    }

}
