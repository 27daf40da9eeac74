/*
 * Builds the home screen for one region taken from a cached JSON configuration, and shows the
 * current weather for that region. onCreate reads the region id from the intent, finds the
 * matching region, and calls customizingTheme. customizingTheme picks a layout and hands each slot
 * to customizingLayout, which styles and wires the views for one rubrique. onCreate then sets the
 * action bar title and, when online, starts JSONWeatherTask. That task fetches and parses the
 * weather off the UI thread, then adds one condition view to fl. The shared static currentRegion
 * links these steps, so it must be set before customizingTheme runs.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Layout;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.Title;
import tn.orange.tunisiepassion.entities.Weather;
import tn.orange.tunisiepassion.parsers.JSONWeatherParser;
import tn.orange.tunisiepassion.parsers.WeatherHttpClient;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;
import tn.orange.tunisiepassion.views.meteo.FogMoonIV;
import tn.orange.tunisiepassion.views.meteo.FogSunIV;
import tn.orange.tunisiepassion.views.meteo.IcyMoonIV;
import tn.orange.tunisiepassion.views.meteo.IcySunIV;
import tn.orange.tunisiepassion.views.meteo.PartlyCloudyIV;
import tn.orange.tunisiepassion.views.meteo.PartlyCloudyIVn;
import tn.orange.tunisiepassion.views.meteo.SleetIV;
import tn.orange.tunisiepassion.views.meteo.SnowDayIV;
import tn.orange.tunisiepassion.views.meteo.SnowNightIV;
import tn.orange.tunisiepassion.views.meteo.SunImageView;
import tn.orange.tunisiepassion.views.meteo.ThunderMoonIV;
import tn.orange.tunisiepassion.views.meteo.ThunderSunIV;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomeActivity extends Activity {
    ActionBar actionBar;
    TextView txtMeteo;
    Weather weather;
    Button buttonMeteo;
    /**
     * Static, so it is shared by every instance and is read by customizingLayout; onCreate only
     * assigns it when an id matches, so otherwise it keeps whatever a previous instance stored.
     */
    public static Region_nv currentRegion;
    /**
     * The click listener in onCreate declares its own local firstRub, so this static field is not
     * assigned anywhere in this class.
     */
    public static Rubrique firstRub;
    private String title;
    LinearLayout fl;
    /**
     * Region id from the intent extra "id_region"; it defaults to 0 when the extra is absent, and
     * is forwarded to the activities launched from this screen.
     */
    int idRegion;
    /**
     * Square size shared by every weather view added to fl; set in onCreate before the task
     * starts.
     */
    ViewGroup.LayoutParams lp;
    AppController application;
    Configurations localConfig;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets that library apply custom
        // fonts to views inflated by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This layout is replaced by customizingTheme below, so the findViewById calls after that
        // point resolve in the layout it picks.
        setContentView(R.layout.activity_home);
        application = ((AppController) getApplication());
        // le id_region
        Intent i = getIntent();
        idRegion = i.getIntExtra("id_region", 0);
        SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
        Gson gson = new Gson();
        // The configuration is stored as a Gson JSON string under "configurationMaster" in the
        // private "PREFS" preferences; localConfig is only filled when that key exists.
        String json = prefs.getString("configurationMaster", null);
        if (json != null) {
            localConfig = gson.fromJson(json, Configurations.class);
        }
        List<Region_nv> regions = localConfig.getRegions();
        // There is no break, so if several regions share the id, the last one in the list becomes
        // currentRegion.
        for (int k = 0; k < regions.size(); k++) {
            if (regions.get(k).getId() == idRegion) {
                currentRegion = regions.get(k);
            }
        }

        AppPreferences prefU = new AppPreferences(this);
        int idLangue = prefU.getUser_lang();
        //initialisation customizations

        customizingTheme(currentRegion.layout, idLangue);


        // Takes the title of the first description whose language matches the user's language; if
        // none matches, title keeps its previous value (null on first use).
        for (int i2 = 0; i2 < currentRegion.getDescriptions().size(); i2++) {
            if (currentRegion.getDescriptions().get(i2).getId_lang() == idLangue) {
                title = currentRegion.getDescriptions().get(i2).getTitle();
                break;
            }
        }
        // Runs after the title loop because initActionBar shows the title field.
        this.initActionBar(idLangue);
        txtMeteo = (TextView) findViewById(R.id.txt_home_meteo);
        buttonMeteo = (Button) findViewById(R.id.btn_home_meteo);

        // The blank texts set here are placeholders until the weather task or the offline branch
        // writes the temperature.
        Utils.changeFont(getAssets(), txtMeteo);
        txtMeteo.setText(" ");
        buttonMeteo.setText("  ");

        buttonMeteo.setBackgroundColor(Color.TRANSPARENT);
        txtMeteo.setBackgroundColor(Color.TRANSPARENT);

        // The weather container; condition views are added to it in onPostExecute.
        fl = (LinearLayout) findViewById(R.id.img_meteo);
        // On charge les images selon le temps dans fl
        lp = new ViewGroup.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));

        // The network fetch only starts when AppController reports a connection; otherwise the
        // no-weather image and the "- -°C" placeholder are shown straight away.
        if (((AppController) getApplication()).isConnectingToInternet()) {
            // INVISIBLE still reserves layout space,
            // so the row does not shift when switching.
            fl.setVisibility(View.VISIBLE);
            try {
                ImageView imgNoMeteo = (ImageView) findViewById(R.id.img_no_meteo);
                imgNoMeteo.setVisibility(View.INVISIBLE);
                JSONWeatherTask task = new JSONWeatherTask();
                // Latitude and longitude are turned into strings with + "" and passed, with "fr"
                // as a third value, to the params array that doInBackground reads by index 0, 1
                // and 2.
                task.execute(new String[]{currentRegion.getLatitude() + "",
                        currentRegion.getLongitude() + "", "fr"});
            } catch (Exception e) {
                // Reached only if building or starting the task throws; the UI falls back to the
                // same offline state as the else branch.
                fl.setVisibility(View.INVISIBLE);
                ImageView imgNoMeteo = (ImageView) findViewById(R.id.img_no_meteo);
                imgNoMeteo.setVisibility(View.VISIBLE);
                txtMeteo.setText("- -" + "°C");
            }
        } else {
            fl.setVisibility(View.INVISIBLE);
            ImageView imgNoMeteo = (ImageView) findViewById(R.id.img_no_meteo);
            imgNoMeteo.setVisibility(View.VISIBLE);
            txtMeteo.setText("- -" + "°C");
        }

        // Opens the rubrique placed at position 1 of the region layout, using the same
        // type_affichage dispatch as the image buttons in customizingLayout.
        buttonMeteo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Rubrique firstRub = null;
                // Without a break, the last rubrique with position 1 wins when several share it.
                for (int itr = 0; itr < currentRegion.getLayout().getRubriques().size(); itr++) {
                    if (currentRegion.getLayout().getRubriques().get(itr).getPosition() == 1)
                        firstRub = currentRegion.getLayout().getRubriques().get(itr);
                }
                // type_affichage picks the target: 0 opens the map with the rubrique as type_poi,
                // 1 opens DecouvrirActivity, and 2 opens the POI list tabs.
                if (firstRub.getType_affichage() == 0) {
                    Intent i = new Intent(HomeActivity.this, MapParcVisitActivity.class);
                    i.putExtra("id_region", idRegion);
                    i.putExtra("type_poi", firstRub.getId());
                    i.putExtra("code_couleur", firstRub.getCouleur());
                    // The rubrique name passed on is the first title in the user's language; if
                    // none matches, no "nom_rubrique" extra is added.
                    for (int itr = 0; itr < firstRub.getTitles().size(); itr++) {
                        if (firstRub.getTitles().get(itr).id_lang == idLangue) {
                            i.putExtra("nom_rubrique", firstRub.getTitles().get(itr).title);
                            break;
                        }

                    }

                    startActivity(i);
                } else {
                    if (firstRub.getType_affichage() == 1) {
                        Intent i = new Intent(HomeActivity.this, DecouvrirActivity.class);
                        i.putExtra("id_rubrique", firstRub.getId());
                        // DecouvrirActivity gets its colour through the shared application object,
                        // not through an intent extra.
                        application.colorCode = firstRub.getCouleur();
                        startActivity(i);
                    } else if (firstRub.getType_affichage() == 2) {
                        Intent i = new Intent(HomeActivity.this, TabListPoiActivity.class);
                        i.putExtra("id_region", idRegion);
                        List<Title> titles = firstRub.getTitles();
                        for (int itr = 0; itr < titles.size(); itr++) {
                            if (titles.get(itr).id_lang == idLangue) {
                                i.putExtra("nom_rubrique", titles.get(itr).title);
                                break;
                            }

                        }
                        i.putExtra("id_rubrique", firstRub.getId());
                        i.putExtra("code_couleur", firstRub.getCouleur());
                        // Putting localConfig in an extra means Configurations must be
                        // Serializable or Parcelable for this putExtra call to compile.
                        i.putExtra("localConfig", localConfig);
                        startActivity(i);
                    }
                }

                // The slide animation runs even when type_affichage matches none of the three
                // values and no activity was started.
                overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_left);

            }
        });

    }

    /**
     * AsyncTask lifecycle: onPreExecute and onPostExecute run on the UI thread, and doInBackground
     * runs on a worker thread with the lat, lon and "fr" strings.
     */
    private class JSONWeatherTask extends AsyncTask<String, Void, Weather> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the offline state while loading, so the user sees the placeholder until a
            // result arrives.
            fl.setVisibility(View.INVISIBLE);
            ImageView imgNoMeteo = (ImageView) findViewById(R.id.img_no_meteo);
            imgNoMeteo.setVisibility(View.VISIBLE);
            txtMeteo.setText("- -" + "°C");
        }

        @Override
        protected Weather doInBackground(String... params) {

            // Starting from an empty Weather means a JSONException still returns a non-null
            // object, the one created here. The outer weather field is also written from this
            // worker thread.
            weather = new Weather();

            // Runs the blocking HTTP call, which is why it sits in doInBackground and not on the
            // UI thread.
            String data = ((new WeatherHttpClient()).getWeatherData(params[0],
                    params[1], params[2]));

            try {
                weather = JSONWeatherParser.getWeather(data);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return weather;
        }

        @Override
        protected void onPostExecute(Weather weather) {
            super.onPostExecute(weather);

            // Switches back to the weather view whatever the parse result; if the icon is null, fl
            // becomes visible but gets no child view.
            fl.setVisibility(View.VISIBLE);
            ImageView imgNoMeteo = (ImageView) findViewById(R.id.img_no_meteo);
            imgNoMeteo.setVisibility(View.INVISIBLE);
            if (weather.currentCondition.getIcon() != null) {
                Log.d("TP WEATHER", weather.currentCondition.getIcon() + "");
                // Each icon code adds one view sized by lp to fl. Codes not listed fall through to
                // the sun view in default.
                switch (weather.currentCondition.getIcon()) {
                    case "01d":
                        SunImageView suniv = new SunImageView(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        suniv.setLayoutParams(lp);
                        fl.addView(suniv);
                        break;
                    case "01n":
                        ImageView imgMoon = new ImageView(getBaseContext());
                        // The second setLayoutParams call with lp replaces these params, so the
                        // view ends up sized by lp like the others; the same pattern repeats for
                        // the cloud cases below.
                        LinearLayout.LayoutParams lpImgM = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        imgMoon.setLayoutParams(lpImgM);

                        imgMoon.setLayoutParams(lp);
                        imgMoon.setImageResource(R.drawable.moon);
                        fl.addView(imgMoon);
                        break;
                    case "02d":
                        PartlyCloudyIV pciv = new PartlyCloudyIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        pciv.setLayoutParams(lp);
                        fl.addView(pciv);
                        break;
                    case "02n":
                        PartlyCloudyIVn pcdiv = new PartlyCloudyIVn(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        pcdiv.setLayoutParams(lp);
                        fl.addView(pcdiv);
                        break;
                    case "03d":
                        ImageView imgCloud = new ImageView(getBaseContext());
                        LinearLayout.LayoutParams lpImg = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        imgCloud.setLayoutParams(lpImg);

                        imgCloud.setLayoutParams(lp);
                        imgCloud.setImageResource(R.drawable.cloud);
                        fl.addView(imgCloud);
                        break;
                    case "03n":
                        ImageView imgCloudN = new ImageView(getBaseContext());
                        LinearLayout.LayoutParams lpImgN = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        imgCloudN.setLayoutParams(lpImgN);

                        imgCloudN.setLayoutParams(lp);
                        imgCloudN.setImageResource(R.drawable.cloud);
                        fl.addView(imgCloudN);
                        break;
                    case "04d":
                        ImageView imgBCloud = new ImageView(getBaseContext());
                        LinearLayout.LayoutParams lpImgB = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        imgBCloud.setLayoutParams(lpImgB);

                        imgBCloud.setLayoutParams(lp);
                        imgBCloud.setImageResource(R.drawable.cloud);
                        fl.addView(imgBCloud);
                        break;
                    case "04n":
                        ImageView imgBCloudN = new ImageView(
                                getBaseContext());
                        LinearLayout.LayoutParams lpImgBN = new LinearLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        imgBCloudN.setLayoutParams(lpImgBN);

                        imgBCloudN.setLayoutParams(lp);
                        imgBCloudN.setImageResource(R.drawable.brokencloud);
                        fl.addView(imgBCloudN);
                        break;
                    case "09d":
                        SleetIV sliv = new SleetIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        sliv.setLayoutParams(lp);
                        fl.addView(sliv);
                        break;
                    case "09n":
                        SleetIV slivN = new SleetIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        slivN.setLayoutParams(lp);
                        fl.addView(slivN);
                        break;
                    case "10d":
                        IcySunIV rdiv = new IcySunIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        rdiv.setLayoutParams(lp);
                        fl.addView(rdiv);
                        break;
                    case "10n":
                        IcyMoonIV rniv = new IcyMoonIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        rniv.setLayoutParams(lp);
                        fl.addView(rniv);
                        break;
                    case "11d":
                        ThunderSunIV tsiv = new ThunderSunIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        tsiv.setLayoutParams(lp);
                        fl.addView(tsiv);
                        break;
                    case "11n":
                        ThunderMoonIV tmiv = new ThunderMoonIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        tmiv.setLayoutParams(lp);
                        fl.addView(tmiv);
                        break;
                    case "13d":
                        SnowDayIV sdiv = new SnowDayIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        sdiv.setLayoutParams(lp);
                        fl.addView(sdiv);
                        break;
                    case "13n":
                        SnowNightIV sniv = new SnowNightIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        sniv.setLayoutParams(lp);
                        fl.addView(sniv);
                        break;
                    case "50d":
                        FogSunIV fsiv = new FogSunIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        fsiv.setLayoutParams(lp);
                        fl.addView(fsiv);
                        break;
                    case "50n":
                        FogMoonIV fmiv = new FogMoonIV(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        fmiv.setLayoutParams(lp);
                        fl.addView(fmiv);
                        break;

                    default:
                        SunImageView sunivDef = new SunImageView(getBaseContext(),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2),
                                (int) (getResources().getDisplayMetrics().widthPixels * 0.2));
                        sunivDef.setLayoutParams(lp);
                        fl.addView(sunivDef);
                        break;
                }
            }
            // A temperature of exactly 0 is treated as no data and leaves the "- -°C" text from
            // onPreExecute. Otherwise the value is truncated toward zero, so 23.7 shows "23°C" and
            // -2.6 shows "-2°C".
            if (weather.temperature.getTemp() != 0) {
                txtMeteo.setText((int) weather.temperature.getTemp() + "°C");
            }

        }
    }

    /**
     * Calls setContentView with the layout named in the region config, then styles each numbered
     * slot with the rubrique that has that position.
     */
    private void customizingTheme(Layout layoutToCusrtomize, int idLangue) {
        // The name is matched as a string against known layouts; for example, "layout4" becomes
        // "R.layout.layout4" and maps to R.layout.layout4. Any other name falls back to
        // activity_home.
        String layoutToCusrtomizeName = "R.layout." + layoutToCusrtomize.getName();
        int resId = 0;
        switch (layoutToCusrtomizeName) {
            case "R.layout.layout3":
                resId = R.layout.layout3;
                break;
            case "R.layout.layout4":
                resId = R.layout.layout4;
                break;
            case "R.layout.layout5":
                resId = R.layout.layout5;
                break;
            case "R.layout.layout6":
                resId = R.layout.layout6;
                break;
            default:
                resId = R.layout.activity_home;
        }
        setContentView(resId);
        //customizing layout elements
        for (int element = 0; element < layoutToCusrtomize.getSize(); element++) {

            // For slot number element + 1, this looks for the rubrique with that position. The
            // break at the end means the first match wins, and a slot with no matching rubrique is
            // left unstyled.
            for (int r = 0; r < layoutToCusrtomize.getRubriques().size(); r++) {

                if (element + 1 == layoutToCusrtomize.getRubriques().get(r).getPosition()) {
                    // Builds the slot id name from the layout name and position; for example,
                    // layout5 with position 3 gives "R.id.layout5_pos3". Names not in the switch
                    // leave resIdPos at 0.
                    String idPos = "R.id." + layoutToCusrtomize.getName() + "_pos" + (element + 1);
                    int resIdPos = 0;
                    switch (idPos) {
                        case "R.id.layout3_pos1":
                            resIdPos = R.id.layout3_pos1;
                            break;
                        case "R.id.layout3_pos2":
                            resIdPos = R.id.layout3_pos2;
                            break;
                        case "R.id.layout3_pos3":
                            resIdPos = R.id.layout3_pos3;
                            break;
                        case "R.id.layout4_pos1":
                            resIdPos = R.id.layout4_pos1;
                            break;
                        case "R.id.layout4_pos2":
                            resIdPos = R.id.layout4_pos2;
                            break;
                        case "R.id.layout4_pos3":
                            resIdPos = R.id.layout4_pos3;
                            break;
                        case "R.id.layout4_pos4":
                            resIdPos = R.id.layout4_pos4;
                            break;
                        case "R.id.layout5_pos1":
                            resIdPos = R.id.layout5_pos1;
                            break;

                        case "R.id.layout5_pos2":
                            resIdPos = R.id.layout5_pos2;
                            break;

                        case "R.id.layout5_pos3":
                            resIdPos = R.id.layout5_pos3;
                            break;

                        case "R.id.layout5_pos4":
                            resIdPos = R.id.layout5_pos4;
                            break;

                        case "R.id.layout5_pos5":
                            resIdPos = R.id.layout5_pos5;
                            break;

                        case "R.id.layout6_pos1":
                            resIdPos = R.id.layout6_pos1;
                            break;
                        case "R.id.layout6_pos2":
                            resIdPos = R.id.layout6_pos2;
                            break;
                        case "R.id.layout6_pos3":
                            resIdPos = R.id.layout6_pos3;
                            break;
                        case "R.id.layout6_pos4":
                            resIdPos = R.id.layout6_pos4;
                            break;
                        case "R.id.layout6_pos5":
                            resIdPos = R.id.layout6_pos5;
                            break;
                        case "R.id.layout6_pos6":
                            resIdPos = R.id.layout6_pos6;
                            break;
                    }

                    // If this lookup yields null, customizingLayout matches none of its instanceof
                    // checks and does nothing.
                    View currentElement = findViewById(resIdPos);
                    customizingLayout(currentElement, layoutToCusrtomize.getRubriques().get(r), idLangue);

                    break;
                }
            }
        }

    }

    /**
     * Walks a slot view recursively. TextViews get the rubrique colour and title, ImageButtons get
     * an image from internal storage and a click handler, and ViewGroups pass the same rubrique to
     * every child.
     */
    private void customizingLayout(View layout, Rubrique rubrique, int idLangue) {

        if (layout instanceof TextView) {
            List<Title> titles = rubrique.getTitles();
            // Looks the view up again by its id instead of using the layout argument directly.
            TextView tv = (TextView) (findViewById(((TextView) layout).getId()));
            Log.e("test nature LAYOUT  big for  ::::::::: ", "" + rubrique.getCouleur());
            if (rubrique.getCouleur() != null) {
                String couleur = rubrique.getCouleur();
                // Keeps the text after the first '#' and prefixes the alpha byte BF, about 75%
                // opacity. For example, "#336699" splits into "" and "336699" and becomes
                // "#BF336699".
                String output[] = couleur.split("#");
                String TransCouleur = "#BF" + output[1];
                tv.setBackgroundColor(Color.parseColor(TransCouleur));
            } else
                tv.setBackgroundColor(Color.parseColor("#80ff6600"));


            for (int t = 0; t < titles.size(); t++) {
                if (titles.get(t).id_lang == idLangue) {
                    tv.setText(titles.get(t).title);
                    break;
                }

            }
        } else if (layout instanceof ImageButton) {
            // type_affichage 0 shows the region's own image file; any other value shows the
            // rubrique's image file. Both are read with openFileInput from the app's internal
            // files.
            ImageButton imgB = (ImageButton) (findViewById(((ImageButton) layout).getId()));
            if (rubrique.getType_affichage() == 0) {
                Bitmap bitmap = null;
                try {
                    FileInputStream fis = openFileInput(currentRegion.getImg());
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // When the file is missing or unreadable, bitmap stays null and the button is
                // shown with no image.
                imgB.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = null;
                try {
                    FileInputStream fis = openFileInput(rubrique.getUrl_img());
                    Log.e("hhhhh img rubrique name", "" + rubrique.getType_affichage());
                    Log.e("hhhhh img rubrique ", rubrique.getUrl_img());
                    bitmap = BitmapFactory.decodeStream(fis);
                    fis.close();
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                imgB.setImageBitmap(bitmap);
            }
            // Same three-way dispatch as the home weather button in onCreate, except it uses this
            // rubrique. rubrique and idLangue are captured by the anonymous listener.
            imgB.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (rubrique.getType_affichage() == 0) {
                        Intent i = new Intent(HomeActivity.this, MapParcVisitActivity.class);
                        i.putExtra("id_region", idRegion);
                        i.putExtra("type_poi", rubrique.getId());
                        i.putExtra("code_couleur", rubrique.getCouleur());
                        for (int t = 0; t < rubrique.getTitles().size(); t++) {
                            if (rubrique.getTitles().get(t).id_lang == idLangue) {
                                i.putExtra("nom_rubrique", rubrique.getTitles().get(t).title);
                                break;
                            }
                        }
                        startActivity(i);
                    } else if (rubrique.getType_affichage() == 1) {
                        Intent i = new Intent(HomeActivity.this, DecouvrirActivity.class);
                        i.putExtra("id_rubrique", rubrique.getId());
                        application.colorCode = rubrique.getCouleur();
                        startActivity(i);
                    } else if (rubrique.getType_affichage() == 2) {
                        Intent i = new Intent(HomeActivity.this, TabListPoiActivity.class);
                        i.putExtra("id_region", idRegion);
                        for (int t = 0; t < rubrique.getTitles().size(); t++) {
                            if (rubrique.getTitles().get(t).id_lang == idLangue) {
                                i.putExtra("nom_rubrique", rubrique.getTitles().get(t).title);
                                break;
                            }
                        }
                        i.putExtra("id_rubrique", rubrique.getId());
                        i.putExtra("code_couleur", rubrique.getCouleur());
                        i.putExtra("localConfig", localConfig);
                        startActivity(i);
                    }
                    overridePendingTransition(R.anim.slide_in_right,
                            R.anim.slide_out_left);

                }
            });
        } else if (layout instanceof ViewGroup) {
            // check each view in the layout
            ViewGroup container = (ViewGroup) layout;
            // Recursion lets a slot be a container, so every TextView and ImageButton nested
            // inside it is styled for the same rubrique.
            for (int child = 0; child < container.getChildCount(); child++) {
                View layoutChild = container.getChildAt(child);
                customizingLayout(layoutChild, rubrique, idLangue);
            }
        }

    }

    /**
     * Replaces the default home icon and title with a custom inflated view that shows the title
     * field, so title must be set before this runs.
     */
    private void initActionBar(int idLangue) {
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);

        // Inflating with a null parent means the layout params from the root of
        // custom_action_bar_home are not applied.
        View mCustomView = LayoutInflater.from(this).inflate(
                R.layout.custom_action_bar_home, null);
        TextView mTitleActionBar = (TextView) mCustomView
                .findViewById(R.id.title_action_bar);
        Utils.changeFont(getAssets(), mTitleActionBar);
        mTitleActionBar.setText(title);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of the slide used when opening rubriques, so leaving this screen
        // slides the other way.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends the region title with a fixed suffix as the screen name each time the activity
        // comes to the foreground.
        AppController.getInstance().trackScreenView(title
                + " c'est parti");
    }

}
