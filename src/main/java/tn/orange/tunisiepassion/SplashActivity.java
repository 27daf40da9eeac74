/*
 * Shows a timed splash image, then slides and shrinks the logo block upward and reveals a paged
 * choice screen with arrows, search, settings and about entries. onCreate loads the master
 * configuration and copies bundled images to internal storage on the first run. It then shows the
 * splash image at the stored rotation index and posts a delayed message that starts
 * moveViewToScreen. The animation-end listener there does most of the work: routing from launch
 * extras, push registration, a version check, repeating geofence and update alarms, first-run
 * onboarding and wiring of the pager. Push registration loops through getRegId, register_device
 * and a connectivity receiver that retries once the network changes. State is shared through the
 * localConfig field and the "PREFS", "splash" and "first_demo" preference files.
 */
package tn.orange.tunisiepassion;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.ChoicePageAdapter;
import tn.orange.tunisiepassion.demo.choiceActivityDemo;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.geofence.geofenceService;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;
import tn.orange.tunisiepassion.utils.serviceUpdateMaster;
import tn.orange.tunisiepassion.views.CirclePageIndicator;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most view fields stay null until the animation-end listener in moveViewToScreen assigns them.
 * The arrow, search, settings and page listeners are attached in that same callback, so they never
 * see those fields unset.
 */
public class SplashActivity extends Activity {

    /**
     * The only message code the splash handler reacts to.
     */
    private final static int STOPSPLASH = 0;
    /**
     * Used as the delay before the logo animation, the length of the move-and-scale animation and
     * the length of the background colour fade, so all three stay in step at 1500 ms.
     */
    private static final long SPLASHTIME = 1500;

    /**
     * Created lazily on the worker thread in getRegId and reused by every later retry.
     */
    GoogleCloudMessaging gcm;
    /**
     * Sender ID passed to gcm.register on every registration attempt.
     */
    String PROJECT_NUMBER = "YOUR_GCM_SENDER_ID";
    /**
     * Written on the worker thread in getRegId and read in onPostExecute; it keeps the last
     * successful registration id across later retries.
     */
    private String regisID;
    PagerAdapter adapter;
    ViewPager viewPager;
    CirclePageIndicator mIndicator;
    TextView txtAppName,txtApropos;
    AppController aController;
    ImageView im1, im2, img_choice, imgAnim;
    ImageView img;
    protected ImageButton btnSearsh;
    ImageButton btnSettings;
    TextView textTunisie;
    RelativeLayout rl,rlLogoApp;
    TextView txtOrangeDev;
    AsyncTask<Void, Void, Void> mRegisterTask;
    /**
     * Set in onCreate when the launching intent carries a "from" extra; the animation-end listener
     * then routes to a detail screen before building the choice screen.
     */
    private boolean from=false;
    /**
     * Loaded in onCreate and loaded again when the animation ends. It is passed as an intent extra
     * to the about and settings screens, so Configurations must be Serializable or Parcelable.
     */
    Configurations localConfig;
    /**
     * Splash file names, used both as asset names when copying and as internal-storage file names
     * when reading.
     */
    ArrayList<String> img_splash;




    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy needs the wrapped context in place before any layout is inflated, which is
        // why the wrap happens in attachBaseContext rather than in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

