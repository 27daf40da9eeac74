package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.BackendServer;

import tn.orange.tunisiepassion.adapters.POICarteAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.fragments.MapOnLineFragment;

/** J18 (a rubrique's map from its POI list) and J19 (a region's visit map from its home). */
public class MapsTest extends AppTestCase {

    /** The launch up to the hub: the splash stores the configuration and copies its images. */
    private static HomeActivity regionHome(int region) {
        launchToHub();
        return start(HomeActivity.class, new Intent().putExtra("id_region", region));
    }

    /** The map button of the POI list of the Tunis rubrique "Se restaurer" (display type 2). */
    private static View mapButton() {
        HomeActivity home = regionHome(81);
        click(home.findViewById(R.id.layout4_pos1_img));
        TabListPoiActivity list = follow(TabListPoiActivity.class);
        // The rubrique's two categories arrive asynchronously in a static field; the map button
        // needs them.
        waitFor(() -> TabListPoiActivity.categoriesWS.size() == 2);
        while (nextStarted() != null) ; // the list's first-time demo
        return list.getActionBar().getCustomView().findViewById(R.id.btn_action_carte);
    }

    private static View map(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.map_google).getView();
    }

    /** Waits for the pins (the progress dialog closes), then taps the pin at the camera target. */
    private static POICarteAdapter tapPin(FragmentActivity screen) {
        // The pins are in place once the progress dialog has closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ViewPager cards = (ViewPager) screen.findViewById(R.id.viewpager_carte_poi);
        // The adapter is cleared so the one returned is set by this tap, not left over from an
        // earlier one.
        cards.setAdapter(null);
        click(map(screen));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_map_poi).getVisibility());
        return (POICarteAdapter) cards.getAdapter();
    }

    private static POI2 card(FragmentActivity screen) {
        ViewPager cards = (ViewPager) screen.findViewById(R.id.viewpager_carte_poi);
        return ((POICarteAdapter) cards.getAdapter()).getItemAt(cards.getCurrentItem());
    }

    /** The "Voir" button of the card on show. */
    private static View showButton(FragmentActivity screen) {
        ViewPager cards = (ViewPager) screen.findViewById(R.id.viewpager_carte_poi);
        String name = card(screen).getNamePoi();
        // Only pages the ViewPager has created are its children, and their order need not follow
        // the adapter. The card is found by its title instead.
        for (int i = 0; i < cards.getChildCount(); i++) {
            View page = cards.getChildAt(i);
            if (name.equals(((TextView) page.findViewById(R.id.txt_map_poi_title)).getText().toString())) {
                return page.findViewById(R.id.btn_map_show_poi);
            }
        }
        throw new AssertionError("no card for " + name);
    }

    private static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void rubriqueMapShowsPinsFiltersAndOpensDetail() {
        click(mapButton());
        MapManagerActivity screen = follow(MapManagerActivity.class);

        AdapterView<?> strip = (AdapterView<?>) screen.findViewById(R.id.list_sub_categ);
        // "Tous" plus two sub-rubriques. The first entry shows the total pin count, 7.
        assertEquals(3, strip.getCount());
        assertEquals(List.of("Tous", "7"), texts(strip.getChildAt(0)));
        // a pin stands where its POI is: a card brings the camera to its POI, and the pin found
        // there is that card's
        POICarteAdapter cards = tapPin(screen);
        assertEquals(7, cards.getCount());
        // El Ali has no primary picture: its card shows its first one
        int elAli = 0;
        while (!cards.getItemAt(elAli).getNamePoi().equals("El Ali")) elAli++;
        String first = "http://media-server.example/uploads/thumbnails/" + cards.getItemAt(elAli).getPictures().get(0).getImage();
        ((ViewPager) screen.findViewById(R.id.viewpager_carte_poi)).setCurrentItem(elAli);
        // The thumbnail landing in the disc cache shows the card asked for the first picture.
        waitFor(() -> ImageLoader.getInstance().getDiscCache().get(first).exists());
        ((ViewPager) screen.findViewById(R.id.viewpager_carte_poi)).setCurrentItem(6);
        // Card 6 moves the camera to its POI. The pin tapped there must be the same POI.
        int poi = card(screen).getIdPoi();
        tapPin(screen);
        assertEquals(poi, card(screen).getIdPoi());
        // tapping the map elsewhere closes the cards
        map(screen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        map(screen).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_map_poi).getVisibility());

        clickItem(strip, 2); // Cafés
        cards = tapPin(screen);
        assertEquals(3, cards.getCount());
        // 302 is the sub-rubrique id of Cafés. All three cards belong to it.
        for (int i = 0; i < 3; i++) assertEquals(302, cards.getItemAt(i).getSubRbrique_id());

        String name = card(screen).getNamePoi();
        click(showButton(screen));
        POIItemActivity detail = follow(POIItemActivity.class);
        runFor(500);
        assertTrue(texts(detail).toString(), texts(detail).contains(name));
    }

    @Test
    public void visitMapShowsTabsPinsAndAnotherRubriqueThroughTheFilter() {
        HomeActivity home = regionHome(81);
        click(home.findViewById(R.id.layout4_pos4_img)); // Visiter, display type 0
        MapParcVisitActivity screen = follow(MapParcVisitActivity.class);
        AdapterView<?> tabs = (AdapterView<?>) screen.findViewById(R.id.list_sub_categ);
        // The tabs load asynchronously. There are three: "Tous" and two categories.
        waitFor(() -> tabs.getCount() == 3);
        assertEquals(List.of("Tous", "4"), texts(tabs.getChildAt(0)));
        assertEquals(List.of("Museums", "1"), texts(tabs.getChildAt(2)));
        POICarteAdapter cards = tapPin(screen);
        assertEquals(4, cards.getCount());
        runFor(2000); // the first-time filter demo closes

        clickItem(tabs, 2); // Museums: the Bardo alone
        cards = tapPin(screen);
        assertEquals(1, cards.getCount());
        assertEquals("Bardo Museum", card(screen).getNamePoi());

        click(screen.findViewById(R.id.imageButtonFilter));
        AdapterView<?> rubriques = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.listViewSubCateg);
        assertEquals(2, rubriques.getCount()); // the region's other rubriques with pins
        assertEquals(List.of("Stay"), texts(rubriques.getChildAt(1)));
        clickItem(rubriques, 1);
        cards = tapPin(screen); // the camera is on the first hotel
        assertEquals(5, cards.getCount());
        POI2 hotel = card(screen);
        assertEquals(203, hotel.getRubrique_id());
        assertEquals("#27AE60", hotel.getColor());

        click(showButton(screen));
        Intent detail = nextStarted();
        // The rubrique's colour travels to the detail screen in its extras.
        assertEquals("#27AE60", detail.getStringExtra("code_couleur"));
        POIItemActivity shown = start(POIItemActivity.class, detail);
        runFor(500);
        assertTrue(texts(shown).contains(hotel.getNamePoi()));
    }

    /** The rubrique map is left while a sub-rubrique's pins are on their way. */
    @Test
    public void rubriqueMapLeftBeforeItsPinsArrive() throws Exception {
        click(mapButton());
        // The controller is built here so this test can destroy the screen itself.
        ActivityController<MapManagerActivity> screen = Robolectric.buildActivity(MapManagerActivity.class, nextStarted()).setup();
        tapPin(screen.get());
        AdapterView<?> strip = (AdapterView<?>) screen.get().findViewById(R.id.list_sub_categ);
        clickItem(strip, 2); // Cafés: the pins are asked for
        // The screen is destroyed before the pins' reply. The sleep gives the request real time to
        // finish off the main looper.
        screen.pause().stop().destroy();
        Thread.sleep(1000);
        runFor(100); // the reply reaches the closed screen, which takes it without a crash
    }

    /** The visit map's pins fail after its tabs came: the retry asks for both again and shows each tab once. */
    @Test
    public void visitMapRetryShowsItsTabsOnce() {
        HomeActivity home = regionHome(81);
        click(home.findViewById(R.id.layout4_pos4_img)); // Visiter
        MapParcVisitActivity screen = follow(MapParcVisitActivity.class);
        AdapterView<?> tabs = (AdapterView<?>) screen.findViewById(R.id.list_sub_categ);
        waitFor(() -> tabs.getCount() == 3);
        tapPin(screen);
        runFor(2000); // the first-time filter demo closes
        clickItem(tabs, 2); // Museums
        tapPin(screen);
        View panel = screen.findViewById(R.id.ll_poi_problem);
        BackendServer.stop();
        try {
            // "Tous" asks for all the pins again, this time with no server.
            clickItem(tabs, 0); // all the pins again, with no server
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
        } finally {
            BackendServer.start();
        }
        click(panel);
        assertEquals(4, tapPin(screen).getCount());
        // Still 3 tabs after the retry, not duplicates of the first ones.
        assertEquals(3, tabs.getCount());
        assertEquals(List.of("Tous", "4"), texts(tabs.getChildAt(0)));
    }

    /** The rubrique map turned: still one map, with its pins. */
    @Test
    public void rubriqueMapTurnedKeepsOneMap() {
        click(mapButton());
        ActivityController<MapManagerActivity> screen = Robolectric.buildActivity(MapManagerActivity.class, nextStarted()).setup();
        try {
            tapPin(screen.get());
            // Recreated as on a rotation. The restored fragments must not add a second map.
            screen.recreate();
            long maps = screen.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof MapOnLineFragment && f.isAdded()).count();
            assertEquals(1, maps);
            assertEquals(7, tapPin(screen.get()).getCount());
        } finally {
            // The screen is destroyed even when an assertion fails.
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void rubriqueMapOfflineOffersARetry() {
        View button = mapButton();
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline part.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        click(button);
        MapManagerActivity screen = follow(MapManagerActivity.class);
        View panel = screen.findViewById(R.id.ll_poi_problem);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Offline, the map container is hidden and only the retry panel shows.
        assertEquals(View.GONE, screen.findViewById(R.id.container).getVisibility());
        assertEquals(List.of(screen.getString(R.string.msg_poi_retry)), texts(panel));
        click(panel); // still offline
        assertEquals(View.VISIBLE, panel.getVisibility());

        shadowOf(network).setActiveNetworkInfo(online);
        click(panel);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(7, tapPin(screen).getCount());
    }
}
