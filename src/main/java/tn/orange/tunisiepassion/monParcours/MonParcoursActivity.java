/*
 * Lets the user pick points of interest for a route, with a Favoris tab followed by one tab per
 * region from the local configuration, each tab paired with a ViewPager page at the same index.
 * onCreate loads the configuration, builds the tabs, restores the saved tab, attaches the pager
 * and then sets up the action bar, so later callbacks can rely on regions, tabHost, mPagerAdapter
 * and btnActionCarte all being set. The current selection lives in static lists shared with
 * PoiFavActivity and CreateParcoursActivity, and the count badge is recomputed from fav_parc_list
 * whenever the screen returns. With an "id" extra, the screen edits an existing parcours record:
 * the save button and Back return to the caller with CreateParcoursActivity.updatePoi set, instead
 * of opening CreateParcoursActivity.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.demo.MonParcoursDemo;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MonParcoursActivity extends FragmentActivity implements
        TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    /**
     * Public and static so other classes can reach the map button directly; this class only ever
     * hides it, in initActionBar, onRestart and after a reset.
     */
    public static ImageView btnActionCarte;
    public static View txtActionCarte;
    private TextView label;
    private ActionBar actionBar;
    private LinearLayout saveParc;
    /**
     * Count badge inside the save button, showing the size of fav_parc_list capped at "99+".
     */
    public static TextView nbrParcours;
    public TabHost tabHost;
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;
    private View tab;
    /**
     * Shared selection list that outlives this activity; onCreate replaces it with a new empty
     * list only when there is no "id" extra, so an edit launch must find it already set.
     */
    public static ArrayList<HashMap<String, String>> fav_parc_list;
    /**
     * Created in onCreate only if still null, so a selection carried over from another screen is
     * kept; a confirmed reset swaps in a new empty list.
     */
    public static ArrayList<POI2> poi_fav_parc_list;
    private TextView dividerSelected;
    /**
     * Running offset of the tab strip in steps of 150 per page moved, converted to a horizontal
     * scroll in onPageSelected.
     */
    int scrollValue = 0;
    /**
     * Page index from the previous onPageSelected call, used to size the next change to
     * scrollValue.
     */
    int predPosition = 0;
    private int idLng;
    /**
     * Keyed by tab tag, so two regions that resolve to the same tag leave only the later TabInfo
     * in the map.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<>();
    /**
     * Shared by every tab indicator view, giving each one the same 0.5 weight in the tab widget.
     */
    private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
    private ArrayList<Region_nv> regions;
    LayoutInflater inflater;
    Configurations localConfig;
    /**
     * Kept as a field and reused as the loop counter in both initialiseTabHost and
     * intialiseViewPager, which run one after the other.
     */
    int regionIndex;
    int descriptionIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mon_parcours);

        SharedPreferences sharedPrefs = getSharedPreferences("mon_parcours", Context.MODE_PRIVATE);
        // The flag defaults to true when it has never been stored, so the demo screen opens on top
        // of this one on first use; this class never writes the flag.
        boolean load = sharedPrefs.getBoolean("firstLoadMonParcours", true);
        if (load) {
            Intent intentWelcome = new Intent(this, MonParcoursDemo.class);
            startActivity(intentWelcome);
        }
        saveParc = (LinearLayout) findViewById(R.id.saveParc);
        nbrParcours = (TextView) saveParc.findViewById(R.id.nbrChecked);
        final TextView text = (TextView) findViewById(R.id.saveTxt);
        // Without an "id" extra a new route is being built: the selection is reset and the link to
        // saved routes is shown; with one, that link is hidden and the button reads as a plain
        // confirmation.
        if (!getIntent().hasExtra("id")) {
            fav_parc_list = new ArrayList<HashMap<String, String>>();
            findViewById(R.id.myParc).setVisibility(View.VISIBLE);
            findViewById(R.id.separ).setVisibility(View.VISIBLE);
            text.setText(getResources().getString(R.string.save_parc));
        } else {
            findViewById(R.id.myParc).setVisibility(View.GONE);
            findViewById(R.id.separ).setVisibility(View.GONE);
            text.setText(getResources().getString(R.string.txt_ok));
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            final float density = dm.density;
            // Converts 8 dp to pixels for the button padding; at density 2.0 this gives 16 px
            // above and below.
            int p = (int) (8 * density);
            saveParc.setPadding(0, p, 0, p);
            text.setTextSize(18);
        }
        if (poi_fav_parc_list == null) {
            poi_fav_parc_list = new ArrayList<POI2>();
        }
        String nbr;
        // A size of 150 shows "99+" and a size of 99 shows "99"; the same rule is repeated in
        // onStart, onResume and the reset dialog.
        if (fav_parc_list.size() > 99) {
            nbr = "99+";
        } else {
            nbr = Integer.toString(fav_parc_list.size());
        }
        nbrParcours.setText(nbr);

        // A master.json in the app's files directory takes priority; only when it is absent is the
        // bundled asset copy parsed.
        File file = new File(getFilesDir(), "master.json");
        if (!file.exists()) {
            String configAssets = Utils.readJsonFileAssestsConfig(getAssets(), "master.json");
            localConfig = Utils.parseJsonFileLocalConfig(configAssets);
        } else {
            String localConfiguration = Utils.readJsonConfig(file);
            localConfig = Utils.parseJsonFileLocalConfig(localConfiguration);
        }
        regions = localConfig.getRegions();

        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        idLng = appPrefs.getUser_lang();

        initialiseTabHost(savedInstanceState);
        // The saved tab is restored after the tabs exist and before the pager is attached. The
        // pager then restores its own page.
        if (savedInstanceState != null) {
            tabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
        }
        // The pager is attached after the tab restore, so the onTabChanged call fired by that
        // restore finds mViewPager still null and leaves paging to the pager's own state.
        intialiseViewPager();
        initActionBar();

        saveParc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty selection only shows a dialog; nothing is saved and the screen stays
                // open.
                if (fav_parc_list.size() == 0) {
                    showalert();
                } else {
                    // Set before leaving so the POI pages refresh their content the next time they
                    // become visible.
                    PoiFavActivity.update = true;
                    if (!getIntent().hasExtra("id")) {
                        Intent intent = new Intent(MonParcoursActivity.this, CreateParcoursActivity.class);
                        startActivity(intent);
                    } else {
                        // In edit mode the caller is signalled through
                        // CreateParcoursActivity.updatePoi and this screen simply closes.
                        CreateParcoursActivity.updatePoi = true;
                        finish();
                    }
                }
            }
        });

        findViewById(R.id.myParc).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the saved routes list clears the refresh flag, unlike the save path.
                PoiFavActivity.update = false;
                Intent intent = new Intent(MonParcoursActivity.this, ParcoursActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Page 0 is a favorisFragment and page i + 1 is the PoiFavActivity for region i, in the same
     * order initialiseTabHost uses for tabs, which is what keeps tab and page indices
     * interchangeable across this class.
     */
    private void intialiseViewPager() {
        List<Fragment> fragments = new Vector<Fragment>();
        fragments.add(new favorisFragment());
        for (regionIndex = 0; regionIndex < regions.size(); regionIndex++) {
            fragments.add(new PoiFavActivity(regions.get(regionIndex).getId(), idLng));
        }
        mPagerAdapter = new PagerAdapter(super.getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
    }

    /**
     * Hides the orange underline on every tab; onTabChanged then shows it only on the selected
     * one.
     */
    private void clearTabStyles() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tab = tabHost.getTabWidget().getChildAt(i);
            tab.findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("tab", tabHost.getCurrentTabTag()); //save the tab selected
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the Favoris tab first and then one tab per region in list order, each with an
     * inflated indicator and an empty content view from TabFactory, since the visible content
     * comes from the ViewPager.
     */
    private void initialiseTabHost(Bundle args) {
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tab = inflater.inflate(R.layout.custom_tabhost_parcours, tabHost.getTabWidget(), false);
        tab.setLayoutParams(params);
        label = (TextView) tab.findViewById(R.id.tabLabel);
        dividerSelected = (TextView) tab.findViewById(R.id.tabSelectedDivider);
        dividerSelected.setBackgroundResource(R.color.orange);
        label.setText(R.string.TabHostListFav);
        // Only the first tab starts underlined, matching the tab the host selects by default when
        // the first tab is added.
        dividerSelected.setVisibility(View.VISIBLE);
        TabHost.TabSpec spec = tabHost.newTabSpec("Favoris").setIndicator(tab);

        //Map to figure out which tab was clicked
        TabInfo tabInfo = new TabInfo("Favoris", new favorisFragment(), args);
        AddTab(this, this.tabHost, spec, tabInfo);
        mapTabInfo.put(tabInfo.tag, tabInfo);

        //regions
        for (regionIndex = 0; regionIndex < regions.size(); regionIndex++) {
            tab = inflater.inflate(R.layout.custom_tabhost_parcours, tabHost.getTabWidget(), false);
            tab.setLayoutParams(params);
            label = (TextView) tab.findViewById(R.id.tabLabel);
            dividerSelected = (TextView) tab.findViewById(R.id.tabSelectedDivider);
            dividerSelected.setBackgroundResource(R.color.orange);
            String tabTag = null;

            List<Description> descriptions = regions.get(regionIndex).getDescriptions();
            // If several descriptions match the user language, the last one wins. If none match,
            // tabTag stays null: the label is empty and the tag is the region id.
            for (descriptionIndex = 0; descriptionIndex < descriptions.size(); descriptionIndex++) {
                // A region with titles in two languages, one matching idLng, shows only that
                // matching title.
                if (descriptions.get(descriptionIndex).getId_lang() == idLng)
                    tabTag = descriptions.get(descriptionIndex).getTitle();
            }
            label.setText(tabTag);
            favorisFragment regionFragment = new favorisFragment();
            Bundle regionArgs = new Bundle();
            regionArgs.putInt(PoiFavActivity.ID_REG, regions.get(regionIndex).getId());
            regionArgs.putInt(PoiFavActivity.ID_LANG, idLng);
            regionFragment.setArguments(regionArgs);
            // Falls back to the region id as the tag, so a region with id 12 and no title in the
            // user's language gets the tag "12" and an empty label.
            if (tabTag == null)
                tabTag = String.valueOf(regions.get(regionIndex).getId());
            spec = tabHost.newTabSpec(tabTag).setIndicator(tab);
            tabInfo = new TabInfo(tabTag, regionFragment, args);
            AddTab(this, this.tabHost, spec, tabInfo);
            mapTabInfo.put(tabInfo.tag, tabInfo);
        }
        // Registered only after all tabs are added, so building the tabs does not run
        // onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * TabFactory is an inner class, so it is created through the activity instance; every tab gets
     * its own factory that yields an empty placeholder view.
     */
    private static void AddTab(MonParcoursActivity activity, TabHost host, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        tabSpec.setContent(activity.new TabFactory(activity));
        host.addTab(tabSpec);
    }

    @Override
    protected void onResume() {
        // Other screens may change the shared selection while this one is hidden, so the badge is
        // recomputed each time the screen returns.
        super.onResume();
        AppController.getInstance().trackScreenView("Mon parcours");
        String nbr;
        if (fav_parc_list.size() > 99) {
            nbr = "99+";
        } else {
            nbr = Integer.toString(fav_parc_list.size());
        }
        nbrParcours.setText(nbr);
    }

    @Override
    protected void onStart() {
        // Also refreshes the badge here; onStart and onResume both run on each return, so the
        // badge is set twice with the same value.
        super.onStart();
        String nbr;
        if (fav_parc_list.size() > 99) {
            nbr = "99+";
        } else {
            nbr = Integer.toString(fav_parc_list.size());
        }
        nbrParcours.setText(nbr);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Uses the current tab index as the page index, relying on the tab/page pairing set up in
        // onCreate; every page must implement FragmentInterface for this cast to succeed.
        FragmentInterface fragment = (FragmentInterface) mPagerAdapter.instantiateItem(mViewPager, tabHost.getCurrentTab());
        if (fragment != null) {
            fragment.fragmentBecameVisible();
        }
        // btnActionCarte was assigned by initActionBar during onCreate, which always runs before
        // any onRestart.
        if(fav_parc_list.size()==0) {
            btnActionCarte.setVisibility(View.INVISIBLE);
            txtActionCarte.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Replaces the standard title bar with a custom view holding the back button, the title and
     * the map button.
     */
    private void initActionBar() {
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        final LayoutInflater mInflater = LayoutInflater.from(this);
        final View mCustomView = mInflater.inflate(R.layout.custom_action_bar_with_reset_parc, null);
        final TextView mTitleActionBar = (TextView) mCustomView.findViewById(R.id.title_action_bar);
        Utils.changeFont(getAssets(), mTitleActionBar);
        mTitleActionBar.setText(getResources().getString(R.string.parcours));
        if (getIntent().hasExtra("id")) {
            // In edit mode the title is taken from the stored parcours whose id matches the "id"
            // extra, read with a single ActiveAndroid query.
            parcours p = new Select().all().from(parcours.class).where("id like ?", getIntent().getLongExtra("id", 0)).executeSingle();
            mTitleActionBar.setText(p.getNameParc());
        }
        RelativeLayout layout = (RelativeLayout) mCustomView.findViewById(R.id.layout_action_bar);
        layout.setBackgroundResource(R.color.colorTextFav);
        ImageButton btnActionBack = (ImageButton) mCustomView.findViewById(R.id.btn_action_bar_back);
        btnActionBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        btnActionCarte = (ImageView) mCustomView.findViewById(R.id.btn_action_carte);
        txtActionCarte = mCustomView.findViewById(R.id.txt_btn_action_carte);
        // Starts hidden; only the button is hidden here, while its label keeps its layout
        // visibility until a reset or onRestart hides it.
        btnActionCarte.setVisibility(View.INVISIBLE);
        btnActionCarte.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showalertReset();
            }
        });

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
    }

    /**
     * Explains that points must be chosen before a route can be saved; it is shown only from the
     * save button when fav_parc_list is empty.
     */
    public void showalert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.save_parc));
        title.setBackgroundResource(R.color.colorTextFav);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(getResources().getString(R.string.to_create_parcours));
        Utils.changeFont(getAssets(), text);
        text.setTextSize(18);
        int pading_top = 20,
                pading_btm = 20;
        DisplayMetrics dmm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmm);
        float density = dmm.density;
        // Converts the 20 dp padding to pixels; at density 1.5 both top and bottom become 30 px.
        int top = (int) (pading_top * density);
        int btm = (int) (pading_btm * density);
        text.setPadding(0, top, 0, btm);
        text.setGravity(Gravity.CENTER);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_ok), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Width, height and gravity are applied through a copied attributes object before show,
        // while the animation style and gravity are then written straight into the window's
        // current attributes.
        final AlertDialog alert = alertDialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // The title divider is a platform view looked up by name, and it exists only once the
        // dialog has been shown, so this lookup follows show.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        divider.setBackgroundColor(getResources().getColor(R.color.colorTextFav));
    }

    /**
     * Shown by onBackPressed when a new route has a non-empty selection; Yes closes this screen
     * and calls CreateParcoursActivity.initCreateParcours, No only dismisses the dialog.
     */
    public void showalertQuit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        TextView title = new TextView(this);
        title.setText(R.string.txt_quitter);
        title.setBackgroundResource(R.color.colorTextFav);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(getResources().getString(R.string.quit_without_save_parcours));
        Utils.changeFont(getAssets(), text);
        text.setTextSize(18);
        int pading_top = 20,
                pading_btm = 20;
        DisplayMetrics dmm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmm);
        float density = dmm.density;
        int top = (int) (pading_top * density);
        int btm = (int) (pading_btm * density);
        text.setPadding(0, top, 0, btm);
        text.setGravity(Gravity.CENTER);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                finish();
                CreateParcoursActivity.initCreateParcours();
            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = alertDialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        divider.setBackgroundColor(getResources().getColor(R.color.colorTextFav));
    }

    /**
     * Asks before discarding the whole selection; it is opened from the map button in the action
     * bar.
     */
    public void showalertReset() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        TextView title = new TextView(this);
        title.setText("Reset");
        title.setBackgroundResource(R.color.colorTextFav);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(getResources().getString(R.string.reset_checked_poi));
        Utils.changeFont(getAssets(), text);
        text.setTextSize(18);
        int pading_top = 20,
                pading_btm = 20,
                padding_left = 10,
                padding_right = 10;
        DisplayMetrics dmm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dmm);
        float density = dmm.density;
        final int top = (int) (pading_top * density);
        final int btm = (int) (pading_btm * density);
        // Unlike the other two dialogs, the message also gets 10 dp side padding, 20 px each side
        // at density 2.0.
        final int left = (int) (padding_left * density);
        final int right = (int) (padding_right * density);

        text.setPadding(left, top, right, btm);
        text.setGravity(Gravity.CENTER);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // New empty lists are assigned rather than the old ones being cleared, so any code
                // still holding the previous list objects keeps their old contents.
                fav_parc_list = new ArrayList<>();
                poi_fav_parc_list = new ArrayList<>();

                // Gets the page fragment at the current tab index so it can redraw without the
                // choices it showed as selected.
                FragmentInterface fragment = (FragmentInterface) mPagerAdapter.instantiateItem(mViewPager, tabHost.getCurrentTab());
                String nbr;
                if (fav_parc_list.size() > 99) {
                    nbr = "99+";
                } else {
                    nbr = Integer.toString(fav_parc_list.size());
                }
                // The list was just emptied, so the badge always reads "0" here.
                nbrParcours.setText(nbr);
                if (fragment != null) {
                    PoiFavActivity.update = true;
                    fragment.fragmentBecameVisible();
                }
                btnActionCarte.setVisibility(View.INVISIBLE);
                txtActionCarte.setVisibility(View.INVISIBLE);

            }
        });
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = alertDialogBuilder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        divider.setBackgroundColor(getResources().getColor(R.color.colorTextFav));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the Calligraphy library can apply its fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Moves the orange underline to the newly selected tab and, once the pager exists, moves the
     * pager to the same index.
     */
    @Override
    public void onTabChanged(String tag) {
        clearTabStyles();
        int pos = this.tabHost.getCurrentTab();
        tabHost.getTabWidget().getChildAt(pos).findViewById(R.id.tabSelectedDivider).setVisibility(View.VISIBLE);
        // The saved tab is restored in onCreate before the pager exists; the pager restores its own page.
        if (mViewPager != null)
            this.mViewPager.setCurrentItem(pos);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        FragmentInterface fragment = (FragmentInterface) mPagerAdapter.instantiateItem(mViewPager, position);
        if (fragment != null) {
            PoiFavActivity.update = true;
            fragment.fragmentBecameVisible();
        }
        // Read before setCurrentTab below, so after a swipe pos still equals predPosition, while
        // after a tab tap onTabChanged has already moved the tab so pos equals the new position.
        int pos = this.tabHost.getCurrentTab();

        // A swipe changes scrollValue by one step of 150; a tap from page 1 to page 4 gives pos 4
        // and predPosition 1, adding 150 * 3 = 450.
        if (predPosition >= position) {
            if (pos - predPosition == 0) {
                scrollValue -= 150;
            } else {
                scrollValue -= 150 * (predPosition - pos);
            }
        } else {
            if (pos - predPosition == 0) {
                scrollValue += 150;
            } else {
                scrollValue += 150 * (pos - predPosition);
            }
        }
        this.tabHost.setCurrentTab(position);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int translation = 0;
        // The strip stays at the start until scrollValue reaches 300; at 450 with density 2.0 it
        // scrolls by (450 - 150) * 2 = 600 px.
        if (scrollValue >= 300) {
            translation = (int) ((scrollValue - 150) * density);
        }
        this.findViewById(R.id.sv).setScrollX(translation);
        predPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Supplies a zero-size empty view for each tab, so the tab host's own content area takes no
     * space and the ViewPager shows the pages.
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
     * In edit mode Back behaves like the save button and signals the caller; for a new route it
     * leaves at once when nothing is selected and otherwise asks before discarding the selection.
     */
    @Override
    public void onBackPressed() {
        if(!getIntent().hasExtra("id")){
            if (fav_parc_list.size() == 0) {

                super.onBackPressed();
                finish();
            } else {
                showalertQuit();

            }
        }else{
            CreateParcoursActivity.updatePoi = true;
            finish();
        }
    }

    /**
     * Records only the tab tag; the fragment and arguments passed to the constructor are not
     * stored.
     */
    private class TabInfo {
        private String tag;

        TabInfo(String tag, Fragment frg, Bundle args) {
            this.tag = tag;
        }

    }

}
