package tn.orange.tunisiepassion.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.activeandroid.ActiveAndroid;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Decouv;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The application: one Volley queue for every request, Google Analytics screen hits, and the
 * Découvrir state shared between its list, pager and detail screens.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Set in onCreate; getInstance returns null for any code that runs before that.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    /**
     * Colour of the current Découvrir rubrique, "#RRGGBB".
     */
    public String colorCode;
    /**
     * Position of the tapped item in listDecouv.
     */
    public int positionList;
    /**
     * Held only in memory: after the process is killed and the screens are restored, these fields
     * start out null again.
     */
    public List<Decouv> listDecouv;
    public List<Decouv> viewPagerDecouv;
    /**
     * Title of the tapped pager page (matched against the descriptions' titles).
     */
    public String idPoi;
    public int positionViewPager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries below are initialised, so getInstance already works for
        // anything they call back into.
        mInstance = this;

        AnalyticsTrackers.initialize(this);
        ActiveAndroid.initialize(this);
        // The default configuration keeps an unlimited disc cache, so getDiscCache().get(url)
        // always gives a File.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Every view gets this font by default; a fontPath attribute on a view or style overrides
        // it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/helvetica.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Created on first use with the application context, so the queue holds no Activity.
     */
    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    /**
     * The tag groups requests so that RequestQueue.cancelAll(tag) can drop them together.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // An empty tag falls back to the default one.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * True only when a network is active and connected; it does not show that any server answers.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The screen name stays set on the shared tracker, so later hits from it carry the same name
     * until another call changes it.
     */
    public void trackScreenView(String screenName) {
        Tracker t = AnalyticsTrackers.getInstance().get(AnalyticsTrackers.Target.APP);
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
