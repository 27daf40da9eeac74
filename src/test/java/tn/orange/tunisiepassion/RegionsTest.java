/*
 * Drives the regions pager and the region home screens under Robolectric against the test backend,
 * checking what the user sees and which intents each tap starts. Each test starts from the hub
 * that launchToHub reaches. openRegions taps the hub's Découvrir button to reach WelcomeActivity,
 * whose static viewPager the tests read directly. child finds a pager page by the text of one of
 * its text views. pin reports which drawable resource a region's pin came from, so pin state is
 * checked by resource id rather than by pixels. The no-weather case stops the shared BackendServer
 * and restarts it in finally, so later tests still find it running.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

import backend.BackendServer;
import tn.orange.tunisiepassion.demo.RegionDemoFragment;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.views.meteo.SunImageView;

/** J8 regions pager (WelcomeActivity) and J9 region home (HomeActivity). */
public class RegionsTest extends AppTestCase {

    /** J8: hub page Découvrir → the regions pager with its pin strip; the first time, the demo overlay. */
    @Test
    public void regionsPagerWithPinStripAndFirstTimeDemo() {
        SplashActivity hub = launchToHub();
        WelcomeActivity welcome = openRegions(hub);
        // The regions pager is exposed as a static field of WelcomeActivity, so it is read from
        // the class; the pin strip is a second, separate pager inside the same screen.
        ViewPager regions = WelcomeActivity.viewPager;
        ViewPager pins = (ViewPager) welcome.findViewById(R.id.view_pager_region);
        // The three regions come from the loaded configuration, and the pin strip must list the
        // same three names.
        assertEquals(3, regions.getAdapter().getCount());
        assertTrue(texts(pins).containsAll(java.util.Arrays.asList("Tunis", "Sousse and the Sahel", "Djerba")));

        // Pages are looked up by their region name rather than by child index, since only the
        // pages the pager has built are its children.
        View tunis = child(regions, R.id.txt_welcome_name_region, "Tunis");
        String html = html(tunis, R.id.txt_welcome_desc);
        assertTrue(html, html.contains("The capital blends the UNESCO-listed <b>medina</b>"));
        ImageView panning = (ImageView) tunis.findViewById(R.id.panning_view_welcome);
        // A bitmap wider than zero shows that the panning image was actually decoded and set.
        assertTrue(((BitmapDrawable) panning.getDrawable()).getBitmap().getWidth() > 0);
        assertEquals(View.VISIBLE, tunis.findViewById(R.id.btn_welcome_carte_static).getVisibility());

        // Moving the regions pager must drive the pin strip: once the scroll has run, the strip
        // follows, and only the selected region's pin uses the enlarged drawable.
        regions.setCurrentItem(1);
        runFor(500);
        assertEquals(1, pins.getCurrentItem());
        assertEquals(R.drawable.pin_orange_agrandi, pin(pins, "Sousse and the Sahel"));
        assertEquals(R.drawable.pin_orange_transparent, pin(pins, "Tunis"));

        // The other direction: tapping a name in the pin strip moves both pagers to that region.
        click(child(pins, R.id.txt_name_region, "Djerba"));
        runFor(500);
        assertEquals(2, regions.getCurrentItem());
        assertEquals(2, pins.getCurrentItem());
        assertEquals(R.drawable.pin_orange_agrandi, pin(pins, "Djerba"));
        // Djerba (92) has no alternative routes
        assertEquals(View.INVISIBLE, child(regions, R.id.txt_welcome_name_region, "Djerba")
                .findViewById(R.id.btn_welcome_carte_static).getVisibility());

        // On this first visit the regions screen also started the demo, which is now taken up as
        // its own screen.
        RegionDemoFragment demo = follow(RegionDemoFragment.class);
        assertTrue(texts(demo).containsAll(java.util.Arrays.asList("Tunis", "Sousse and the Sahel", "Djerba")));
        // Lets the demo's slides run their course before the closing overlay is tapped.
        runFor(5000);
        ViewGroup main = (ViewGroup) demo.findViewById(R.id.main_rl);
        click(main.getChildAt(main.getChildCount() - 1)); // the overlay added after the slides
        assertTrue(demo.isFinishing());
        // Closing the demo sets the first-load flag in the btn_parc_alter preferences to false,
        // and this flag keeps the demo from showing twice.
        assertFalse(prefs("btn_parc_alter").getBoolean("firstLoadWelcomeActivity", true));

        // On a second visit nothing may be started after the regions screen, which proves the flag
        // is read.
        openRegions(hub);
        assertNull("demo shown again", nextStarted());
    }

