/*
 * Runs a paged image walkthrough in a ViewPager and ends it on the last page. The user's language
 * id comes from AppPreferences. It is mapped to a language code through the Configurations JSON
 * stored in the PREFS preferences file, and that code picks the French or English image set. The
 * adapter's constructor reads codeLang, so the language lookup must finish before the adapter is
 * created. Swiping past the last page or tapping through to it calls onBackPressed, which writes
 * firstLoadMonParcours as false.
 */
package tn.orange.tunisiepassion.demo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.utils.AppPreferences;

public class MonParcoursDemo extends FragmentActivity {

    int j = 1;
    /**
     * Index of the page most recently selected; written by onPageSelected and read by
     * onPageScrollStateChanged.
     */
    int pos_act;
    private ViewPager viewPager;
    private boolean show;
    private int idLng;
    private String codeLang;
    /**
     * Ten French pages, shown in array order: demo images 9 and 10 come first, then 1 to 8.
     */
    int[] imagesFR = {
            R.drawable.demo_mon_parcours9,
            R.drawable.demo_mon_parcours10,

            R.drawable.demo_mon_parcour1,
            R.drawable.demo_mon_parcour2,
            R.drawable.demo_mon_parcour3,
            R.drawable.demo_mon_parcour4,
            R.drawable.demo_mon_parcour5,
            R.drawable.demo_mon_parcour6,
            R.drawable.demo_mon_parcour7,
            R.drawable.demo_mon_parcour8
    };
    /**
     * Ten English pages, so index 9 is the last page in either set.
     */
    int[] imagesEN = {
            R.drawable.demo_monparcours_en_1,
            R.drawable.demo_monparcours_en_2,
            R.drawable.demo_monparcours_en_3,
            R.drawable.demo_monparcours_en_4,
            R.drawable.demo_monparcours_en_5,
            R.drawable.demo_monparcours_en_6,
            R.drawable.demo_monparcours_en_7,
            R.drawable.demo_monparcours_en_8,
            R.drawable.demo_monparcours_en_9,
            R.drawable.demo_monparcours_en_10
    };



    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_mon_parcours);

        AppPreferences appPrefs = new AppPreferences(getApplicationContext());
        this.idLng = appPrefs.getUser_lang();

        SharedPreferences sharedPreferences = getSharedPreferences("PREFS", MODE_PRIVATE);
        Gson gson = new Gson();
        // The stored configuration is a Gson-serialized Configurations object under the key
        // configurationMaster.
        String json = sharedPreferences.getString("configurationMaster", null);
        Configurations config = null;

        if (json != null) {
            config = gson.fromJson(json, Configurations.class);
        }

        ArrayList<Langue_nv> langues = config.getLangues();

        // The break keeps the first language whose id matches. That language's code then chooses
        // the image set.
        for (int i = 0; i < langues.size(); i++) {
            if (langues.get(i).getIdlng() == this.idLng) {
                this.codeLang = langues.get(i).getCodelng();
                break;
            }
        }


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImgMonParcoursDemoAdapter adapter = new ImgMonParcoursDemoAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            boolean mPageEnd;
            boolean callHappened;

            @Override
            public void onPageScrollStateChanged(int position) {
                // 9 is the last index of the ten-entry image arrays. A state change while the last
                // page is selected marks a possible swipe past the end.
                if (pos_act == 9)
                    mPageEnd = true;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

                // Example: on page 9 the user drags left, so onPageScrollStateChanged sets
                // mPageEnd and the next onPageScrolled reports arg0 9, which closes the demo.
                // callHappened stops a second call. Any other scroll clears mPageEnd.
                if (mPageEnd && arg0 == 9 && callHappened == false && !show) {

                    onBackPressed();
                    mPageEnd = false;
                    callHappened = true;

                } else {
                    mPageEnd = false;

                }

            }

            @Override
            public void onPageSelected(int position) {
                pos_act = position;


            }
        });
    }

    public class ImgMonParcoursDemoAdapter extends FragmentPagerAdapter {

        private int[] images;
        DisplayImageOptions options;

        public ImgMonParcoursDemoAdapter(FragmentManager fm) {

            super(fm);

            // Any language code other than "fr" selects the English images.
            if (codeLang.equals("fr")) {
                images = imagesFR;
            } else {
                images = imagesEN;
            }
        }

        @Override
        public Fragment getItem(int position) {
            // The position is passed through the constructor, which keeps it in the arguments, so
            // each page shows images[position].
            return new ImageDemoParcoursFragment(position);

        }

        @Override
        public int getCount() {
            // The page count comes from the chosen array, which is 10 for either language.
            return images.length;

        }

        // Static, with a no-argument constructor and the position in its arguments, so the
        // framework can recreate it after a rotation or a process restore.
        public static class ImageDemoParcoursFragment extends Fragment {
            int pos;

            public ImageDemoParcoursFragment() {
            }

            public ImageDemoParcoursFragment(int position) {
                pos = position;
                Bundle args = new Bundle();
                args.putInt("position", position);
                setArguments(args);
            }

            @Override
            public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // The page is read back from the arguments rather than the field, so a fragment
                // the framework recreates still shows its own image.
                pos = getArguments().getInt("position");
                // The image array lives in the pager's adapter, so the fragment reaches it through
                // the hosting activity's ViewPager.
                final MonParcoursDemo demo = (MonParcoursDemo) getActivity();
                final ViewPager viewPager = demo.viewPager;
                View rootView = inflater.inflate(R.layout.image_demo_parcours_fragment, container, false);
                ImageView image = (ImageView) rootView.findViewById(R.id.image);
                image.setBackgroundDrawable(getResources().getDrawable(((ImgMonParcoursDemoAdapter) viewPager.getAdapter()).images[pos]));

                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // getCurrentItem returns the new index right after setCurrentItem. Tapping
                        // the image on page 8 moves to page 9 and closes the demo at once.
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                        if (viewPager.getCurrentItem() == 9) {
                            demo.onBackPressed();
                        }
                    }

                });

                return rootView;
            }


        }

    }

    @Override
    public void onBackPressed() {

        // The default back handling runs first. The pending transition then replaces the exit
        // animation with left-to-right slides.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        //shared preferences
        SharedPreferences sp1 = getSharedPreferences("mon_parcours", MODE_PRIVATE);
        SharedPreferences.Editor spe1 = sp1.edit();
        // commit writes the flag synchronously before the method returns.
        spe1.putBoolean("firstLoadMonParcours", false);
        spe1.commit();
    }
}
