/*
 * Plays a scripted demo of the region screen from the list of regions passed in the intent. It
 * builds two welcome panels from the first two regions, each with a title, an HTML description in
 * a WebView and an image read from internal storage, and puts them in one horizontal strip. It
 * also builds a row of pins with one item per region. The strip then slides out and back, then the
 * pin row does the same, and at the end an overlay is added whose tap, like the back key, finishes
 * the activity after storing firstLoadWelcomeActivity as false.
 */
package tn.orange.tunisiepassion.demo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RegionDemoFragment extends Activity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // The preference is written after the default back handling, with commit so it is saved
        // synchronously.
        super.onBackPressed();
        //shared preferences
        SharedPreferences sp1 = getSharedPreferences("btn_parc_alter", MODE_PRIVATE);
        SharedPreferences.Editor spe1 = sp1.edit();
        spe1.putBoolean("firstLoadWelcomeActivity", false);
        spe1.commit();
        finish();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_demo_region);

        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linear_welcome);
        final LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.linear_region);
        // The list needs at least two regions, because indices 0 and 1 are read below. Without a
        // "lang" extra, 31 is used as the language id.
        List<Region_nv> regions = (List<Region_nv>) getIntent().getSerializableExtra("regions");
        int idLangue = getIntent().getIntExtra("lang", 31);

        View viewWelcome1 = getLayoutInflater().inflate(R.layout.fragment_welcome_demo, null);
        //declaration des elements
        TextView txtNameRegion = (TextView) viewWelcome1.findViewById(R.id.txt_welcome_name_region);
        WebView txtDesc = (WebView) viewWelcome1.findViewById(R.id.txt_welcome_desc);

        //rtl pour arabe et chinois
        String direction = "direction: ltr;";
        // Arabic and Chinese switch the description's CSS to right-to-left.
        if (Utils.getUserLanguage(RegionDemoFragment.this).equals("ar") || Utils.getUserLanguage(RegionDemoFragment.this).equals("zh")) {
            direction = "direction: rtl;";
        }

        String regionName = null;
        String regionDesc = null;

        List<Description> descriptions = regions.get(0).getDescriptions();
        // The loop does not break, so if several descriptions share the language id, the last one
        // wins.
        for (int j = 0; j < descriptions.size(); j++) {
            if (descriptions.get(j).getId_lang() == idLangue) {
                regionName = descriptions.get(j).getTitle();
                regionDesc = descriptions.get(j).getDescription();
            }
        }
        // The CSS loads helveticabold.ttf from the app assets and renders the description as
        // white, justified, shadowed text.
        String pish = "<html><head>" +
                "<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helveticabold.ttf\")} body { " + direction + " color: #fff ;font-family: MyFont; font-size: large;text-align: justify;text-shadow: 3px 2px 6px rgba(0, 0, 0, 0.52);}</style></head><body>";
        String pas = "</body></html>";
        String myHtmlString = pish + regionDesc + pas;


        //WEBVIEW
        txtDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txtDesc.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);

        ImageView imgWelcome = (ImageView) viewWelcome1.findViewById(R.id.view_welcome);
        Bitmap mImages = null;
        try {
            // getImg names a file in the app's private storage. If opening or decoding it fails,
            // the bitmap stays null and the ImageView shows nothing.
            FileInputStream fis = openFileInput(regions.get(0).getImg());
            mImages = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgWelcome.setImageBitmap(mImages);


        //rendre la webview transparent après le chargement des donnees
        txtDesc.setBackgroundColor(0x00000000);
//assigner les valeurs
        txtNameRegion.setText(regionName);


        // The second panel repeats the first panel's steps for region index 1, reusing the same
        // HTML head and tail.
        View viewWelcome2 = getLayoutInflater().inflate(R.layout.fragment_welcome_demo, null);
        //declaration des elements
        TextView txtNameRegion2 = (TextView) viewWelcome2.findViewById(R.id.txt_welcome_name_region);
        WebView txtDesc2 = (WebView) viewWelcome2.findViewById(R.id.txt_welcome_desc);
        ImageView imgWelcome2 = (ImageView) viewWelcome2.findViewById(R.id.view_welcome);

        String regionName2 = null;
        String regionDesc2 = null;

        List<Description> descriptions2 = regions.get(1).getDescriptions();
        for (int j = 0; j < descriptions2.size(); j++) {
            if (descriptions2.get(j).getId_lang() == idLangue) {
                regionName2 = descriptions2.get(j).getTitle();
                regionDesc2 = descriptions2.get(j).getDescription();
            }
        }


        String myHtmlString2 = pish + regionDesc2 + pas;


        //WEBVIEW
        txtDesc2.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txtDesc2.loadDataWithBaseURL(null, myHtmlString2, "text/html", "UTF-8", null);


        Bitmap mImages2 = null;
        try {
            FileInputStream fis2 = openFileInput(regions.get(1).getImg());
            mImages2 = BitmapFactory.decodeStream(fis2);
            fis2.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        imgWelcome2.setImageBitmap(mImages2);


        //rendre la webview transparent après le chargement des donnees
        txtDesc2.setBackgroundColor(0x00000000);

        //assigner les valeurs
        txtNameRegion2.setText(regionName2);

        //Ajout des deux vues au linear layout
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Converts 360 dp to pixels; for example, a density of 2.0 gives 720 px per panel.
        int width = (int) (360 * density);
        viewWelcome1.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        viewWelcome2.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout1.addView(viewWelcome1);
        linearLayout1.addView(viewWelcome2);

        // Slides the strip 600 px left over 1000 ms. One REVERSE repeat brings it back, so the
        // full movement takes 2000 ms.
        final TranslateAnimation animation = new TranslateAnimation(0, -600, 0, 0);
        animation.setDuration(1000);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);

        // Same pattern for the pin row at half the distance: 300 px left and back.
        final TranslateAnimation animation2 = new TranslateAnimation(0, -300, 0, 0);
        animation2.setDuration(1000);
        animation2.setRepeatCount(1);
        animation2.setRepeatMode(Animation.REVERSE);

        linearLayout1.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pin row starts moving only after the strip's animation, including its
                // reverse pass, has ended.
                linearLayout2.startAnimation(animation2);

            }
        });

        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The demo_parc_alternatif overlay is added last, after both animations. Tapping
                // it ends the demo through onBackPressed.
                RelativeLayout rl =(RelativeLayout)findViewById(R.id.main_rl);

                View demoParcAlt = getLayoutInflater().inflate(R.layout.demo_parc_alternatif, null);
                rl.addView(demoParcAlt);

                demoParcAlt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       onBackPressed();
                    }
                });
            }
        });

        // Each region gets one pin item, titled from its description in the chosen language.
        for (int i = 0; i < regions.size(); i++) {
            //recupération du view item_list_region
            View viewRegion = getLayoutInflater().inflate(R.layout.item_list_region, null);

            //declaration des elements
            ImageView img = (ImageView) viewRegion.findViewById(R.id.pin_region);
            TextView txtTitle = (TextView) viewRegion.findViewById(R.id.txt_name_region);
            List<Description> descriptionsReg = regions.get(i).getDescriptions();
            for (int j = 0; j < descriptionsReg.size(); j++) {
                if (descriptionsReg.get(j).getId_lang() == idLangue) {
                    txtTitle.setText(descriptionsReg.get(j).getTitle());
                }
            }

            //assigner les valeurs

            img.setImageResource(R.drawable.pin_orange_transparent);
            Utils.changeFont(getAssets(), txtTitle);

            //ajout du view "viewRegion" dans linearLayout2

            int widthRegion = (int) (150 * density);
            viewRegion.setLayoutParams(new LinearLayout.LayoutParams(widthRegion, ViewGroup.LayoutParams.MATCH_PARENT));
            linearLayout2.addView(viewRegion);

        }


    }


}