     @Override
        public void onBackPressed() {
          super.onBackPressed();
          // Also finishes every activity below this one in the task with the same affinity, so
          // Back leaves the app instead of returning to an earlier screen.
          ActivityCompat.finishAffinity(this);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // Only the presence of "from" is checked here; its value is compared when the animation
        // ends.
        if(getIntent().hasExtra("from"))
        {from=true;}
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // The locale is replaced before setContentView, so the inflated layout already resolves
        // its strings in the user's language.
        conf.locale = new Locale(Utils.getUserLanguage(getApplicationContext()).toLowerCase(Locale.getDefault()));
        res.updateConfiguration(conf, dm);
        setContentView(R.layout.activity_splash);
        SharedPreferences sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // Whether master.json exists in internal storage picks the source. Without it, the bundled
        // asset copy is parsed and cached as JSON under "configurationMaster". With it, the cached
        // copy is read back through Gson.
        File file = new File(getFilesDir(), "master.json");
        if (!file.exists()) {
            String configAssets = Utils.readJsonFileAssestsConfig(getAssets(), "master.json");
            localConfig = Utils.parseJsonFileLocalConfig(configAssets);
            sharedPreferences.edit().putString("configurationMaster", gson.toJson(localConfig)).apply();
        } else {
            String json = sharedPreferences.getString("configurationMaster", null);
            if (json != null) localConfig = gson.fromJson(json, Configurations.class);
        }
        img_splash=localConfig.getImgSplash() ;
        txtAppName = (TextView) findViewById(R.id.txt_tunisiepassion);
        img = (ImageView) findViewById(R.id.imageView1);
        ImageView shadow = (ImageView) findViewById(R.id.shadow_haut);
        imgAnim = (ImageView) findViewById(R.id.imageView2);
        rlLogoApp = (RelativeLayout) findViewById(R.id.rl_logo_app);
        shadow.setVisibility(View.VISIBLE);
        SharedPreferences sp = getSharedPreferences("splash", Context.MODE_PRIVATE);
        // The splash image index is stored per launch and advanced in the animation end handler.
        // It is used as a position in img_splash; one past a shorter synced list starts again at 0.
        int index = sp.getInt("indexsplash", 0);
        if (index >= img_splash.size()) index = 0;
        // firstLoad stays true until the copy below finishes. The copy runs synchronously on this
        // thread, so the splash file exists before it is opened a few lines later.
        boolean load = sp.getBoolean("firstLoad", true);
        if (load) {
            loadAssetsImage(localConfig);
            SharedPreferences sp1 = getSharedPreferences("splash", Context.MODE_PRIVATE);
            SharedPreferences.Editor spe1 = sp1.edit();
            spe1.putBoolean("firstLoad", false);
            // commit writes synchronously, so the flag is saved even if the process dies right
            // after this step.
            spe1.commit();
        }

        Bitmap bitmap = null;
        try {
            // The image is read from internal storage, not from the assets. If the file is
            // missing, the exception is printed, bitmap stays null and the image view is cleared.
            FileInputStream fis = openFileInput(img_splash.get(index));
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        img.setImageBitmap(bitmap);

        // The message reaches splashHandler after SPLASHTIME, 1500 ms, and that starts the logo
        // animation.
        Message msg = new Message();
        msg.what = STOPSPLASH;
        splashHandler.sendMessageDelayed(msg, SPLASHTIME);

    }

    /**
     * Moves the given view up and shrinks it to 60 % around its centre over SPLASHTIME, while the
     * overlay fades. When the animation ends, it routes deep links, starts background work and
     * builds the whole choice screen.
     */
    private void moveViewToScreen(View view) {

        final AnimationSet animSet = new AnimationSet(true);
        // fillAfter keeps the view at its final position and scale; without it the logo would snap
        // back once the animation ends.
        animSet.setFillAfter(true);
        animSet.setDuration(SPLASHTIME);
        animSet.setInterpolator(new LinearInterpolator());
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        float ff;
        // The upward shift is measured in multiples of the view's own height. At 240 dpi a view
        // 200 px tall ends 1.2 × 200 = 240 px higher; at any other density it ends 1.7 × 200 = 340
        // px higher.
        if (metrics.densityDpi == 240)
            ff = 1.2f;
        else
            ff = 1.7f;
        // X stays at 0; Y goes from 0 to -ff of the view's height, which moves it upward.
        TranslateAnimation translate = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.00f, Animation.RELATIVE_TO_SELF, 0.0f,

                Animation.RELATIVE_TO_SELF, -ff);

        animSet.addAnimation(translate);
        // Scales both axes from 1 to 0.6 around the view's centre, so the logo shrinks while it
        // rises.
        ScaleAnimation scale = new ScaleAnimation(1F, 0.6F, 1F, 0.6F,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);

        animSet.addAnimation(scale);

        animSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // opened from a notification or a geofence: go straight to the target screen
                if (from)
                {
                    // For "notif", the "to" extra picks one of three detail screens, and any other
                    // value starts nothing. No branch returns, so the choice screen below is still
                    // built and the detail screen opens on top of it.
                    if(getIntent().getStringExtra("from").equals("notif"))
                    {
                        if (getIntent().getStringExtra("to").equals("ActuDetailActivity"))
                        {
                            Intent nextActivity = new Intent(SplashActivity.this.getApplicationContext(), ActuDetailActivity.class);
                            // The serialized item from the launching intent is handed on
                            // unchanged.
                            nextActivity.putExtra("actuS", getIntent().getSerializableExtra("actuS"));
                            startActivity(nextActivity);
                        }
                        else if(getIntent().getStringExtra("to").equals("DecouvrirDetailActivity"))
                        {
                            Intent nextActivity = new Intent(SplashActivity.this.getApplicationContext(), DecouvrirDetailActivity.class);
                            // position and pos 0 with who "list" open the first element of the
                            // forwarded list.
                            nextActivity.putExtra("position", 0);
                            nextActivity.putExtra("who", "list");
                            nextActivity.putExtra("list", getIntent().getSerializableExtra("list"));
                            nextActivity.putExtra("color", getIntent().getStringExtra("color"));
                            nextActivity.putExtra("pos", 0);
                            startActivity(nextActivity);
                        }
                        else if(getIntent().getStringExtra("to").equals("POIItemActivity2"))
                        {
                            Intent nextActivity = new Intent(SplashActivity.this.getApplicationContext(), POIItemActivity2.class);
                            nextActivity.putExtra("poi", getIntent().getSerializableExtra("poi"));
                            nextActivity.putExtra("code_couleur",getIntent().getStringExtra("code_couleur"));
                            startActivity(nextActivity);
                        }
                    }
                    else if(getIntent().getStringExtra("from").equals("geofence"))
                    {
                        // A geofence launch always opens the point-of-interest screen, with the
                        // same extras as the notification case.
                        Intent nextActivity = new Intent(SplashActivity.this.getApplicationContext(), POIItemActivity2.class);
                        nextActivity.putExtra("poi", getIntent().getSerializableExtra("poi"));
                        nextActivity.putExtra("code_couleur",getIntent().getStringExtra("code_couleur"));
                        startActivity(nextActivity);
                    }

                }

                // This cast only succeeds when AppController is the application class declared for
                // the app.
                aController = (AppController) getApplicationContext();
                    rl = (RelativeLayout) findViewById(R.id.rl_choice);
                    img_choice = (ImageView) findViewById(R.id.img_choice);
                    ImageView logo_jvais = (ImageView) findViewById(R.id.img_jyva);
                    ImageView logo_orange = (ImageView) findViewById(R.id.logo_orange);
                    // Hides the two logos and shows the choice layout that the rest of this
                    // callback fills in.
                    logo_jvais.setVisibility(View.GONE);
                    logo_orange.setVisibility(View.GONE);
                    rl.setVisibility(View.VISIBLE);


                SharedPreferences sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                File file = new File(getFilesDir(), "master.json");
                // Repeats onCreate's source choice, so localConfig is read again from the asset or
                // the cache at this point.
                if (!file.exists()) {
                    String configAssets = Utils.readJsonFileAssestsConfig(getAssets(), "master.json");
                    localConfig = Utils.parseJsonFileLocalConfig(configAssets);
                    sharedPreferences.edit().putString("configurationMaster", gson.toJson(localConfig)).apply();
                } else {
                    String json = sharedPreferences.getString("configurationMaster", null);
                    if (json != null) localConfig = gson.fromJson(json, Configurations.class);
                }
                // Both calls are asynchronous; the screen keeps building while registration and
                // the version check run in the background.
                getRegId();
                readAppVersion();
                 // If the user enabled geofencing, geofenceService runs now and then every 1000 ×
                 // 60 × 15 = 900000 ms, that is 15 minutes. The fixed request code with
                 // FLAG_UPDATE_CURRENT gives the same PendingIntent on each launch, so
                 // setRepeating replaces the earlier alarm rather than adding another.
                 if ((new AppPreferences(SplashActivity.this)).getUser_geofencing()) {
                    Calendar cur_cal = Calendar.getInstance();
                    Intent intent = new Intent(getApplicationContext(), geofenceService.class);
                    PendingIntent pi = PendingIntent.getService(getApplicationContext(), 123456789, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarm_manager = (AlarmManager) SplashActivity.this.getSystemService(ALARM_SERVICE);
                    // An RTC alarm does not wake the device; a repeat due during sleep fires when
                    // the device next wakes.
                    alarm_manager.setRepeating(AlarmManager.RTC, cur_cal.getTimeInMillis(), 1000 * 60 * 15, pi);
                }

                SharedPreferences sp = getSharedPreferences("splash", Context.MODE_PRIVATE);
                int index = sp.getInt("indexsplash", 0);
                // While "first" is true, each end of the animation copies region images in the
                // background, opens the about screen and stores the user's language id and code.
                boolean first = sp.getBoolean("first", true);
                if (first) {
                    // Runs on a worker thread and reads localConfig, which has already been
                    // assigned above.
                    new loadAssetsImageRegions().execute();
                    Intent intentAbout = new Intent(SplashActivity.this, AproposActivity2.class);
                    startActivity(intentAbout);
                    getIdUserLanguage(SplashActivity.this);
                } else {
                    Log.e("splash", "not show");
                    Calendar cur_cal = Calendar.getInstance();
                    // Schedules serviceUpdateMaster now and then every 1000 × 60 × 60 × 12 =
                    // 43200000 ms, that is 12 hours. The fixed request code 1111111 gives the same
                    // PendingIntent each time, so relaunching replaces the alarm.
                    Intent iBegin = new Intent(getApplicationContext(), serviceUpdateMaster.class);
                    PendingIntent ServiceManagementIntentBegin = PendingIntent.getService(getApplicationContext(), 1111111, iBegin, 0);
                    AlarmManager alarmManagerstBegin = (AlarmManager) SplashActivity.this.getSystemService(ALARM_SERVICE);
                    alarmManagerstBegin.setRepeating(AlarmManager.RTC, cur_cal.getTimeInMillis(), 1000 * 60 * 60 * 12, ServiceManagementIntentBegin);

                    SharedPreferences sp3 = getSharedPreferences("first_demo", Context.MODE_PRIVATE);
                    // While firstLoadWDemo is still true, every launch that reaches this branch
                    // opens the demo screen on top of the choice screen.
                    boolean firstDemo = sp3.getBoolean("firstLoadWDemo", true);
                    if (firstDemo) {
                        Intent intentWelcome = new Intent(SplashActivity.this, choiceActivityDemo.class);
                        startActivity(intentWelcome);

                    }
                }

                    // rotate to the next splash image for the next launch
                    img_splash=localConfig.getImgSplash() ;
                    // Advances the stored splash index so the next launch shows the next image,
                    // wrapping to 0 after the last one (or past it). For example, with three images the stored
                    // index goes 0, 1, 2, 0. The list is read again from localConfig here so the
                    // wrap point matches the current configuration.
                    if (index >= (img_splash.size() - 1)) {

                        SharedPreferences sp1 = getSharedPreferences("splash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe1 = sp1.edit();
                        spe1.putInt("indexsplash", 0);
                        spe1.commit();

                    } else
                    {
                        SharedPreferences sp1 = getSharedPreferences("splash", Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe1 = sp1.edit();
                        spe1.putInt("indexsplash", index + 1);
                        spe1.commit();

                    }
                    // im1 acts as the forward arrow and im2 as the back arrow; one blink animation
                    // instance runs on both.
                    im1 = (ImageView) findViewById(R.id.anim22glob);
                    im2 = (ImageView) findViewById(R.id.anim11glob);
                    txtOrangeDev = (TextView) findViewById(R.id.txt_powered);
                    Utils.changeFont(getAssets(), txtOrangeDev);
                    Animation animbAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.blik);
                    im1.startAnimation(animbAnimation);
                    im2.startAnimation(animbAnimation);
                    im1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves forward one page from pages 0–2; on page 3 a click does
                            // nothing. viewPager is assigned further down in this same callback,
                            // before any click can arrive.
                            switch (viewPager.getCurrentItem()) {
                                case 0:
                                    viewPager.setCurrentItem(1);
                                    break;
                                case 1:
                                    viewPager.setCurrentItem(2);
                                    break;
                                case 2:
                                    viewPager.setCurrentItem(3);
                                    break;
                            }
                        }
                    });