    /** J9: the region's "C'est parti" → its home: tiles of its rubriques (layout4) and the weather. */
    @Test
    public void regionHomeShowsRubriqueTilesAndWeather() {
        openRegions(launchToHub());
        // The first visit queues the region demo, so it is taken off here to leave the home screen
        // as the next intent.
        nextStarted(); // the region demo
        View tunis = child(WelcomeActivity.viewPager, R.id.txt_welcome_name_region, "Tunis");
        click(tunis.findViewById(R.id.btn_welcome_cparti));
        HomeActivity home = follow(HomeActivity.class);
        // The Tunis page passes its region id as the id_region extra.
        assertEquals(81, home.getIntent().getIntExtra("id_region", 0));
        assertTrue(texts(home).contains("Tunis"));
        // This region uses layout4, so its four rubrique titles fill the layout4 slots in order.
        assertTile(home, R.id.layout4_pos1_txt, "Eat out");
        assertTile(home, R.id.layout4_pos2_txt, "Discover");
        assertTile(home, R.id.layout4_pos3_txt, "Stay");
        assertTile(home, R.id.layout4_pos4_txt, "Visit");
        TextView meteo = (TextView) home.findViewById(R.id.txt_home_meteo);
        // The weather arrives from a background request, so the test polls until the temperature
        // text is set instead of asserting at once.
        waitFor(() -> meteo.getText().toString().equals("23°C"));
        LinearLayout icon = (LinearLayout) home.findViewById(R.id.img_meteo);
        // The icon container holds one view built for the weather code; a sun view is expected
        // here.
        assertTrue(icon.getChildAt(0) instanceof SunImageView); // "01d"

        // The first tile opens the POI list for its rubrique, carrying the region, the rubrique
        // id, name and colour, and the whole local configuration.
        click(home.findViewById(R.id.layout4_pos1_img));
        Intent list = nextStarted();
        assertEquals(TabListPoiActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(81, list.getIntExtra("id_region", 0));
        assertEquals(201, list.getIntExtra("id_rubrique", 0));
        assertEquals("Eat out", list.getStringExtra("nom_rubrique"));
        assertEquals("#E67E22", list.getStringExtra("code_couleur"));
        assertEquals(3, ((Configurations) list.getSerializableExtra("localConfig")).getRegions().size());
    }

    /** J9: in another region's layout, display types 0 and 1 open the map and Découvrir; the weather button opens slot 1. */
    @Test
    public void homeLayoutsAndRubriqueTypes() {
        launchToHub();
        // A home screen started directly with region 85 uses layout3, whose slots have their own
        // view ids.
        HomeActivity sahel = start(HomeActivity.class, new Intent().putExtra("id_region", 85)); // layout3
        ImageView map = (ImageView) sahel.findViewById(R.id.layout3_pos1_img);
        assertTrue(((BitmapDrawable) map.getDrawable()).getBitmap().getWidth() > 0); // the region image
        // This slot's rubrique opens the map of visits and passes its id as type_poi, not as
        // id_rubrique.
        click(map);
        Intent visit = nextStarted();
        assertEquals(MapParcVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(85, visit.getIntExtra("id_region", 0));
        assertEquals(211, visit.getIntExtra("type_poi", 0));
        assertEquals("Visit", visit.getStringExtra("nom_rubrique"));
        // This rubrique opens Découvrir instead, and as a side effect its colour is stored on the
        // AppController singleton.
        click(sahel.findViewById(R.id.layout3_pos3_img));
        Intent discover = nextStarted();
        assertEquals(DecouvrirActivity.class.getName(), discover.getComponent().getClassName());
        assertEquals(213, discover.getIntExtra("id_rubrique", 0));
        assertEquals("#16A085", AppController.getInstance().colorCode);
        // The weather button opens the same map screen as slot 1, with the same type_poi.
        click(sahel.findViewById(R.id.btn_home_meteo));
        assertEquals(211, nextStarted().getIntExtra("type_poi", 0));
    }

    /** J9: without a weather reply the home shows "- -°C" and no weather icon. */
    @Test
    public void homeWithoutWeatherReply() {
        launchToHub();
        // The backend is stopped before the home opens so that the weather request fails; finally
        // starts it again for the other tests.
        BackendServer.stop();
        try {
            HomeActivity home = start(HomeActivity.class, new Intent().putExtra("id_region", 81));
            LinearLayout icon = (LinearLayout) home.findViewById(R.id.img_meteo);
            // The icon container becomes visible once the weather task ends, whatever its outcome,
            // so it serves as the signal that the task is done.
            waitFor(() -> icon.getVisibility() == View.VISIBLE); // the weather task has ended
            assertEquals("- -°C", ((TextView) home.findViewById(R.id.txt_home_meteo)).getText().toString());
            assertEquals(0, icon.getChildCount());
            // The tiles do not depend on the weather reply and still show when it fails.
            assertTile(home, R.id.layout4_pos1_txt, "Eat out");
        } finally {
            BackendServer.start();
        }
    }

    /**
     * Taps the hub's Découvrir button and returns the regions screen. On a first visit the demo
     * stays queued behind it, which is why callers take it off with nextStarted.
     */
    private static WelcomeActivity openRegions(SplashActivity hub) {
        click(hubButton(hub, R.string.txt_choice_decouvrir));
        return follow(WelcomeActivity.class);
    }

    /** The child of a pager (a page) holding a text view with that id and text. */
    private static View child(ViewGroup pager, int id, String text) {
        // Scans only the pages the pager has built, and skips pages that lack the id. If nothing
        // matches, the error lists every text in the pager.
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView t = (TextView) pager.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + text + " in " + texts(pager));
    }

    private static int pin(ViewPager pins, String region) {
        ImageView pin = (ImageView) child(pins, R.id.txt_name_region, region).findViewById(R.id.pin_region);
        // Reads through the Robolectric shadow which resource the pin's current drawable was
        // created from, and returns that resource id for comparison.
        return shadowOf(pin.getDrawable()).getCreatedFromResId();
    }

    private static void assertTile(HomeActivity home, int id, String title) {
        // Compares the tile's title text as a plain string.
        assertEquals(title, ((TextView) home.findViewById(id)).getText().toString());
    }
}
