/*
 * Robolectric tests of launching the app. SplashActivity shows a splash image picked from the
 * splash list in the assets' master.json and reveals the four-page hub after its animation; on a
 * first run it then starts the about pages, then settings, then the demo. Flags in the "splash"
 * and "first_demo" preferences decide which of these run, and the tests set or read them directly.
 * Started activities are checked through the intents that nextStarted and follow return. The two
 * image tests use native graphics so that bitmap pixels are real.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import tn.orange.tunisiepassion.demo.choiceActivityDemo;
import tn.orange.tunisiepassion.monParcours.MonParcoursActivity;
import tn.orange.tunisiepassion.utils.Utils;

/** J1 launch and hub, J2 first run, J3 about. */
public class StartTest extends AppTestCase {

    /**
     * Native graphics mode gives decoded bitmaps real pixels, which assertShows compares.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchShowsSplashAnimatesLogoThenHub() throws IOException {
        SplashActivity splash = start(SplashActivity.class, launcher());
        assertShows(splash, splashImages().get(0));
        View hub = splash.findViewById(R.id.rl_choice);
        assertEquals(View.GONE, hub.getVisibility());
        // 3.5 s of clock is enough for the splash animation to end: the hub is shown and the logo
        // hidden.
        runFor(3500);
        assertEquals(View.VISIBLE, hub.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.img_jyva).getVisibility());

        ViewPager pager = (ViewPager) splash.findViewById(R.id.view_pager_choice);
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(texts(pager).containsAll(List.of("Découvrir", "Mon parcours", "Infos pratiques", "Tunisie secrète")));
        // anim22glob moves forward and anim11glob moves back; back is hidden on the first page and
        // next on the last, index 3 of 4.
        View next = splash.findViewById(R.id.anim22glob), back = splash.findViewById(R.id.anim11glob);
        assertEquals(View.INVISIBLE, back.getVisibility());
        click(next);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        click(next);
        click(next);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, next.getVisibility());
        click(back);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.indicateur_choice).getVisibility());

        // Fresh preferences make this a first run, so launch queued the about pages; taking that
        // intent leaves the next intents to the hub buttons.
        nextStarted(); // the first run's about pages (J2)
        Class<?>[] sections = {WelcomeActivity.class, MonParcoursActivity.class, InfoPlusActivity.class, ActuActivity.class};
        int[] labels = {R.string.txt_choice_decouvrir, R.string.txt_choice_parcours, R.string.txt_choice_info, R.string.txt_secret_tunisie};
        for (int i = 0; i < 4; i++) {
            // labels and sections are paired by index: each hub button must start its section.
            click(hubButton(splash, labels[i]));
            assertEquals(sections[i].getName(), nextStarted().getComponent().getClassName());
        }
        click(splash.findViewById(R.id.btn_search));
        assertEquals(RechercheActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splashImageRotatesThroughTheConfiguration() throws IOException {
        List<String> images = splashImages();
        assertShows(launchToHub(), images.get(0));
        // The stored index is the one for the next launch, so after showing image 0 it is 1.
        // Setting it to the last index, e.g. 2 of 3 images, makes the next launch show image 2 and
        // wrap the index to 0.
        assertEquals(1, prefs("splash").getInt("indexsplash", -1));
        prefs("splash").edit().putInt("indexsplash", images.size() - 1).commit(); // the next launch shows the last image
        assertShows(launchToHub(), images.get(images.size() - 1));
        assertEquals(0, prefs("splash").getInt("indexsplash", -1));
    }

    @Test
    public void firstRunShowsAboutThenSettingsThenDemoWhileItsFlagIsSet() {
        launchToHub(true);
        AproposActivity2 about = follow(AproposActivity2.class);
        ViewPager pages = (ViewPager) about.findViewById(R.id.imageviewPager);
        assertEquals(5, pages.getAdapter().getCount());
        // btn5 jumps straight to the fifth page, index 4.
        click(about.findViewById(R.id.btn5));
        assertEquals(4, pages.getCurrentItem());
        assertTrue(texts(about).contains(about.getString(R.string.text_apropos_page_5)));
        click(about.findViewById(R.id.cancel_apropos));
        assertTrue(about.isFinishing());
        // Closing the about pages clears the first-run flag.
        assertFalse(prefs("splash").getBoolean("first", true));

        MainActivityStarting settings = follow(MainActivityStarting.class);
        click(settings.findViewById(R.id.btn_go_settings));
        assertTrue(settings.isFinishing());
        // Left open without a back press, the demo keeps firstLoadWDemo set, so the next launch
        // starts the demo again but nothing else.
        follow(choiceActivityDemo.class); // left open: its flag stays set

        launchToHub(true);
        choiceActivityDemo demo = follow(choiceActivityDemo.class);
        assertNull(nextStarted());
        // Only leaving the demo with back clears its flag; after that a launch starts nothing.
        demo.onBackPressed();
        assertFalse(prefs("first_demo").getBoolean("firstLoadWDemo", true));

        launchToHub(true);
        assertNull(nextStarted());
    }

    /** Rebuilt by the system (a rotation), the hub demo shows its pages again and a tap still turns them. */
    @Test
    public void hubDemoRebuilt() {
        // Only the first-run flag is cleared, so the launch starts the demo directly.
        prefs("splash").edit().putBoolean("first", false).commit();
        launchToHub(true);
        Intent intent = nextStarted();
        assertEquals(choiceActivityDemo.class.getName(), intent.getComponent().getClassName());
        // recreate destroys and rebuilds the activity as a configuration change would, restoring
        // its fragments.
        ActivityController<choiceActivityDemo> demo = Robolectric.buildActivity(choiceActivityDemo.class, intent).setup().recreate();
        ViewPager pager = (ViewPager) demo.get().findViewById(R.id.view_pager_choice);
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
        // so this finds the rebuilt first page.
        View first = demo.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager_choice + ":0").getView();
        assertTrue(texts(first).get(0).startsWith("Recherchez un lieu"));
        // Tapping the first page must still move the pager to page 1 after the rebuild.
        click(first);
        assertEquals(1, pager.getCurrentItem());
        demo.pause().stop().destroy();
    }

    @Test
    public void aboutTextOpensAboutPages() {
        prefs("splash").edit().putBoolean("first", false).commit();
        prefs("first_demo").edit().putBoolean("firstLoadWDemo", false).commit();
        SplashActivity splash = launchToHub(true);
        // With both flags cleared, launch starts no activity.
        assertNull(nextStarted());
        click(splash.findViewById(R.id.txt_aprorpos));
        AproposActivity2 about = follow(AproposActivity2.class);
        assertEquals(5, ((ViewPager) about.findViewById(R.id.imageviewPager)).getAdapter().getCount());
        assertTrue(texts(about).contains(about.getString(R.string.text_apropos_page_1)));
        click(about.findViewById(R.id.cancel_apropos));
        assertTrue(about.isFinishing());
        assertNull(nextStarted()); // not the first run: no settings after it
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static List<String> splashImages() {
        // The expected images come from the same master.json in the assets that the app reads.
        return Utils.parseJsonFileLocalConfig(Utils.readJsonFileAssestsConfig(app().getAssets(), "master.json")).getImgSplash();
    }

    /** The splash view shows the asset image (compared at its centre, the app re-encodes it). */
    private static void assertShows(SplashActivity splash, String image) throws IOException {
        Bitmap shown = ((BitmapDrawable) ((ImageView) splash.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
        assertNotNull(shown);
        Bitmap asset;
        try (InputStream in = app().getAssets().open(image)) {
            asset = BitmapFactory.decodeStream(in);
        }
        // Only the centre pixel is compared, channel by channel: shifts 0, 8 and 16 take blue,
        // green and red from the ARGB value, alpha is ignored, and each channel may differ by less
        // than 12. E.g. 0xFF102030 and 0xFF152A30 differ by 5 in red and 10 in green, and pass.
        int a = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2), b = asset.getPixel(asset.getWidth() / 2, asset.getHeight() / 2);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(image, Math.abs((a >> shift & 0xFF) - (b >> shift & 0xFF)) < 12);
        }
    }
}