                    im2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Moves back one page from pages 1–3; on page 0 a click does nothing.
                            switch (viewPager.getCurrentItem()) {
                                case 1:
                                    viewPager.setCurrentItem(0);
                                    break;

                                case 2:
                                    viewPager.setCurrentItem(1);
                                    break;
                                case 3:
                                    viewPager.setCurrentItem(2);
                                    break;
                            }

                        }
                    });
                    textTunisie = (TextView) findViewById(R.id.txt_tunisiepassion);
                    btnSettings = (ImageButton) findViewById(R.id.btn_settings);
                    btnSearsh = (ImageButton) findViewById(R.id.btn_search);


                    txtApropos  = (TextView) findViewById(R.id.txt_aprorpos);
                    viewPager = (ViewPager) findViewById(R.id.view_pager_choice);
                    Utils.changeFontBold(getAssets(), textTunisie);
                    Utils.changeFont(getAssets(), txtApropos);
                    txtApropos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentAbout = new Intent(SplashActivity.this, AproposActivity2.class);
                            // Unlike the first-run launch, this passes the configuration and a
                            // "non" extra of 0 to the about screen.
                            intentAbout.putExtra("configuration",localConfig);
                            intentAbout.putExtra("non",0);
                            startActivity(intentAbout);


                        }
                    });
                    btnSearsh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Opens search with a slide-from-right transition.
                            Intent intentFind = new Intent(SplashActivity.this, RechercheActivity.class);
                            startActivity(intentFind);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    });
                    btnSettings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intentSettings = new Intent(SplashActivity.this, MainActivityStarting.class);
                            intentSettings.putExtra("config", localConfig);
                            // Settings opens for a result with request code 10 and receives the
                            // current configuration.
                            startActivityForResult(intentSettings, 10);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    });

                    adapter = new ChoicePageAdapter(SplashActivity.this);

                    viewPager.setAdapter(adapter);
                    // Keeps up to four pages on each side of the current one alive, so pages 0–3,
                    // which the arrows move between, are not rebuilt while paging.
                    viewPager.setOffscreenPageLimit(4);
                    mIndicator = (CirclePageIndicator) findViewById(R.id.indicateur_choice);
                    mIndicator.setViewPager(viewPager);
                    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int arg0) {

                            // Page 3 hides the forward arrow and page 0 hides the back arrow;
                            // pages 1 and 2 show both. Each branch touches only the views it
                            // names, so leaving page 0 for page 1 shows im2 again.
                            if (arg0 == 3)
                                im1.setVisibility(View.INVISIBLE);
                            if (arg0 == 0)
                                im2.setVisibility(View.INVISIBLE);
                            if (arg0 == 1) {
                                im1.setVisibility(View.VISIBLE);
                                im2.setVisibility(View.VISIBLE);
                            }
                            if (arg0 == 2) {
                                im1.setVisibility(View.VISIBLE);
                                im2.setVisibility(View.VISIBLE);
                            }
                            // Each arrow's text label copies its arrow's visibility after each
                            // page change.
                            findViewById(R.id.txt_anim22glob).setVisibility(im1.getVisibility());
                            findViewById(R.id.txt_anim11glob).setVisibility(im2.getVisibility());

                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                    });


                    mIndicator.setFillColor(Color.WHITE);

            }
        });
        // The move-and-scale set and the background fade start together and both last SPLASHTIME.
        view.startAnimation(animSet);
        startColorAnimation(imgAnim);

    }

    /**
     * The handler is created while the activity is built on the main thread, so handleMessage
     * already runs there and runOnUiThread executes the Runnable at once.
     */
    private final transient Handler splashHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STOPSPLASH:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            moveViewToScreen(rlLogoApp);
                        }
                    });

                    break;
            }
            super.handleMessage(msg);
        }
    };





    /**
     * Fades the view's background from black with alpha 0xa6 (166 of 255) to fully transparent.
     * ArgbEvaluator interpolates each colour channel separately; plain int interpolation of the
     * packed value would pass through unrelated colours.
     */
    private void startColorAnimation(View v) {
        int colorStart = 0xa6000000;
        ValueAnimator colorAnim = ObjectAnimator.ofInt(v, "backgroundColor",
                colorStart, 0x00000000);
        colorAnim.setDuration(SPLASHTIME);
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.start();
    }
    /**
     * Copies every configured splash image (decoded and re-encoded as JPEG at quality 100) and
     * every language image (as PNG) from the assets into internal storage under the same file
     * names. A failure on one file is printed and the loop goes on with the next. It is called
     * synchronously from onCreate.
     */
    public void loadAssetsImage(Configurations configuration) {
        Log.e("test image loadAssetsImage", "loadAssetsImage");
        InputStream istrSplash;
        Bitmap bitmapSplash;
        FileOutputStream fosSplash;
        List<String> imgSplash = configuration.getImgSplash();
        for (int i = 0; i < imgSplash.size(); i++) {
            try {
                istrSplash = getAssets().open(imgSplash.get(i));
                bitmapSplash = BitmapFactory.decodeStream(istrSplash);
                 fosSplash = openFileOutput(imgSplash.get(i), Context.MODE_PRIVATE);
                bitmapSplash.compress(Bitmap.CompressFormat.JPEG, 100, fosSplash);
                fosSplash.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }



        InputStream istrLng;
        Bitmap bitmapLng;
        FileOutputStream fosLng;
        List<Langue_nv> langues = configuration.getLangues();
        for (int i = 0; i < langues.size(); i++) {
            try {
                // Language images are read from the "hd/" asset folder but written under the bare
                // name, so later reads by name find the internal copy.
                istrLng = getAssets().open("hd/"+langues.get(i).getImglng());
                bitmapLng = BitmapFactory.decodeStream(istrLng);
                fosLng = openFileOutput(langues.get(i).getImglng(), Context.MODE_PRIVATE);
                bitmapLng.compress(Bitmap.CompressFormat.PNG, 100, fosLng);
                fosLng.close();
            } catch (FileNotFoundException f) {
                f.printStackTrace();
            } catch (IOException f) {
                f.printStackTrace();
            }
        }
    }

    /**
     * Copies region images and, for each region, its section images from the assets into internal
     * storage on a worker thread, both as JPEG at quality 100.
     */
    private class loadAssetsImageRegions extends AsyncTask<Void, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected Void doInBackground(Void... arg0) {
            InputStream istrRegion, istrRub;
            FileOutputStream fosRegion, fosRub;
            Bitmap bitmapRegion, bitmapRub;
            // Reads the localConfig field from the worker thread; it was assigned on the main
            // thread before execute was called.
            List<Region_nv> regions = localConfig.getRegions();
            for (int i = 0; i < regions.size(); i++) {
                try {
                    istrRegion = getAssets().open(regions.get(i).getImg());
                    bitmapRegion = BitmapFactory.decodeStream(istrRegion);
                    fosRegion = openFileOutput(regions.get(i).getImg(), Context.MODE_PRIVATE);
                    bitmapRegion.compress(Bitmap.CompressFormat.JPEG, 100, fosRegion);
                    fosRegion.close();
                    List<Rubrique> rubriques = regions.get(i).getLayout().getRubriques();
                    // The inner try lets a failing section image skip only that image. A failing
                    // region image, caught by the outer try, skips that region's sections too.
                    for (int j = 0; j < rubriques.size(); j++) {
                        try {
                            // Sections with display type 0 get no image copied.
                            if (rubriques.get(j).getType_affichage() != 0) {
                                istrRub = getAssets().open(rubriques.get(j).getUrl_img());
                                bitmapRub = BitmapFactory.decodeStream(istrRub);
                                fosRub = openFileOutput(rubriques.get(j).getUrl_img(), Context.MODE_PRIVATE);
                                bitmapRub.compress(Bitmap.CompressFormat.JPEG, 100, fosRub);
                                fosRub.close();
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }

    /**
     * Uses the device locale's language code unless the user changed the language, in which case
     * the stored code is used. It looks up that code in the configured languages by exact,
     * case-sensitive match, and the first match wins. For example, code "fr" with an entry for
     * "fr" with id 2 stores 2; a code with no entry stores 14. Both the id and the code are saved.
     */
    public void getIdUserLanguage(Context context) {
        AppPreferences prefs = new AppPreferences(context);
        String lang;
        if (!prefs.isLanguageChanged()) lang = java.util.Locale.getDefault().getLanguage();
        else lang = prefs.getUser_code_lang();
        int langueId = 0;
        boolean existe = false;
        for (int i = 0; i < localConfig.getLangues().size(); i++) {
            if (lang.equals(localConfig.getLangues().get(i).getCodelng())) {
                existe = true;
                langueId = localConfig.getLangues().get(i).getIdlng();
                break;
            }
        }
        // fall back to the default language id when the code is not configured
        if (!existe) langueId = 14;

        prefs.setUser_lang(langueId);
        prefs.setUser_code_lang(lang);


    }

    /**
     * Fetches a JSON object and compares its "version" string with the stored app version. Any
     * difference, not only a newer one, shows the update dialog. A missing key is printed and a
     * network error is only logged, so neither shows anything.
     */
    public void readAppVersion(){
        String URL_VERSION="http://api.example/api/version";
        Log.e("helloooo readAppVersion ", URL_VERSION);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                URL_VERSION,
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("helloooo response ", response.length() + "");
                try {
                    String version=response.getString("version");
                    Log.e("helloooo appPrefs ", version);
                    // Volley delivers responses on the main thread, so the dialog can be built
                    // directly from this callback.
                    AppPreferences appPref=new AppPreferences(SplashActivity.this);
                    if(!appPref.getAppVersion().equals(version))
                    {
                        Log.e("helloooo comparaison ", "true");

                        showalertVersion();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("", "Error: " + error.getMessage());

            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "queue_version");

    }

    /**
     * Builds the update dialog with a custom title and message. "Yes" opens the app's store page
     * and "No" only dismisses the dialog.
     */
    public  void showalertVersion()
    {

           AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
            alertDialogBuilder.setView(convertView);

            final TextView title = new TextView(getApplicationContext());
            title.setText(getResources().getString(R.string.app_name));
            title.setBackgroundColor(getResources().getColor(R.color.actionbar_orange));
            title.setPadding(20, 20, 20, 20);
            title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
            title.setTextSize(20);

         Utils.changeFont(getAssets(), title);
            alertDialogBuilder.setCustomTitle(title);


            TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
            text.setText(getResources().getString(R.string.msg_changement_version));
            Utils.changeFont(getAssets(), text);
            text.setTextSize(18);
            text.setGravity(Gravity.CENTER);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // code to redirect to google play store
                     Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://play.google.com/store/apps/details?id=tn.orange.tunisiepassion"));
                   startActivity(i);
                }
            }).setNegativeButton(getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });



            final AlertDialog alert = alertDialogBuilder.create();


            // create() must come first so the dialog has a window. Its attributes are copied, then
            // changed to wrap-content size and centred.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alert.getWindow().getAttributes());

            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);

            alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            alert.getWindow().getAttributes().gravity = Gravity.CENTER;
            alert.show();

        // Get the alert dialog title id
        int dividerId = alert.getContext().getResources().getIdentifier(
                "android:id/titleDivider", null, null);

// Set the alert dialog title divider color
        View divider = alert.findViewById(dividerId);
        // When the theme has no such divider, the lookup finds no view and this step is skipped.
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#ffffff"));
        }


    }

    /**
     * Each call starts a new task, because gcm.register is a blocking network call and must stay
     * off the main thread. onPostExecute then runs on the main thread, where the next step of the
     * chain starts.
     */
    public void getRegId() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }
                    regisID = gcm.register(PROJECT_NUMBER);
                    msg = regisID;
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

                // Sends regisID, not msg. After an IOException, regisID keeps its earlier value;
                // while it is null (no registration yet) it waits for the network, as a failed post does.
                if (regisID != null) register_device(regisID);
                else registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }.execute(null, null, null);
    }


    /**
     * Shared by both retry paths: an empty registration id and a failed upload. It unregisters
     * itself before retrying, so each network change after a failure starts exactly one new
     * attempt.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getActiveNetworkInfo returns null when there is no default network, so the retry
            // waits until one appears.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // retry the registration once the network is back; the sticky broadcast handed over
            // on registering tells only the current state, so it waits for the next change

            if (activeNetwork != null && !isInitialStickyBroadcast()) {
                unregisterReceiver(this);
                getRegId();
            }

        }
    };



    /**
     * Posts the token as the form field device_token. Success only logs the response; failure
     * registers the connectivity receiver, so the next network change restarts the whole chain
     * from getRegId.
     */
    public void register_device(final String deviceToken) {
        String url = "http://api.example/api/registerAndroid";
        StringRequest myReq = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("test", response);


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        registerReceiver(receiver, intentFilter);
                    }

                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // StringRequest sends this map as the form-encoded body of the POST.
                Map<String, String> params = new HashMap<String, String>();
                params.put("device_token", deviceToken);
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(myReq);

    }

}
