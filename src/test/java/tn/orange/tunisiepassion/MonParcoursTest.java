/*
 * Robolectric tests for the trip-planning screens: the planner with its favourites and region
 * tabs, the create and edit form, the trip list and the trip map. Each test seeds ActiveAndroid
 * rows through favourite() and trip(), then starts or follows screens and simulates taps, touches,
 * swipes and dialog answers. It checks views, dialogs and stored rows afterwards. A fresh planner
 * always starts its demo first, so planner() takes that intent off the queue before the test goes
 * on. Every date is built with next() because pickDay first moves the calendar one month forward.
 * Tests that stop BackendServer start it again in a finally block, so later steps and tests get a
 * server.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;

import tn.orange.tunisiepassion.demo.MonParcoursDemo;
import tn.orange.tunisiepassion.monParcours.CreateParcoursActivity;
import tn.orange.tunisiepassion.monParcours.Favoris;
import tn.orange.tunisiepassion.monParcours.MapParcoursActivity;
import tn.orange.tunisiepassion.monParcours.MonParcoursActivity;
import tn.orange.tunisiepassion.monParcours.ParcoursActivity;
import tn.orange.tunisiepassion.monParcours.Parcours_favoris;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.monParcours.parcours;

/** Mon parcours: the planner, trips created, edited, mapped and deleted (J24-J28). */
public class MonParcoursTest extends AppTestCase {

    /** J24: hub → planner: demo the first time, favourites and region tabs, ticks counted, reset. */
    @Test
    public void plannerFromHub() {
        // One seeded favourite gives the favourites tab exactly one row, which is counted below.
        favourite(1001, "Dar El Jeld");
        click(hubButton(launchToHub(), R.string.txt_choice_parcours));
        // On first load the planner opens its demo; backing out of the demo writes the first-load
        // flag as false.
        MonParcoursActivity planner = follow(MonParcoursActivity.class);
        MonParcoursDemo demo = follow(MonParcoursDemo.class);
        demo.onBackPressed();
        // The default of true makes this fail if the key was never written at all.
        assertFalse(prefs("mon_parcours").getBoolean("firstLoadMonParcours", true));

        // Tab 0 is the favourites list that list() reads by default; tabs 1 to 3 are the region
        // lists used through region().
        assertEquals(4, planner.tabHost.getTabWidget().getTabCount());
        ListView favs = list(planner);
        assertEquals(1, favs.getAdapter().getCount());
        // Ticking a row's checkbox raises the nbrChecked badge by one.
        click(favs.getChildAt(0).findViewById(R.id.parc));
        TextView badge = (TextView) planner.findViewById(R.id.nbrChecked);
        assertEquals("1", badge.getText().toString());

        // Tab 1's first page holds five rows, so paging has not started yet.
        ListView tunis = region(planner, 1);
        assertEquals(5, tunis.getCount());
        // rows starts at 0, so the loop runs at least once and stops only when a scroll to the end
        // adds no rows.
        int rows = 0;
        while (rows != tunis.getCount()) { // scrolled to its end, the list pages in until a page comes back empty
            rows = tunis.getCount();
            tunis.setSelection(rows - 1);
            runFor(100);
            // A footer still present means a page request is in flight, so the count is compared
            // only after it is gone.
            waitFor(() -> tunis.getFooterViewsCount() == 0);
        }
        // More than ten rows shows that pages after the first five were appended.
        assertTrue(rows > 10);
        tunis.setSelection(0);
        runFor(100);
        // The second tick comes from another tab, and the badge reads 2 because the favourite
        // ticked earlier is still counted.
        click(tunis.getChildAt(1).findViewById(R.id.parc));
        assertEquals("2", badge.getText().toString());
        // btnActionCarte is a static field read straight from the class; it becomes visible once
        // anything is ticked.
        assertEquals(View.VISIBLE, MonParcoursActivity.btnActionCarte.getVisibility());
        click(MonParcoursActivity.btnActionCarte);
        // The old adapter is kept so the wait below can tell that the reset rebuilt the list, not
        // just the badge.
        Object before = tunis.getAdapter();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", badge.getText().toString());
        assertEquals(View.INVISIBLE, MonParcoursActivity.btnActionCarte.getVisibility());
        waitFor(() -> tunis.getAdapter() != before);
        // After the rebuild, the row ticked before is shown unchecked.
        assertFalse(((CheckBox) tunis.getChildAt(1).findViewById(R.id.parc)).isChecked());
    }

