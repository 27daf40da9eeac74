package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Feed;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app under Robolectric as an installed app: the backend stand-in is up, the manifest's
 * permissions are granted, and screens are started with the Intents their callers send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppTestCase.PhoneTabHost.class, AppTestCase.PhoneTabSpec.class})
public abstract class AppTestCase {

    /**
     * Robolectric's own TabHost shadow adds tab indicators to the TabHost instead of its TabWidget
     * (getTabWidget() then has no tabs); these empty shadows let the real TabHost run, as on a phone.
     */
    @Implements(TabHost.class)
    public static class PhoneTabHost extends ShadowViewGroup {
    }

    // Emptied for the same reason as PhoneTabHost, so tab specs also run their real methods.
    @Implements(TabHost.TabSpec.class)
    public static class PhoneTabSpec {
    }

    @BeforeClass
    public static void startBackend() {
        // Started once per test class. Tests that stop the server start it again in a finally
        // block, so later tests find it up.
        BackendServer.start();
    }

    @Before
    public void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    // Static because start() is static. It is shared by every test and emptied after each one.
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Closes the screens a test opened: Robolectric keeps one main thread for all tests, and an
     * image arriving late in a screen of an earlier test would otherwise lay it out again.
     */
    @After
    public void closeScreens() {
        // Closed from the last opened to the first, as a back stack would go.
        for (int i = screens.size() - 1; i >= 0; i--) {
            // A screen the app already finished throws here. Skipping it keeps the remaining
            // screens closing.
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // finished by the app itself
            }
        }
        screens.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass overwrites the component, so follow() can pass on the very Intent the app sent.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(app(), screen));
        // Registered before setup, so a screen that throws while starting is still closed after
        // the test.
        screens.add(controller);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent());
    }

    /** The launcher run to the hub, as after install; the screens it opens on top are left aside. */
    protected static SplashActivity launchToHub() {
        return launchToHub(false);
    }

    /**
     * The launcher run to the hub; on the first run it waits for the region images it copies.
     * With firstRunScreens the screens it opens on top (about pages, settings, demo) are left
     * for the test to follow.
     */
    protected static SplashActivity launchToHub(boolean firstRunScreens) {
        // Read before the splash starts, so the wait below depends on the state before this
        // launch.
        boolean first = prefs("splash").getBoolean("first", true);
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Advances the main looper's clock by 4 s, so the splash's delayed posts run.
        runFor(4000);
        File last = new File(app().getFilesDir(), "rub_djerba_artisanat.jpg"); // the last image copied
        // On a later run this is true at once. On the first run it waits until the last copied
        // image has bytes.
        waitFor(() -> !first || last.length() > 0);
        // Drains every screen the launch opened, so follow() and nextStarted() later see only what
        // the test triggers.
        if (!firstRunScreens) while (nextStarted() != null) ;
        return splash;
    }

    /** The hub's section button with that label. */
    protected static View hubButton(SplashActivity hub, int label) {
        ViewPager pager = (ViewPager) hub.findViewById(R.id.view_pager_choice);
        // Only pages the pager has built as children are searched.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView button = (TextView) pager.getChildAt(i).findViewById(R.id.btn_choice);
            if (hub.getString(label).equals(button.getText().toString())) return button;
        }
        throw new AssertionError("no hub button " + hub.getString(label));
    }

    /** The next screen the app started, checked against the expected class, then shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> screen) {
        Intent next = nextStarted();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    protected static Intent nextStarted() {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Lets the main looper run for the given time of the app's clock. */
    protected static void runFor(long millis) {
        // This is the looper's own clock, not wall time. Posts due within that span run.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Waits for replies from the network and background threads, running the main looper. */
    protected static void waitFor(BooleanSupplier condition) {
        // The 20 s limit is wall time, because replies come on real threads. Each round moves the
        // looper clock 10 ms and sleeps 20 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs whatever the step that met the condition posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Runs what the click posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees in a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            // Whitespace-only text is left out, and kept text is trimmed.
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
            CharSequence h = ((TextView) view).getHint();
            // A hint counts only when the text is empty. It is added untrimmed.
            if ((t == null || t.length() == 0) && h != null) out.add(h.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /**
     * A row of the list bound to item `loading` while its picture downloads, then recycled for item
     * `cached`, whose picture is in the disc cache: once the first picture has come, the row still
     * shows the second.
     */
    protected static void recycledRowKeepsItsPicture(ListView list, int loading, String loadingUrl, int cached, String cachedUrl, int imageId) {
        ImageLoader loader = ImageLoader.getInstance();
        // Binding the cached item first puts its picture in the disc cache.
        list.getAdapter().getView(cached, null, list);
        waitFor(() -> loader.getDiscCache().get(cachedUrl).exists());
        // Removing the other picture from both caches forces a real download for item `loading`.
        loader.getDiscCache().get(loadingUrl).delete();
        loader.clearMemoryCache();
        View row = list.getAdapter().getView(loading, null, list);
        list.getAdapter().getView(cached, row, list);
        ImageView image = (ImageView) row.findViewById(imageId);
        Drawable shown = image.getDrawable();
        // A fresh view bound to `loading` tells when that download has finished.
        ImageView other = (ImageView) list.getAdapter().getView(loading, null, list).findViewById(imageId);
        waitFor(() -> loader.getLoadingUriForView(image) == null && loader.getLoadingUriForView(other) == null);
        assertSame(shown, image.getDrawable());
    }

    protected static android.content.SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The page of a web view (a view with that id under root), as last loaded. */
    protected static String html(View root, int id) {
        return shadowOf((WebView) root.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    /** What the app last published to Facebook. */
    protected static Feed lastFeed() {
        List<Feed> feeds = SimpleFacebook.getPublishedFeeds();
        // Throws IndexOutOfBoundsException if nothing has been published.
        return feeds.get(feeds.size() - 1);
    }
}
