package tn.orange.tunisiepassion;

import java.lang.reflect.Field;

import tn.orange.tunisiepassion.utils.AnalyticsTrackers;
import tn.orange.tunisiepassion.utils.AppController;

/**
 * The app's Application for Robolectric runs: Robolectric builds a new Application for each test in
 * one JVM, while a phone builds it once per process, so the analytics singleton of the previous
 * test is dropped first.
 */
public class TestApp extends AppController {

    @Override
    public void onCreate() {
        // sInstance is private, so it is cleared by reflection. A missing field fails the run
        // instead of keeping the previous test's tracker.
        try {
            Field instance = AnalyticsTrackers.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
