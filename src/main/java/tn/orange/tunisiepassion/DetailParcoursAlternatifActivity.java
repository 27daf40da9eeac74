/*
 * Shows the detail screen of one route received as the "parcours" extra: header image, title,
 * difficulty badge, rating, and five sections in a ViewPager tied to a row of TabHost tabs. The
 * tabs only carry indicators and have empty content. onTabChanged moves the pager, and
 * onPageSelected selects the tab and scrolls the tab strip, keeping both on the same index. The
 * route and the rating views are static, so they hold whatever the latest onCreate set. Facebook
 * sharing goes through login and then share, using the static SimpleFacebook handle set in
 * onResume.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import tn.orange.tunisiepassion.adapters.pagerParcAlternatifAdapter;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.fragments.ParcConseilFragment;
import tn.orange.tunisiepassion.fragments.ParcEquipementFragment;
import tn.orange.tunisiepassion.fragments.ParcLieuFragment;
import tn.orange.tunisiepassion.fragments.ParcPresentationFragment;
import tn.orange.tunisiepassion.fragments.ParcSyRendreFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailParcoursAlternatifActivity extends FragmentActivity implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    private TabHost mTabHost;
    private ViewPager mViewPager;
    /**
     * Maps each tab label to its TabInfo.
     */
    private HashMap<String, TabInfo> mapTabInfo = new HashMap<String, DetailParcoursAlternatifActivity.TabInfo>();
    private pagerParcAlternatifAdapter mPagerAdapter;
    private LayoutInflater inflater;
    private View tab;
    private TextView label, divider,dividerSelected;
    public TabHost.TabSpec spec;

    public static Parc_alternatif parc;
    /**
     * Layout applied to every tab indicator, giving each the same 0.5 weight.
     */
    public static final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
    TextView titreParc;
    public static RatingBar rating;
    public static TextView txt_rating;
    private TabInfo tabInfo;
    /**
     * Running offset, moved in steps of 150, that onPageSelected turns into the tab strip's
     * horizontal scroll.
     */
    int scrollValue = 0;// used to move the scroll bar
    /**
     * Page index from the previous onPageSelected call; comparing it with the new page gives the
     * direction and the number of steps.
     */
    int predPosition = 0;// used to save the postion of fragment
    private static SimpleFacebook mSimpleFacebook;
    Permission[] permissions;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_parcours_alternatif);
        parc = (Parc_alternatif) getIntent().getSerializableExtra("parcours");
        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_action_bar_back);
        ImageView imgParc = (ImageView) findViewById(R.id.img_parc);
        titreParc = (TextView) findViewById(R.id.txt_parc_title);
        rating = (RatingBar) findViewById(R.id.bar_rating);
        txt_rating = (TextView) findViewById(R.id.txt_rating);

        // Must exist before intialiseViewPager, which clears and refills it.
        fragments = new Vector<Fragment>();
        // Initialize the TabHost
        initialiseTabHost(savedInstanceState);
        // Intialise ViewPager
        intialiseViewPager();
        // Restores the selected tab by the tag saved in onSaveInstanceState, once the pager the
        // tab change moves exists.
        if (savedInstanceState != null) {
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
        titreParc.setText(parc.getName());
        String imagePrincipal = null;
        int f = 0;
        Boolean trouve=false;
        // With no pictures the image view keeps whatever the layout shows. Otherwise the first
        // picture flagged primary is used, with picture 0 as the fallback; for example, flags
        // false, true, true pick the second picture.
        if (parc.getPictures().size()!=0){
            while (f<parc.getPictures().size() && !trouve){
                if (parc.getPictures().get(f).isPramaryImg() == true) {
                    imagePrincipal = parc.getPictures().get(f).getImage();
                    trouve=true;
                }
                f++;
            }
            if (!trouve){
                imagePrincipal=parc.getPictures().get(0).getImage();
            }

            String url = "http://media.example/uploads/parcours/" + imagePrincipal;
            ImageLoader imageLoader = ImageLoader.getInstance();
            // A copy already in the image loader's disk cache is shown straight from its path.
            // Otherwise the loader downloads the image with a placeholder for loading, an empty
            // address or a failure, and caches it in memory and on disk.
            File file = imageLoader.getDiscCache().get(url);

            if (!file.exists()) {
                Log.d("cashh","file not exist");
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_loading_img)
                        .showImageForEmptyUri(R.drawable.img_loading_img)
                        .showImageOnFail(R.drawable.img_loading_img)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();

                imageLoader.displayImage(url, imgParc, options);
            }
            else {
                imgParc.setImageURI(Uri.parse(file.getAbsolutePath()));
            }
        }


        TextView difficulté = (TextView) findViewById(R.id.text_difficulte);
        // Difficulty 1, 2 and 3 each map to a label and a color; any other value hides the badge.
        if (parc.getDificulte() == 1) {
            difficulté.setVisibility(View.VISIBLE);
            difficulté.setText("facile");
            difficulté.setBackgroundColor(getResources().getColor(R.color.facile));
        } else if (parc.getDificulte() == 2) {
            difficulté.setVisibility(View.VISIBLE);
            difficulté.setText("moyenne");
            difficulté.setBackgroundColor(getResources().getColor(R.color.moyen));
        } else if (parc.getDificulte() == 3) {
            difficulté.setVisibility(View.VISIBLE);
            difficulté.setText("difficile");
            difficulté.setBackgroundColor(getResources().getColor(R.color.difficile));
        } else {
            difficulté.setVisibility(View.GONE);
        }


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        rating.setRating(parc.getRating());
        // Shows the review count followed by "avis", e.g. 12 gives "12 avis".
        txt_rating.setText(parc.getRatingTotal() + " avis");

        permissions = new Permission[] {
                Permission.PUBLISH_ACTION

        };

        // Installs the global Facebook configuration with the publish permission before onResume
        // obtains the SimpleFacebook instance.
        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder().setAppId("YOUR_FACEBOOK_APP_ID").setNamespace("TunisiePassion").setPermissions(permissions).build();

        SimpleFacebook.setConfiguration(configuration);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // onCreate reads this tag back to reselect the tab after the activity is recreated.
        outState.putString("tab", mTabHost.getCurrentTabTag()); //save the tab selected
        super.onSaveInstanceState(outState);
    }


    List<Fragment> fragments;

    /**
     * Intialise ViewPager
     */

    private void intialiseViewPager() {
        // The fragments are added in the same order as the tab labels, so a tab index and a page
        // index name the same section.
        fragments.clear();
        fragments.add(Fragment.instantiate(this, ParcPresentationFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ParcSyRendreFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ParcLieuFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ParcConseilFragment.class.getName()));
        fragments.add(Fragment.instantiate(this, ParcEquipementFragment.class.getName()));
        this.mPagerAdapter = new pagerParcAlternatifAdapter(super.getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) super.findViewById(R.id.viewpager);
        mViewPager.setAdapter(this.mPagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // A limit of 5 pages on each side keeps all five section fragments alive while swiping.
        mViewPager.setOffscreenPageLimit(5);
    }

    /**
     * Initialise the Tab Host
     */

    private void initialiseTabHost(Bundle args) {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() is needed before addTab because this TabHost is looked up by id rather than
        // hosted by a TabActivity.
        mTabHost.setup();
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        final List<String> labels = new ArrayList<String>();
        labels.add("présentation");
        labels.add("s'y rendre");
        labels.add("lieux");
        labels.add("conseils");
        labels.add("équipements");
        // Builds five tabs, one per label; each label serves as both the tab tag and the indicator
        // text.
        int i = 0;
        while (i < 5) {
            tab = inflater.inflate(R.layout.custum_tabhost_parc_alternatif, mTabHost.getTabWidget(), false);
            tab.setLayoutParams(params);
            label = (TextView) tab.findViewById(R.id.tabLabel);
            label.setText(labels.get(i));
            // dividerSelected and divider both look up tabSelectedDivider, so the color set here
            // and the visibility set below apply to the same view. Only tab 0 starts in the
            // selected style, matching the pager's first page.
            dividerSelected = ((TextView) tab.findViewById(R.id.tabSelectedDivider));
            dividerSelected.setBackgroundColor(getResources().getColor(R.color.colorBackParcAlternatif));
            divider = ((TextView) tab.findViewById(R.id.tabSelectedDivider));
            if (i == 0) {
                divider.setVisibility(View.VISIBLE);
                label.setTextColor(getResources().getColor(R.color.colorBackParcAlternatif));
            }
            spec = mTabHost.newTabSpec(labels.get(i)).setIndicator(tab);
            // TabInfo keeps only the tag; the fragment passed in is not stored.
            tabInfo = new TabInfo(labels.get(i), new ParcPresentationFragment());
            AddTab(this, this.mTabHost, spec, tabInfo);
            mapTabInfo.put(tabInfo.tag, tabInfo);
            i++;


        }
        // The listener is attached only after every tab is added. Adding the first tab selects it,
        // and onTabChanged would then reach mViewPager, which is still unset at this point in
        // onCreate.
        mTabHost.setOnTabChangedListener(this);

    }

    /**
     * Add Tab content to the Tabhost
     */
    private static void AddTab(DetailParcoursAlternatifActivity activity, TabHost tabHost, TabHost.TabSpec tabSpec, TabInfo tabInfo) {
        // Attach a Tab view factory to the spec
        tabSpec.setContent(activity.new TabFactory(activity));
        // Each tab's content is a zero-size empty view; the section itself is shown by the
        // ViewPager.
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        // Resets every tab to the unselected style, then highlights the current tab's divider and
        // label and moves the pager to the same index.
        clearTabStyles();
        int pos = this.mTabHost.getCurrentTab();
        final View tabb = this.mTabHost.getTabWidget().getChildAt(pos);
        ((TextView) tabb.findViewById(R.id.tabSelectedDivider)).setVisibility(View.VISIBLE);
        TextView text = (TextView) tabb.findViewById(R.id.tabLabel);
        text.setTextColor(getResources().getColor(R.color.colorBackParcAlternatif));
        mViewPager.setCurrentItem(pos);

    }

    private void clearTabStyles() {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            tab = mTabHost.getTabWidget().getChildAt(i);
            TextView text = (TextView) tab.findViewById(R.id.tabLabel);
            text.setTextColor(getResources().getColor(R.color.colorTextTabHost));
            tab.findViewById(R.id.tabSelectedDivider).setVisibility(View.GONE);

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        int pos = this.mTabHost.getCurrentTab();
        // pos is the tab shown before this page change. After a swipe it still equals
        // predPosition, so the offset moves one 150 step. After a tab click it already equals the
        // new page, so the offset moves 150 per tab jumped. For example, clicking from tab 0 to
        // tab 3 adds 450, and swiping from 3 to 2 subtracts 150.
        if (predPosition < position) {
            if (pos - predPosition == 0) {
                scrollValue += 150;
            } else {
                scrollValue += (pos - predPosition) * 150;
            }
        } else {
            if (pos - predPosition == 0) {
                scrollValue -= 150;
            } else {
                scrollValue -= (predPosition - pos) * 150;
            }
        }
        // Selecting the tab fires onTabChanged, which restyles the tabs and asks the pager for
        // this same page.
        mTabHost.setCurrentTab(position);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float density = dm.density;
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int moveBarSecondPage = 0;
        // The strip only scrolls once the offset reaches 300, and then by (offset − 150) times the
        // screen density. An offset of 450 at density 2.0 scrolls 600 pixels, while an offset of
        // 150 resets the scroll to 0.
        if (scrollValue >= 300) {
            moveBarSecondPage = (int) ((scrollValue - 150) * density);
        }
        findViewById(R.id.sv).setScrollX(moveBarSecondPage);
        predPosition = position;

    }

    /**
     * Supplies each tab's content as an empty view with zero minimum size. It is an inner class,
     * which is why AddTab creates it with activity.new.
     */
    class TabFactory implements TabHost.TabContentFactory {
        private final Context mContext;
        public TabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Maintains extrinsic info of a tab's construct
     */
    private class TabInfo {
        private String tag;

        TabInfo(String tag, Fragment fragment) {
            this.tag = tag;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Rebuilds and installs the configuration, then logs in through the handle set in onResume.
     * Only onLogin continues, into share; a refused permission shows a fixed French toast, and
     * failures and exceptions are dropped without any message.
     */
    public void login( final Activity activity, final String message,final String title,final String imageurl,final String link) {
        final SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
                .setAppId("YOUR_FACEBOOK_APP_ID")
                .setNamespace("TunisiePassion")
                .setPermissions(permissions)
                .build();

        SimpleFacebook.setConfiguration(configuration);
        mSimpleFacebook.login(new OnLoginListener() {
            @Override
            public void onFail(String reason) {
            }

            @Override
            public void onException(Throwable throwable) {

            }

            @Override
            public void onThinking() {
            }

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {
                Toast.makeText(activity, "Vous n'avez pas accepté les permissions", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onLogin() {
                share(message, title, imageurl, link);
            }
        });
    }
    /**
     * message becomes the post description, title fills both name and caption, and imageurl
     * becomes the picture. The post is published through SimpleFacebook.getInstance(), and every
     * result callback is empty.
     */
    public void share(String message, String title, String imageurl, String link) {
        Feed feed = new Feed.Builder()
                .setDescription(message)
                .setName(title)
                .setCaption(title)
                .setPicture(imageurl)
                .setLink(link)
                .build();
        SimpleFacebook.getInstance().publish(feed, true, new OnPublishListener() {
            @Override
            public void onException(Throwable throwable) {

            }
            @Override
            public void onThinking() {
            }
            @Override
            public void onFail(String reason) {

            }
            @Override
            public void onComplete(String response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Passes the result to SimpleFacebook before super so the pending login can complete; this
        // relies on onResume having set the static handle.
        mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    public void onResume() {
        super.onResume();
        // Refreshes the static handle on every resume, since login and onActivityResult use it.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
    }
    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow the finish started by super.onBackPressed, so the
        // slide-in-left, slide-out-right animation replaces the default transition.
        super.onBackPressed();

        // below line is just for animation
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