    /** J24: rebuilt by the system (a rotation), the planner's demo shows its pictures again and a tap still turns them. */
    @Test
    public void plannerDemoRebuilt() {
        click(hubButton(launchToHub(), R.string.txt_choice_parcours));
        follow(MonParcoursActivity.class);
        // open() builds the demo from the intent the planner started, and recreate() then
        // simulates a configuration change such as a rotation.
        ActivityController<MonParcoursDemo> demo = open(MonParcoursDemo.class).recreate();
        ViewPager pager = (ViewPager) demo.get().findViewById(R.id.view_pager);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this is
        // the demo's first page.
        View first = demo.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":0").getView();
        // A non-null background shows the picture was set again after the recreation.
        assertNotNull(first.findViewById(R.id.image).getBackground());
        click(first.findViewById(R.id.image));
        assertEquals(1, pager.getCurrentItem());
        // The controller-built demo is torn down by hand through its lifecycle.
        demo.pause().stop().destroy();
    }

    /** J25: ticked POIs → save → the form: name, regions, dates, a date per POI → saved → the trip list, also after a restart. */
    @Test
    public void createTrip() {
        favourite(1001, "Dar El Jeld");
        MonParcoursActivity planner = planner();
        // Favourite row 0 is ticked first, so it becomes the form's row 0 and the Djerba POI
        // becomes row 1.
        click(list(planner).getChildAt(0).findViewById(R.id.parc));
        ListView djerba = region(planner, 3);
        // The name is read before ticking so it can be matched against the form's second row
        // later.
        CharSequence poiName = ((TextView) djerba.getChildAt(0).findViewById(R.id.textFavoris)).getText();
        click(djerba.getChildAt(0).findViewById(R.id.parc));
        click(planner.findViewById(R.id.saveParc));
        CreateParcoursActivity form = follow(CreateParcoursActivity.class);

        ((EditText) form.findViewById(R.id.name)).setText("Tunis et Djerba");
        // Touching the field opens a list dialog tagged "rd"; rows 0 and 2 become the start and
        // end regions shown later as "Tunis - Djerba".
        touch(form.findViewById(R.id.regionD));
        pickRow(form, "rd", 0);
        touch(form.findViewById(R.id.regionF));
        pickRow(form, "rd", 2);
        touch(form.findViewById(R.id.dateD));
        // The start and end dates become the 10th and the 20th of next month.
        pickDay(form, "dd", "10");
        touch(form.findViewById(R.id.dateF));
        pickDay(form, "ff", "20");
        ListView pois = (ListView) form.findViewById(R.id.list_parc);
        assertEquals(poiName, ((TextView) pois.getChildAt(1).findViewById(R.id.textFavoris_p)).getText());
        // Each POI's date dialog also uses the "rd" tag; i = 0 picks day "14" and i = 1 picks
        // "15", both inside the trip's 10 to 20 range.
        for (int i = 0; i < 2; i++) {
            click(pois.getChildAt(i).findViewById(R.id.parc_p));
            pickDay(form, "rd", "1" + (4 + i));
        }
        // The form shows POI dates as dd-MM-yyyy, so day 15 next month reads "15-MM-yyyy".
        assertEquals("15-" + next("MM-yyyy"), ((TextView) pois.getChildAt(1).findViewById(R.id.dateFavoris_p)).getText().toString());
        click(form.findViewById(R.id.save_p));
        // Saving finishes the form asynchronously, hence the wait instead of a direct check.
        waitFor(form::isFinishing);

        ParcoursActivity trips = follow(ParcoursActivity.class);
        String when = "de : 10-" + next("MM-yyyy") + " à : 20-" + next("MM-yyyy");
        // subList(1, 4) skips the row's first text and keeps name, regions and date range.
        assertEquals(Arrays.asList("Tunis et Djerba", "Tunis - Djerba", when), texts(((ListView) trips.findViewById(R.id.list_mes_par)).getChildAt(0)).subList(1, 4));
        // Ordering by date_fav puts the 14th first; stored dates use yyyy-MM-dd, unlike the
        // dd-MM-yyyy display.
        List<Parcours_favoris> links = new Select().from(Parcours_favoris.class).orderBy("date_fav").execute();
        assertEquals(Arrays.asList("1001", next("yyyy-MM-") + "14"), Arrays.asList(links.get(0).getIdFav(), links.get(0).getDateFav()));
        assertEquals(next("yyyy-MM-") + "15", links.get(1).getDateFav());
        // The region POI was never a favourite, so saving it stores a Favoris row typed "poi",
        // while favourite() seeds "fav".
        assertEquals("poi", Favoris.fav_by_id(Integer.parseInt(links.get(1).getIdFav())).getType());

        // A freshly started list reads the trip back from the database, not from the earlier
        // instance.
        ParcoursActivity again = start(ParcoursActivity.class);
        assertTrue(texts(again).contains("Tunis et Djerba"));
    }

    /** J26: my trips → a trip → rename, new dates, a POI removed, one added through the planner (+), saved. */
    @Test
    public void editTrip() {
        favourite(1001, "Dar El Jeld");
        favourite(1002, "Fondouk El Attarine");
        long id = trip("Week-end", 1001, 1002);
        // planner() takes the demo intent off the queue first; the myParc button then starts the
        // trip list.
        click(planner().findViewById(R.id.myParc));
        ActivityController<ParcoursActivity> trips = open(ParcoursActivity.class);
        ListView list = (ListView) trips.get().findViewById(R.id.list_mes_par);
        // Clicking the trip's row starts the form in edit mode for that trip.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<CreateParcoursActivity> edit = open(CreateParcoursActivity.class);
        // The list is paused and stopped as it would be while the form covers it.
        trips.pause().stop();
        CreateParcoursActivity form = edit.get();
        // In edit mode the form is filled from the stored trip: name, start and end regions, then
        // both dates.
        assertEquals(Arrays.asList("Week-end", "Tunis", "Djerba", "10-" + next("MM-yyyy"), "20-" + next("MM-yyyy")), texts(form.findViewById(android.R.id.content)).subList(0, 5));

        ((EditText) form.findViewById(R.id.name)).setText("Week-end à Tunis");
        touch(form.findViewById(R.id.dateD));
        pickDay(form, "dd", "11");
        touch(form.findViewById(R.id.dateF));
        pickDay(form, "ff", "21");
        ListView pois = (ListView) form.findViewById(R.id.list_parc);
        // Row 1 holds POI 1002; deleting it asks for confirmation first.
        click(pois.getChildAt(1).findViewById(R.id.delete_p));
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, pois.getCount());
        // The link row is gone from the database right away, before the form is saved.
        assertEquals(1, links(id).size());

        click(form.findViewById(R.id.plus_parc));
        Intent add = nextStarted();
        // The plus button hands the trip's id to the planner so ticks go into this trip.
        assertEquals(id, add.getLongExtra("id", 0));
        edit.pause().stop();
        MonParcoursActivity planner = start(MonParcoursActivity.class, add);
        nextStarted(); // the demo, not yet seen
        // The badge reads 1 because the trip's remaining POI arrives already ticked.
        assertEquals("1", ((TextView) planner.findViewById(R.id.nbrChecked)).getText().toString());
        ListView djerba = region(planner, 3);
        click(djerba.getChildAt(0).findViewById(R.id.parc));
        click(planner.findViewById(R.id.saveParc));
        // In this mode saveParc finishes the planner instead of opening a new form.
        assertTrue(planner.isFinishing());
        // Coming back to the form reloads its list, which now holds the kept POI and the one just
        // added.
        edit.restart().resume();
        assertEquals(2, pois.getCount());
        click(form.findViewById(R.id.save_p));
        waitFor(form::isFinishing);

        // The list view captured earlier is reused, so the resumed screen must refresh that same
        // view.
        trips.restart().resume();
        runFor(100);
        String when = "de : 11-" + next("MM-yyyy") + " à : 21-" + next("MM-yyyy");
        assertEquals(Arrays.asList("Week-end à Tunis", "Tunis - Djerba", when), texts(list.getChildAt(0)).subList(1, 4));
        List<Parcours_favoris> links = links(id);
        assertEquals(2, links.size());
        // The kept POI keeps the date trip() gave it, the 15th of next month.
        assertEquals(next("yyyy-MM-") + "15", links.get(0).getDateFav());
        assertEquals("poi", Favoris.fav_by_id(Integer.parseInt(links.get(1).getIdFav())).getType());
    }

    /** J27: the edited trip's map: its pins; a pin → card → the POI's detail screen. */
    @Test
    public void tripMap() {
        favourite(1001, "Dar El Jeld");
        favourite(1002, "Café des Délices");
        long id = trip("Week-end", 1001, 1002);
        // An id extra opens the form in edit mode for that stored trip.
        CreateParcoursActivity form = start(CreateParcoursActivity.class, new Intent().putExtra("id", id));
        click(form.findViewById(R.id.btn_map));
        MapParcoursActivity map = follow(MapParcoursActivity.class);
        View rl = map.findViewById(R.id.rl_map_poi);
        // The card panel stays hidden until the map is tapped.
        assertEquals(View.INVISIBLE, rl.getVisibility());
        // Clicking the map fragment's root view acts as the map tap that shows the cards.
        click(map.getFragmentManager().findFragmentById(R.id.map_poi).getView());
        assertEquals(View.VISIBLE, rl.getVisibility());
        ViewPager cards = (ViewPager) map.findViewById(R.id.viewpager_carte_poi);
        assertEquals(2, cards.getAdapter().getCount()); // one card per pin of the trip
        View card = cards.getChildAt(0);
        // A card whose left edge equals the pager's scroll offset is the one on screen.
        assertEquals(0, card.getLeft() - cards.getScrollX()); // the one shown
        assertEquals("Dar El Jeld", ((TextView) card.findViewById(R.id.txt_map_poi_title)).getText().toString());
        click(card.findViewById(R.id.btn_map_show_poi));
        POIItemActivity detail = follow(POIItemActivity.class);
        // The detail screen loads its content after a delay, hence the run before reading its
        // texts.
        runFor(500);
        assertTrue(texts(detail).contains("Dar El Jeld"));
    }

    /** Trip map rules: a trip without POIs opens its map; pins are redrawn, not piled up, on each tap; a card without pictures shows no other POI's picture. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tripMapRules() throws Exception {
        // The last constructor argument is null, in the slot where trip() puts the first POI's
        // picture name, and the trip has no POI links.
        parcours empty = new parcours("Vide", "Djerba", "Tunis", "10-" + next("MM-yyyy"), "20-" + next("MM-yyyy"), null);
        empty.save();
        click(start(CreateParcoursActivity.class, new Intent().putExtra("id", empty.getId())).findViewById(R.id.btn_map));
        // An empty trip still opens its map, with zero pins.
        assertEquals(0, pins(follow(MapParcoursActivity.class)));

        favourite(1001, "Dar El Jeld");
        favourite(1002, "Café des Délices");
        // POI 1002 loses every picture, so its card has nothing of its own to show.
        for (Pictures pic : Pictures.getPic(1002)) pic.delete();
        long id = trip("Week-end", 1001, 1002);
        click(start(CreateParcoursActivity.class, new Intent().putExtra("id", id)).findViewById(R.id.btn_map));
        MapParcoursActivity map = follow(MapParcoursActivity.class);
        View mapView = map.getFragmentManager().findFragmentById(R.id.map_poi).getView();
        // Three taps would leave six pins if markers piled up; the check below expects two.
        for (int tap = 0; tap < 3; tap++) click(mapView);
        assertEquals(2, pins(map));
        ViewPager cards = (ViewPager) map.findViewById(R.id.viewpager_carte_poi);
        ImageView first = (ImageView) cards.getChildAt(0).findViewById(R.id.img_map_poi);
        ImageView second = (ImageView) cards.getChildAt(1).findViewById(R.id.img_map_poi);
        // Both cards must hold a real bitmap rather than the loading placeholder before pixels are
        // compared.
        waitFor(() -> loaded(first) && loaded(second));
        // The test runs in NATIVE graphics mode so bitmaps carry real pixels; different corner
        // pixels show the second card does not reuse the first card's image.
        assertNotEquals(pixel(first), pixel(second));
    }

    /** J25: a trip whose first POI has no pictures is saved all the same. */
    @Test
    public void createTripFirstPoiWithoutPictures() {
        favourite(1001, "Dar El Jeld");
        // The first POI's pictures are deleted, and trip() elsewhere takes its picture name from
        // the first POI.
        for (Pictures pic : Pictures.getPic(1001)) pic.delete();
        MonParcoursActivity planner = planner();
        click(list(planner).getChildAt(0).findViewById(R.id.parc));
        click(planner.findViewById(R.id.saveParc));
        CreateParcoursActivity form = follow(CreateParcoursActivity.class);
        // Saving with no name typed gives the trip the new_parcours string as its name.
        click(form.findViewById(R.id.save_p));
        waitFor(form::isFinishing);
        assertTrue(texts(follow(ParcoursActivity.class)).contains(form.getString(R.string.new_parcours)));
    }

    /** J28: swipe a favourite away (kept as a trip's POI while a trip uses it), then swipe the trip away. */
    @Test
    public void swipeToDelete() {
        favourite(1001, "Dar El Jeld");
        favourite(1002, "Fondouk El Attarine");
        // The trip links only POI 1001, so that favourite must survive as a trip POI.
        long id = trip("Week-end", 1001);
        MonParcoursActivity planner = planner();
        ListView favs = list(planner);
        // Each pass deletes whatever row is now first, since the next favourite moves up into row
        // 0.
        for (int row = 0; row < 2; row++) {
            swipe(favs.getChildAt(0));
            click(favs.getChildAt(0).findViewById(R.id.delete));
            answer(DialogInterface.BUTTON_POSITIVE);
        }
        // The favourite a trip uses is kept but retyped from "fav" to "poi".
        assertEquals("poi", Favoris.fav_by_id(1001).getType());
        // The unused favourite is removed together with its pictures.
        assertEquals(null, Favoris.fav_by_id(1002));
        assertEquals(0, Pictures.getPic(1002).size());
        assertTrue(texts(planner).contains(planner.getString(R.string.no_favoris)));

        click(planner.findViewById(R.id.myParc));
        ParcoursActivity trips = follow(ParcoursActivity.class);
        ListView list = (ListView) trips.findViewById(R.id.list_mes_par);
        swipe(list.getChildAt(0));
        click(list.getChildAt(0).findViewById(R.id.delete));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting the trip also deletes its POI links, and the list closes once it is empty.
        assertEquals(0, new Select().from(parcours.class).execute().size());
        assertEquals(0, links(id).size());
        assertTrue(trips.isFinishing());
    }

    /** Planner rules: saving needs a tick; a region list that cannot load shows the retry panel, a tap loads it; unticking counts down. */
    @Test
    public void plannerRules() {
        MonParcoursActivity planner = planner();
        // With nothing ticked, saving only shows the to_create_parcours dialog.
        click(planner.findViewById(R.id.saveParc));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(planner.getString(R.string.to_create_parcours)));
        assertEquals(null, nextStarted());

        // With the server down, loading tab 1 fails; the finally block restarts the server even if
        // the wait times out.
        BackendServer.stop();
        View panel;
        try {
            click(planner.tabHost.getTabWidget().getChildTabViewAt(1));
            // The retry panel is a sibling of the list inside its parent view.
            panel = ((View) list(planner).getParent()).findViewById(R.id.ll_event_problem);
            waitFor(() -> panel.getVisibility() == View.VISIBLE);
        } finally {
            BackendServer.start();
        }
        assertTrue(texts(panel).contains(planner.getString(R.string.msg_poi_retry)));
        // Tapping the panel reloads the page from the restarted server and hides the panel.
        click(panel);
        ListView tunis = list(planner);
        waitFor(() -> tunis.getAdapter() != null && tunis.getCount() == 5);
        assertEquals(View.GONE, panel.getVisibility());

        TextView badge = (TextView) planner.findViewById(R.id.nbrChecked);
        click(tunis.getChildAt(0).findViewById(R.id.parc));
        assertEquals("1", badge.getText().toString());
        // A second tap on the same checkbox unticks it; the badge drops to 0 and the map button is
        // hidden again.
        click(tunis.getChildAt(0).findViewById(R.id.parc));
        assertEquals("0", badge.getText().toString());
        assertEquals(View.INVISIBLE, MonParcoursActivity.btnActionCarte.getVisibility());
    }

    /** Planner tabs: a region without a name in the user's language still gets its tab; a rotation keeps the tab and its region's list. */
    @Test
    public void plannerTabsAfterRotation() throws Exception {
        // The "\A" delimiter makes the Scanner return the whole asset as one string.
        JSONObject master = new JSONObject(new Scanner(app().getAssets().open("master.json"), "UTF-8").useDelimiter("\\A").next());
        // Region index 2 loses its first description, the one the test uses for the user's
        // language.
        master.getJSONArray("regions").getJSONObject(2).getJSONArray("descriptions_regions").remove(0); // Djerba: no French name
        File stored = new File(app().getFilesDir(), "master.json");
        // The edited copy goes into the files directory and is deleted in the finally block, so
        // other tests see the bundled data.
        Files.write(stored.toPath(), master.toString().getBytes(StandardCharsets.UTF_8));
        try {
            ActivityController<MonParcoursActivity> screen = Robolectric.buildActivity(MonParcoursActivity.class, new Intent()).setup();
            // The demo intent is taken off the queue because this planner was built directly
            // rather than through planner().
            nextStarted(); // the demo
            assertEquals(4, screen.get().tabHost.getTabWidget().getTabCount());
            ListView djerba = region(screen.get(), 3);
            CharSequence first = ((TextView) djerba.getChildAt(0).findViewById(R.id.textFavoris)).getText();
            screen.recreate();
            MonParcoursActivity planner = screen.get();
            // Tab 3 was selected before the recreation and is still the current tab.
            assertEquals(3, planner.tabHost.getCurrentTab());
            ListView list = list(planner);
            waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
            // The same first row after the rotation shows the list was reloaded for the same
            // region.
            assertEquals(first, ((TextView) list.getChildAt(0).findViewById(R.id.textFavoris)).getText());
            screen.pause().stop().destroy();
        } finally {
            stored.delete();
        }
    }

    /** Region lists: a later page that cannot load shows one retry footer, which opens nothing when tapped; a list left before its empty first page comes. */
    @Test
    public void regionListFooter() throws Exception {
        MonParcoursActivity planner = planner();
        ListView tunis = region(planner, 1);
        BackendServer.stop();
        try {
            // Scrolling to the last row asks for the next page while the server is down.
            tunis.setSelection(tunis.getCount() - 1);
            runFor(100);
            // The footer is built by the adapter at the last position, where the retry message
            // shows once the load fails.
            View footer = tunis.getAdapter().getView(tunis.getCount() - 1, null, tunis);
            waitFor(() -> texts(footer).contains(planner.getString(R.string.msg_poi_retry)));
        } finally {
            BackendServer.start();
        }
        // Exactly one footer stays, not one added per failed attempt.
        assertEquals(1, tunis.getFooterViewsCount());
        // Clicking the footer's position must not start any screen.
        tunis.performItemClick(null, tunis.getCount() - 1, 0);
        assertEquals(null, nextStarted());

        File data = Files.createTempDirectory("mp-data").toFile();
        Files.writeString(new File(data, "pois.json").toPath(), "[]");
        // setProperty returns the earlier value, which the finally block puts back, or it clears
        // the key if there was none.
        String before = System.setProperty("backend.data", data.getPath());
        try {
            ActivityController<MonParcoursActivity> left = Robolectric.buildActivity(MonParcoursActivity.class, new Intent()).setup();
            // Tab 2 starts a load whose reply is an empty list, and the screen is destroyed right
            // after.
            left.get().tabHost.setCurrentTab(2);
            left.pause().stop().destroy();
            long gone = System.currentTimeMillis();
            // The test passes if nothing fails while the empty reply reaches the destroyed screen.
            waitFor(() -> System.currentTimeMillis() - gone > 1500); // its empty page comes meanwhile
        } finally {
            if (before != null) System.setProperty("backend.data", before);
            else System.clearProperty("backend.data");
        }
    }

    /** Form rules (create): a POI date before the trip's start is refused; a POI can be taken out; no name gives the default name. */
    @Test
    public void createFormRules() {
        favourite(1001, "Dar El Jeld");
        favourite(1002, "Fondouk El Attarine");
        MonParcoursActivity planner = planner();
        click(list(planner).getChildAt(0).findViewById(R.id.parc));
        click(list(planner).getChildAt(1).findViewById(R.id.parc));
        click(planner.findViewById(R.id.saveParc));
        CreateParcoursActivity form = follow(CreateParcoursActivity.class);
        touch(form.findViewById(R.id.dateD));
        // The trip starts on the 10th of next month, so an unmoved calendar on today's date falls
        // before it.
        pickDay(form, "dd", "10");
        ListView pois = (ListView) form.findViewById(R.id.list_parc);
        click(pois.getChildAt(0).findViewById(R.id.parc_p));
        View calendar = dialog(form, "rd");
        click(calendar.findViewById(R.id.save)); // today: before the start
        // A dialog still showing after Valider means the date was refused.
        assertTrue(((DialogFragment) form.getSupportFragmentManager().findFragmentByTag("rd")).getDialog().isShowing());
        click(calendar.findViewById(R.id.cancel));
        // The refused date leaves the POI's date label hidden.
        assertEquals(View.GONE, pois.getChildAt(0).findViewById(R.id.dateFavoris_p).getVisibility());

        // In create mode taking a POI out needs no confirmation: no dialog is answered here.
        click(pois.getChildAt(1).findViewById(R.id.delete_p));
        assertEquals(1, pois.getCount());
        click(form.findViewById(R.id.save_p));
        waitFor(form::isFinishing);
        ParcoursActivity trips = follow(ParcoursActivity.class);
        assertTrue(texts(trips).contains(form.getString(R.string.new_parcours)));
        // executeSingle finds one link, and it belongs to the POI that stayed.
        assertEquals("1001", ((Parcours_favoris) new Select().from(Parcours_favoris.class).executeSingle()).getIdFav());
    }

    /** Form rules (edit): back without changes leaves, after a change it asks; taking out the last POI deletes the trip. */
    @Test
    public void editFormRules() {
        favourite(1001, "Dar El Jeld");
        long id = trip("Week-end", 1001);
        planner();
        Intent edit = new Intent().putExtra("id", id);
        CreateParcoursActivity form = start(CreateParcoursActivity.class, edit);
        // With nothing changed, back finishes the form at once.
        form.onBackPressed();
        assertTrue(form.isFinishing());

        form = start(CreateParcoursActivity.class, edit);
        ((EditText) form.findViewById(R.id.name)).setText("Autre nom");
        form.onBackPressed();
        // After a change, back shows the quit_without_save_parcours dialog instead of finishing.
        assertFalse(form.isFinishing());
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains(form.getString(R.string.quit_without_save_parcours)));
        // The negative answer keeps the form open for the next step.
        answer(DialogInterface.BUTTON_NEGATIVE);

        click(((ListView) form.findViewById(R.id.list_parc)).getChildAt(0).findViewById(R.id.delete_p));
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming removes the trip's only link straight away.
        assertEquals(0, links(id).size());
        answer(DialogInterface.BUTTON_POSITIVE); // Quitter: the trip goes
        assertEquals(0, new Select().from(parcours.class).execute().size());
        assertTrue(form.isFinishing());
    }

    /** J26: the edit form, with a POI's date dialog open, goes through a rotation. */
    @Test
    public void editFormRotation() {
        favourite(1001, "Dar El Jeld");
        long id = trip("Week-end", 1001);
        planner();
        ActivityController<CreateParcoursActivity> edit = Robolectric.buildActivity(CreateParcoursActivity.class, new Intent().putExtra("id", id)).setup();
        // Tapping the POI's date field opens its "rd" dialog before the rotation.
        click(((ListView) edit.get().findViewById(R.id.list_parc)).getChildAt(0).findViewById(R.id.parc_p));
        assertTrue(((DialogFragment) edit.get().getSupportFragmentManager().findFragmentByTag("rd")).getDialog().isShowing());
        edit.recreate();
        // The trip's name is still filled in after the recreation.
        assertEquals("Week-end", ((EditText) edit.get().findViewById(R.id.name)).getText().toString());
        edit.pause().stop().destroy();
    }

    private static MonParcoursActivity planner() {
        MonParcoursActivity planner = start(MonParcoursActivity.class);
        // Every fresh planner starts its demo first; checking and taking that intent off the queue
        // keeps later nextStarted() calls aimed at screens the test opened.
        assertEquals(MonParcoursDemo.class.getName(), nextStarted().getComponent().getClassName());
        return planner;
    }

    /** A trip as CreateParcoursActivity saves it: Tunis → Djerba next month, a date on the first POI. */
    private static long trip(String name, int... pois) {
        // The picture name matches the one favourite() stores for the first POI.
        parcours p = new parcours(name, "Djerba", "Tunis", "10-" + next("MM-yyyy"), "20-" + next("MM-yyyy"), "poi_" + pois[0] + "_1.jpg");
        p.save();
        for (int poi : pois) {
            Parcours_favoris pf = new Parcours_favoris(p.getId().toString(), "" + poi);
            if (poi == pois[0]) {
                // Stored dates use yyyy-MM-dd; the 15th of next month lies inside the 10 to 20
                // range.
                pf.setDateFav(next("yyyy-MM-") + "15");
                pf.save();
            }
        }
        return p.getId();
    }

    private static List<Parcours_favoris> links(long id) {
        // The "like ?" filter matches idparcours, which trip() stores as the id's string form.
        return new Select().from(Parcours_favoris.class).where("idparcours like ?", id).execute();
    }

    /** The next screen started, run through its lifecycle controller (for screens left and come back to). */
    private static <T extends android.app.Activity> ActivityController<T> open(Class<T> screen) {
        // The intent is taken off the queue and checked to target the expected screen before the
        // controller is built from it.
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Drags a row's surface to the right, revealing its delete button. */
    private static void swipe(View row) {
        // Down at x 10, moves to 100 and 250, then up, 10 ms apart, all at y 20.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 20, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 250, 20, 0));
        // Child 1 is the row's surface; a positive translation means it slid right over the delete
        // button.
        assertTrue(((ViewGroup) row).getChildAt(1).getTranslationX() > 0);
    }

    private static void touch(View v) {
        // A raw down and up, with no click, is what opens these fields' dialogs; the run lets the
        // dialog show.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        runFor(100);
    }

    private static View dialog(FragmentActivity a, String tag) {
        // The dialogs are found by fragment tag: "rd", "dd" or "ff" in these tests.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void pickRow(FragmentActivity a, String tag, int row) {
        ListView l = (ListView) dialog(a, tag).findViewById(R.id.list);
        // Position and id are both passed as the row index.
        l.performItemClick(l.getChildAt(row), row, row);
        runFor(100);
    }

    /** In a calendar dialog: next month, the day, then Valider. */
    private static void pickDay(FragmentActivity a, String tag, String day) {
        View d = dialog(a, tag);
        // ">" moves the calendar to the next month, which is why every expected date comes from
        // next().
        click(withText(d, ">"));
        // withText returns the first exact match, so "1" would not match "10" or "14".
        click(withText(d, day));
        click(d.findViewById(R.id.save));
        runFor(100);
    }

    private static View withText(View v, String text) {
        // The search is depth-first in child order and returns null when no TextView's text
        // matches exactly.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static String next(String pattern) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls the year, so in December the pattern "MM-yyyy" gives 01 and the
        // following year.
        c.add(Calendar.MONTH, 1);
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    /** A region tab's list, once its first page is in. */
    private static ListView region(MonParcoursActivity planner, int tab) {
        click(planner.tabHost.getTabWidget().getChildTabViewAt(tab));
        ListView list = list(planner);
        // The wait ends once the adapter exists and has at least one row.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static void answer(int button) {
        // Only the most recent alert dialog is answered, so the dialog to answer must be the last
        // one shown.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    private static ListView list(MonParcoursActivity planner) {
        ViewPager pager = (ViewPager) planner.findViewById(R.id.viewpager);
        // instantiateItem returns the fragment the pager already holds for the current page, so
        // the list is the one on screen.
        return (ListView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.list);
    }

    /** The pins on a map (the stand-in keeps them in its markers). */
    private static int pins(MapParcoursActivity map) throws Exception {
        // The markers field is not public, hence setAccessible before reading it.
        Field markers = GoogleMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        // The pin count is the size of that marker map, read from the GoogleMap behind the map
        // fragment.
        return ((Map<?, ?>) markers.get(((MapFragment) map.getFragmentManager().findFragmentById(R.id.map_poi)).getMap())).size();
    }

    private static boolean loaded(ImageView image) {
        // Loaded means a bitmap not made from the img_loading_img placeholder.
        return image.getDrawable() instanceof BitmapDrawable && shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_img;
    }

    private static int pixel(ImageView image) {
        // The top-left pixel is enough to tell two different images apart.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /** A favourite stored as POIAdapter's heart stores it. */
    private static void favourite(int id, String name) {
        Favoris f = new Favoris();
        f.setIdPOI(id);
        f.setNamePoiFav(name);
        f.setRegionPoiFav(81);
        // Each id gets its own coordinates: 1001 gives 36.799 and 10.1689, 1002 gives 36.869 and
        // 10.3389, so pins never overlap.
        f.setLatitudePoiFav(36.799 + (id - 1001) * 0.07);
        f.setLongitudePoiFav(10.1689 + (id - 1001) * 0.17);
        f.setColorPoiFav("#e2574c");
        f.setAdresseFav("Tunis");
        f.setDescPoi("<p>" + name + "</p>");
        f.setRubrique_id(201);
        // "fav" marks a plain favourite, while a POI linked through a trip is typed "poi".
        f.setType("fav");
        f.save();
        Pictures pic = new Pictures();
        pic.setIdPoi(id);
        pic.setImage("poi_" + id + "_1.jpg");
        // Each seeded POI gets one primary picture named poi_<id>_1.jpg, the same name trip() uses
        // for the trip's picture.
        pic.setPramaryImg(true);
        pic.save();
    }
}
