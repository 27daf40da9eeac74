package tn.orange.tunisiepassion.utils;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

import tn.orange.tunisiepassion.R;

/**
 * Used to access {@link Tracker} objects
 * used to send events to Google Analytics.
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP,
        // Add more tracker types here as needed
    }

    /**
     * Guarded by the class lock in initialize and getInstance.
     */
    private static AnalyticsTrackers sInstance;

    /**
     * Initialize a new {@link AnalyticsTrackers} instance and set it
     * as the {@link #getInstance() singleton}
     * @param context used to retrieve the {@link Tracker} objects.
     */
    public static synchronized void initialize(Context context) {
        if (sInstance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        sInstance = new AnalyticsTrackers(context);
    }

    /**
     * Returns the singleton instance
     * @return  AnalyticsTrackers
     */
    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }

        return sInstance;
    }

    private final Map<Target, Tracker> mTrackers = new HashMap<Target, Tracker>();
    private final Context mContext;

    /**
     * Don't instantiate directly - use {@link #getInstance()} instead.
     */
    private AnalyticsTrackers(Context context) {
        // Holds the application context so that a passed Activity is not retained by the
        // singleton.
        mContext = context.getApplicationContext();
    }

    /**
     * Creates the tracker lazily on first request and caches it, so each target yields the same
     * Tracker afterwards.
     */
    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(mContext).newTracker(R.xml.app_tracker);
                    mTrackers.put(target, tracker);
                    break;
                default:
                    // Reached only if a Target constant is added without a matching case.
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
        }
        return mTrackers.get(target);
    }
}
