/*
 * Shows the welcome screen as two ViewPagers kept in step: a top pager filled by
 * WelcomePageAdapter and a lower strip with one fragment per region, each page 40% of the strip's
 * width. The region list comes from a configuration saved as JSON under "configurationMaster" in
 * the "PREFS" preferences, and the user language from AppPreferences is passed to both adapters.
 * While the "firstLoadWelcomeActivity" flag in "btn_parc_alter" is true or absent, the region demo
 * is also started with the same regions and language. A "new_region" id in the intent selects the
 * matching page in both pagers, and each selection in the top pager moves the strip and swaps the
 * pin images.
 */
package tn.orange.tunisiepassion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

import tn.orange.tunisiepassion.adapters.WelcomePageAdapter;
import tn.orange.tunisiepassion.adapters.listRegionAdapter;
import tn.orange.tunisiepassion.demo.RegionDemoFragment;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.AppPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class WelcomeActivity extends BaseSampleActivity {

    WelcomePageAdapter adapter;
    /**
     * Static, so the top pager set in onCreate can be read through the class as well as the
     * instance.
     */
    public static ViewPager viewPager;
    Button btnStart , btninfo;
    Configurations localConfig;
    /**
     * The lower strip of region fragments; it only moves when the top pager's listener or the
     * "new_region" lookup moves it.
     */
    private ViewPager mViewPager;
    boolean show = true;
    int scrollValue =0;
    int predPosition =0;
    TextView previousText;
    int posGrid =0;
    int pos;
    ImageView previousImg;
    listRegionAdapter regionItemAdapter ;
    int idNewRegion ;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to every view this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


            // localConfig is only assigned when a saved JSON string exists under this key.
            final SharedPreferences prefs = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = prefs.getString("configurationMaster", null);
            if (json != null) {
                localConfig = gson.fromJson(json, Configurations.class);
            }


        AppPreferences app_pref = new AppPreferences(this);
        final int idLng = app_pref.getUser_lang();

        // The order of this list fixes the page index in both pagers: region i is page i of the
        // top pager and fragment i of the strip.
        final List<Region_nv> regions = localConfig.getRegions();
        // refrencer les preferences
        final SharedPreferences prefs1 = getSharedPreferences("btn_parc_alter", Context.MODE_PRIVATE);
        // The default of true means a missing key counts as a first load.
        boolean load = prefs1.getBoolean("firstLoadWelcomeActivity", true);
        if (load) {
            Intent intentWelcomeDemo = new Intent(WelcomeActivity.this, RegionDemoFragment.class);
            // The cast fails at runtime unless the concrete list object is Serializable.
            intentWelcomeDemo.putExtra("regions", (Serializable) regions);
            intentWelcomeDemo.putExtra("lang", idLng);
            startActivity(intentWelcomeDemo);
        }

            viewPager = (ViewPager) findViewById(R.id.view_pager_welcome);
            mViewPager = (ViewPager) super.findViewById(R.id.view_pager_region);

            adapter = new WelcomePageAdapter(WelcomeActivity.this,
                    regions, idLng);
            viewPager.setAdapter(adapter);

            List<Fragment> fragments = new Vector<Fragment>();
            for (int i = 0; i < regions.size(); i++) {
                // The index i handed to each fragment matches its page position, so fragment i
                // lines up with page i of the top pager.
                fragments.add(new listRegionAdapter(regions.get(i), idLng, i));
            }

            // PagerAdapter here is the private inner class below, not the support library class of
            // the same name.
            final PagerAdapter mPagerAdapter = new PagerAdapter(
                    getSupportFragmentManager(), fragments);
            mViewPager.setAdapter(mPagerAdapter);
            // Keeping as many offscreen pages as there are regions keeps every fragment alive, so
            // instantiateItem in the listener can return a fragment whose view still exists.
            mViewPager.setOffscreenPageLimit(regions.size());

        // get back the new_region id
        if (getIntent().hasExtra("new_region")){
            // The loop does not stop at the first match, so with duplicate ids the last one wins;
            // for region ids [3, 7, 9] and new_region 7 both pagers go to index 1.
            idNewRegion = getIntent().getIntExtra("new_region" , 0);

            for (int i=0 ; i < regions.size(); i++){
                if (regions.get(i).getId() == idNewRegion){
                    viewPager.setCurrentItem(i);
                    mViewPager.setCurrentItem(i);
                }
            }

        }

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                                  // Starts at 0, so the first selection resets the pin
                                                  // of page 0.
                                                  private int prevIndex;


                                                  @Override
                                                  public void onPageSelected(int arg0) {
                                                      // The strip follows every selection in the top
                                                      // pager, keeping the two indices equal.
                                                      mViewPager.setCurrentItem(arg0);
                                                      try {
                                                          // For a page already added, FragmentPagerAdapter's
                                                          // instantiateItem returns the existing fragment, so
                                                          // this reaches the live view of the newly selected
                                                          // region and gives it the enlarged pin.
                                                          listRegionAdapter lra = (listRegionAdapter) mPagerAdapter
                                                                  .instantiateItem(mViewPager, mViewPager.getCurrentItem());
                                                          
                                                          ImageView img = (ImageView) lra.getView().findViewById(R.id.pin_region);
                                                          img.setImageResource(R.drawable.pin_orange_agrandi);

                                                          // color to old item  to initial
                                                          lra = (listRegionAdapter) mPagerAdapter
                                                                  .instantiateItem(mViewPager, prevIndex);
                                                    
                                                          // Any exception in this block, such as a fragment
                                                          // with no view yet, is swallowed, so the pins are
                                                          // left as they were and prevIndex is still updated.
                                                          img = (ImageView) lra.getView().findViewById(R.id.pin_region);
                                                          img.setImageResource(R.drawable.pin_orange_transparent);
                                                      } catch (Exception e) {

                                                      }


                                                      // Stored after the pins are set, so the next
                                                      // selection resets this page's pin to transparent.
                                                      prevIndex = arg0;
                                                  }


                                                  @Override
                                                  public void onPageScrolled(int arg0, float arg1, int arg2) {
                                                  }

                                                  @Override
                                                  public void onPageScrollStateChanged(int arg0) {
                                                  }

                                              }
            );

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so the finishing activity slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    private class PagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes 0.4 of the strip's width, so about two and a half regions show at
            // once.
            return (.4f);
        }
    }
}
