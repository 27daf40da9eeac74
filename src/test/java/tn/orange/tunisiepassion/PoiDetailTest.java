/*
 * Robolectric tests of the detail screens for the POIs of rubrique 201 in region 81. The helpers
 * at the end set up each test: openList stores the master configuration, opens the region home,
 * finds the list tile by the intent it starts, and loads the list; openDetail then clicks a row
 * and follows it to POIItemActivity, and page and fragment reach the pager's current page. Tests
 * depend on BackendServer answering, and those that stop it restart it in a finally block. Results
 * are read back from shared preferences, ActiveAndroid tables, the shadowed LocationManager,
 * started intents, dialogs and the backend's report file.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.sromku.simple.fb.entities.Feed;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import backend.BackendServer;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.monParcours.Favoris;
import tn.orange.tunisiepassion.monParcours.Parcours_favoris;
import tn.orange.tunisiepassion.monParcours.parcours;
import tn.orange.tunisiepassion.utils.Utils;

/** J11-J16: the detail pages of a POI opened from a row of its list, and what they offer. */
public class PoiDetailTest extends AppTestCase {

    /**
     * Row 0 opened on a located device: title, address, rating, distance, map marker, gallery,
     * video, promotion, then paging to row 1.
     */
    @Test
    public void detailShowsThePoi() throws Exception {
        // The distance checked below is measured from the last known position set here; with no
        // location the text would not match.
        located(true);
        POIItemActivity item = openDetail(openList(), 0);
        View page = page(item);
        assertEquals("Dar El Jeld", text(page, R.id.txt_poi_title));
        assertEquals("5 rue Dar El Jeld, Médina, Tunis", text(page, R.id.txt_poi_adresse));
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.bar_rating_value)).getRating(), 0.01);
        assertEquals("12 votes", text(page, R.id.txt_rating_value));
        // The distance text fills in after an asynchronous reply, so the exact value is compared
        // only once it is non-empty.
        waitFor(() -> text(page, R.id.text_distance).length() > 0);
        assertEquals("8,2 km", text(page, R.id.text_distance)); // driving, from (36.85, 10.2)
        // the map shows the POI's marker at its centre
        SupportMapFragment map = (SupportMapFragment) fragment(item).getChildFragmentManager().findFragmentById(R.id.map_poi);
        // Tapped markers are collected in a list; the listener returns the result of
        // ArrayList.add, which is true, so the tap counts as handled.
        List<Marker> tapped = new ArrayList<>();
        map.getMap().setOnMarkerClickListener(m -> tapped.add(m));
        // A click on the map view is expected to land on the single marker at its centre; if no
        // marker was tapped, tapped.get(0) throws.
        click(map.getView());
        assertEquals("Dar El Jeld", tapped.get(0).getTitle());
        assertEquals(36.799, tapped.get(0).getPosition().latitude, 1e-9);
        // gallery: 3 thumbnails; the third, then the big picture, opens the full screen pager there
        ViewGroup thumbs = (ViewGroup) page.findViewById(R.id.linear_img);
        assertEquals(3, thumbs.getChildCount());
        // Choosing thumbnail index 2 first makes the third picture the big one, so the full-screen
        // pager must open on item 2, as checked below.
        click(thumbs.getChildAt(2));
        click(page.findViewById(R.id.img_detail_poi));
        ImagePOIDialog full = follow(ImagePOIDialog.class);
        ViewPager pictures = (ViewPager) full.findViewById(R.id.view_pager);
        assertEquals(3, pictures.getAdapter().getCount());
        assertEquals(2, pictures.getCurrentItem());
        // video
        click(page.findViewById(R.id.youtube_play_button));
        follow(YoutubeActivity.class);
        // The video load is observed through the first log entry under the tag "YouTube".
        assertEquals("loadVideo Im69kzhpR3I", ShadowLog.getLogsForTag("YouTube").get(0).msg);
        // promotion
        click(page.findViewById(R.id.layout_code_promo_poi));
        // All texts of the promotion dialog in view order, joined as one list string: title,
        // description, both dates, code and button label.
        assertEquals("[Menu découverte -15 %, Remise de 15 % sur le menu découverte, sur présentation du code., "
                + "2016-06-01, 2016-09-30, JELD16, OK]", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString());
        // the next page is the next row
        ((ViewPager) item.findViewById(R.id.pager_poi)).setCurrentItem(1);
        // Lets the pager settle and create the fragment for position 1 before page(item) reads the
        // current page.
        runFor(500);
        // page(item) is called again because the new current item has its own fragment view; the
        // earlier page still belongs to row 0.
        assertEquals("Fondouk El Attarine", text(page(item), R.id.txt_poi_title));
    }

    /** Back on a list's detail after a single-POI detail over it: its pager still pages through the list. */
    @Test
    public void listDetailKeepsItsPoisAfterASinglePoiDetail() {
        located(true);
        TabListPoiActivity tabs = openList();
        // Row 0 is shown in the single-POI detail, and row 2's name is what the list detail must
        // show after paging.
        POI2 single = (POI2) rows(tabs).getAdapter().getItem(0), third = (POI2) rows(tabs).getAdapter().getItem(2);
        click(rows(tabs).getChildAt(0));
        // The started intent is built through a controller so the list detail can be paused and
        // stopped while another detail runs over it.
        Intent opened = nextStarted();
        ActivityController<POIItemActivity> list = Robolectric.buildActivity(POIItemActivity.class, opened).setup();
        list.pause().stop();
        // POIItemActivity2 takes one POI in the "poi" extra plus a colour code; it is started and
        // backed out of at once.
        start(POIItemActivity2.class, new Intent().putExtra("poi", single).putExtra("code_couleur", "#E67E22")).onBackPressed();
        // Replays the return to the list detail; paging to index 2 must then still reach the
        // list's third POI and not the single POI.
        list.restart().resume();
        ViewPager pager = (ViewPager) list.get().findViewById(R.id.pager_poi);
        pager.setCurrentItem(2);
        runFor(500);
        assertEquals(third.getNamePoi(), text(page(list.get()), R.id.txt_poi_title));
        // Ends the lifecycle that setup began for this controller.
        list.pause().stop().destroy();
    }

    /**
     * POIItemActivity2 (search, favourites, push, alerts) on a POI without e-mail, site, video or
     * promotion, while the servers do not answer: no distance; calling and sharing still work.
     */
    @Test
    public void singlePoiWithoutServer() {
        located(true);
        // The list is loaded while the server still answers; row 1 is the POI without e-mail,
        // site, video or promotion.
        POI2 poi = (POI2) rows(openList()).getAdapter().getItem(1);
        // Stopped only after the list has loaded; the finally block restarts it so later tests
        // find the backend running.
        BackendServer.stop();
        try {
            POIItemActivity2 item = start(POIItemActivity2.class, new Intent().putExtra("poi", poi).putExtra("code_couleur", "#E67E22"));
            View page = page(item);
            assertEquals("Fondouk El Attarine", text(page, R.id.txt_poi_title));
            for (int id : new int[]{R.id.layout_mail, R.id.layout_site_poi, R.id.layout_video_poiii, R.id.layout_code_promo_poi}) {
                assertEquals(View.GONE, page.findViewById(id).getVisibility());
            }
            waitFor(() -> text(page, R.id.text_distance).length() > 0);
            // With no server reply, the distance text falls back to this message instead of
            // staying empty.
            assertEquals("Données indisponibles", text(page, R.id.text_distance));
            // one number: a confirmation, then the call
            click(page.findViewById(R.id.layout_call));
            // With a single number there is no list to pick from; the confirmation dialog comes
            // directly, unlike in contactThePoi.
            click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            Intent call = nextStarted();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:+216 71 322 888", call.getData().toString());
            // shared with the app's link when it has no site
            click(page.findViewById(R.id.layout_share));
            // lastFeed gives the feed passed to the share; with no site of its own, the link is
            // the app's.
            assertEquals("http://www.website.example/", lastFeed().getLink());
        } finally {
            BackendServer.start();
        }
    }

    /** The detail is left while its rating is on its way: the new count is still kept for the list. */
    @Test
    public void poiLeftBeforeItsRatingArrives() throws Exception {
        // No located() call here: only the rating path is exercised.
        TabListPoiActivity tabs = openList();
        POI2 poi = (POI2) rows(tabs).getAdapter().getItem(1); // not the POI the other cases rate
        click(rows(tabs).getChildAt(1));
        // Built through a controller so the activity can be destroyed while the rating request is
        // still in flight.
        ActivityController<POIItemActivity> item = Robolectric.buildActivity(POIItemActivity.class, nextStarted()).setup();
        click(page(item.get()).findViewById(R.id.btn_poi_rate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.bar_rating_poi)).setRating(5);
        // The vote is sent, then the activity is torn down right away, before the reply can reach
        // it.
        dialog.findViewById(R.id.btn_valider).performClick();
        item.pause().stop().destroy();
        // The sleep gives the background reply time to return; runFor then runs the main-thread
        // work it posted.
        Thread.sleep(1000);
        runFor(100);
        // The "T" suffix on the POI id is the vote-count key; for example, a total of 12 before
        // the vote must be stored as 13.
        assertEquals(poi.getRatingTotal() + 1, prefs("rating").getInt(poi.getIdPoi() + "T", 0));
    }

    /** A POI without a description: its page shows the rest, without the description block. */
    @Test
    public void poiWithoutDescription() {
        POI2 poi = (POI2) rows(openList()).getAdapter().getItem(1);
        // The description is cleared before the POI goes into the intent extra, so the detail
        // receives it as null.
        poi.setDescPoi(null);
        View page = page(start(POIItemActivity2.class, new Intent().putExtra("poi", poi).putExtra("code_couleur", "#E67E22")));
        assertEquals("Fondouk El Attarine", text(page, R.id.txt_poi_title));
        // The description view is hidden rather than shown with empty text.
        assertEquals(View.GONE, page.findViewById(R.id.txt_poi_desc).getVisibility());
    }

    @Test
    public void rateThePoi() {
        POIItemActivity item = openDetail(openList(), 0);
        View page = page(item);
        // The vote count is the first space-separated token of the label, for example "12 votes"
        // gives 12.
        int votes = Integer.parseInt(text(page, R.id.txt_rating_value).split(" ")[0]);
        click(page.findViewById(R.id.btn_poi_rate));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.bar_rating_poi)).setRating(5);
        click(dialog.findViewById(R.id.btn_valider));
        // The dialog closes only once the rating is accepted, so waiting on it covers the round
        // trip to the server.
        waitFor(() -> !dialog.isShowing());
        // 1001 is the id of row 0's POI; the bare key holds the stored average and the key with
        // the "T" suffix holds the vote count.
        float average = ((RatingBar) page.findViewById(R.id.bar_rating_value)).getRating();
        assertEquals((votes + 1) + " votes", text(page, R.id.txt_rating_value));
        assertEquals(average, prefs("rating").getFloat("1001", 0), 0.25); // stars by halves
        assertEquals(votes + 1, prefs("rating").getInt("1001T", 0));
    }

    @Test
    public void reportThePoi() throws Exception {
        POIItemActivity item = openDetail(openList(), 0);
        click(page(item).findViewById(R.id.layout_report));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This cause is the one the backend is expected to record as "Site web erroné".
        click(dialog.findViewById(R.id.radio_site));
        // nanoTime makes the comment unique, so this run's line can be found in a report file that
        // may hold lines from earlier runs.
        String comment = "Nouveau site " + System.nanoTime();
        fill(dialog, R.id.txt_signaler_mail, "lea@example.com");
        fill(dialog, R.id.txt_signaler_tel, "+216 20 000 000");
        fill(dialog, R.id.txt_signaler_commentaire, comment);
        click(dialog.findViewById(R.id.btn_valider));
        waitFor(() -> !dialog.isShowing());
        JSONObject kept = null;
        // The report file sits under the backend.out property, or target/backend by default, with
        // one JSON object per line. The last matching line wins; if none matches, kept stays null
        // and getString throws.
        for (String line : Files.readAllLines(new File(System.getProperty("backend.out", "target/backend"), "reports.jsonl").toPath())) {
            if (line.contains(comment)) kept = new JSONObject(line);
        }
        assertEquals("1001", kept.getString("poi_id"));
        assertEquals("lea@example.com", kept.getString("email"));
        assertEquals("+216 20 000 000", kept.getString("phone"));
        assertEquals("Site web erroné", kept.getString("cause"));
    }

    /** The checks of the rating and report forms: nothing is sent until they pass. */
    @Test
    public void formsCheckTheirFields() {
        POIItemActivity item = openDetail(openList(), 0);
        click(page(item).findViewById(R.id.btn_poi_rate));
        Dialog rate = ShadowDialog.getLatestDialog();
        // Submitting with no stars must give a toast and leave the dialog open.
        click(rate.findViewById(R.id.btn_valider));
        assertEquals(item.getString(R.string.txt_err_eval), ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        rate.dismiss();
        click(page(item).findViewById(R.id.layout_report));
        Dialog report = ShadowDialog.getLatestDialog();
        // Each submission stops at the first failing field, in this order: e-mail missing, e-mail
        // malformed, phone, comment.
        click(report.findViewById(R.id.btn_valider));
        assertEquals(item.getString(R.string.txt_err_email), error(report, R.id.txt_signaler_mail));
        fill(report, R.id.txt_signaler_mail, "lea@");
        click(report.findViewById(R.id.btn_valider));
        assertEquals(item.getString(R.string.txt_invalid_email), error(report, R.id.txt_signaler_mail));
        fill(report, R.id.txt_signaler_mail, "lea@example.com");
        click(report.findViewById(R.id.btn_valider));
        assertEquals(item.getString(R.string.txt_err_tel), error(report, R.id.txt_signaler_tel));
        // This phone passes the check, so the next submission fails on the empty comment.
        fill(report, R.id.txt_signaler_tel, "71 000 000");
        click(report.findViewById(R.id.btn_valider));
        assertEquals(item.getString(R.string.txt_err_commentaire), error(report, R.id.txt_signaler_commentaire));
        // The progress bar stays hidden, which shows that no request was started.
        assertEquals(View.GONE, report.findViewById(R.id.progressBar1).getVisibility());
    }

    @Test
    public void contactThePoi() {
        View page = page(openDetail(openList(), 0));
        // two numbers: pick one, confirm, call
        click(page.findViewById(R.id.layout_call));
        // With two numbers, the dialog lists them in its lv ListView before any call.
        ListView numbers = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
        assertEquals(2, numbers.getCount());
        // Picks position 1, the second number, which the call intent must carry.
        numbers.performItemClick(null, 1, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+216 71 567 130", call.getData().toString());
        click(page.findViewById(R.id.layout_mail));
        // The started intent carries the send intent in EXTRA_INTENT, as a chooser does.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@dareljeld.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(page.findViewById(R.id.layout_site_poi));
        Intent site = nextStarted();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://www.dareljeld.example/", site.getDataString());
    }

    /**
     * The heart of a row: a favourite, put into a new trip, then another into that trip (after
     * leaving the new-trip form), then one with no pictures into a new trip.
     */
    @Test
    public void favouritesGoIntoTrips() {
        TabListPoiActivity tabs = openList();
        // Row 0's heart marks POI 1001 as a favourite of type "fav" and opens the trip dialog.
        click(rows(tabs).getChildAt(0).findViewById(R.id.coeur_favoris));
        assertEquals("fav", Favoris.fav_by_id(1001).getType());
        Dialog trips = ShadowDialog.getLatestDialog();
        // add shows the new-trip name field; save creates the trip and closes the dialog.
        click(trips.findViewById(R.id.add));
        fill(trips, R.id.text_create_parc, "Week-end à Tunis");
        click(trips.findViewById(R.id.save));
        assertFalse(trips.isShowing());
        // executeSingle is enough here because this is the only trip so far.
        parcours trip = new Select().from(parcours.class).executeSingle();
        assertEquals("Week-end à Tunis", trip.getNameParc());
        click(rows(tabs).getChildAt(1).findViewById(R.id.coeur_favoris));
        Dialog existing = ShadowDialog.getLatestDialog();
        // add then cancel leaves the new-trip form, so the grid of existing trips is used instead.
        click(existing.findViewById(R.id.add));
        click(existing.findViewById(R.id.cancel));
        GridView grid = (GridView) existing.findViewById(R.id.list_sub_caparc);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        click(existing.findViewById(R.id.save));
        // The links of this trip, matched by its id as a string, must hold both favourites in the
        // order they were added.
        List<Parcours_favoris> links = new Select().from(Parcours_favoris.class).where("idparcours = ?", trip.getId().toString()).execute();
        assertEquals("[1001, 1002]", links.stream().map(Parcours_favoris::getIdFav).collect(Collectors.toList()).toString());

        ListView list = rows(tabs);
        // Selecting row 4 brings the list near its end and loads the next page; rows, footer
        // excluded, must then reach 7.
        list.setSelection(4); // the next page: Café Sidi Chabaane has no pictures
        waitFor(() -> list.getCount() - list.getFooterViewsCount() == 7);
        // getView builds row 6 directly, because that row may not be on screen as a child.
        click(list.getAdapter().getView(6, null, list).findViewById(R.id.coeur_favoris));
        Dialog another = ShadowDialog.getLatestDialog();
        // add then save without filling the name still creates a second trip, as the count below
        // checks.
        click(another.findViewById(R.id.add));
        click(another.findViewById(R.id.save));
        assertFalse(another.isShowing());
        assertEquals(2, new Select().from(parcours.class).execute().size());
    }

    /** The heart of a detail page: adds, then removes; a favourite that a trip uses stays as its POI. */
    @Test
    public void detailHeartAddsAndRemoves() {
        TabListPoiActivity tabs = openList();
        POIItemActivity item = openDetail(tabs, 0);
        View heart = page(item).findViewById(R.id.coeur_favoris);
        click(heart);
        assertEquals("fav", Favoris.fav_by_id(1001).getType());
        // Built while the POI is a favourite, so its heart is full; the view is kept to be
        // recycled below.
        View row = rows(tabs).getAdapter().getView(0, null, rows(tabs)); // its heart full
        click(heart);
        // Removing a favourite asks for confirmation; the positive button removes it.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(Favoris.fav_by_id(1001));
        // Position 1 is drawn into the recycled row; its heart must be reset to the empty drawable
        // rather than keep the full one.
        rows(tabs).getAdapter().getView(1, row, rows(tabs)); // recycled, with no favourite left
        assertEquals(R.drawable.heart, shadowOf(row.findViewById(R.id.coeur_favoris).getBackground()).getCreatedFromResId());
        click(heart);
        // Links the favourite to trip "1" before the next removal.
        new Parcours_favoris("1", "1001");
        click(heart);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Because a trip uses it, the record is kept and turned back into a plain POI instead of
        // being deleted.
        assertEquals("poi", Favoris.fav_by_id(1001).getType());
    }

    @Test
    public void shareThePoi() {
        click(page(openDetail(openList(), 0)).findViewById(R.id.layout_share));
        // Name, description, picture and link of the shared feed all come from row 0's POI.
        Feed feed = lastFeed();
        assertEquals("Dar El Jeld", feed.getName());
        assertEquals("Palais du XVIIIe siècle devenu table gastronomique : couscous au poisson, tajine malsouka et pâtisseries maison.",
                feed.getDescription());
        assertEquals("http://backend.example/uploads/imageresized/poi_1001_2.jpg", feed.getPicture());
        assertEquals("http://www.dareljeld.example/", feed.getLink());
    }

    // ------------------------------------------------------------------ helpers

    /**
     * The POI list of "Se restaurer" in Tunis, opened from its tile on the region's home with the
     * configuration stored as SplashActivity stores it; its first page loaded.
     */
    static TabListPoiActivity openList() {
        // master.json is read from the app assets and stored as JSON under "configurationMaster"
        // in PREFS; commit writes it before HomeActivity reads it.
        Configurations config = Utils.parseJsonFileLocalConfig(Utils.readJsonFileAssestsConfig(app().getAssets(), "master.json"));
        prefs("PREFS").edit().putString("configurationMaster", new Gson().toJson(config)).commit();
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("id_region", 81));
        Intent list = null;
        // Every ImageButton on the home screen is clicked, because the right tile is found by the
        // intent it starts rather than by its view id.
        for (ImageButton tile : views(home.getWindow().getDecorView(), ImageButton.class)) {
            tile.performClick();
            // Drains every intent a tile started, so none leak into the next tile's check; the
            // last one for rubrique 201 is kept.
            for (Intent next; (next = nextStarted()) != null; ) {
                if (next.getComponent().getClassName().endsWith(".TabListPoiActivity") && next.getIntExtra("id_rubrique", 0) == 201) list = next;
            }
        }
        assertNotNull(list);
        TabListPoiActivity tabs = start(TabListPoiActivity.class, list);
        // Waits for more than one row so that rows 0 and 1 exist for the tests.
        waitFor(() -> rows(tabs) != null && rows(tabs).getChildCount() > 1);
        while (nextStarted() != null) ; // the add-POI demo
        return tabs;
    }

    static ListView rows(TabListPoiActivity tabs) {
        return (ListView) tabs.findViewById(R.id.listview_poi);
    }

    private static POIItemActivity openDetail(TabListPoiActivity tabs, int row) {
        // getChildAt counts visible children, so row is an on-screen position, not an adapter
        // index.
        click(rows(tabs).getChildAt(row));
        return follow(POIItemActivity.class);
    }

    private static Fragment fragment(POIItemActivity item) {
        ViewPager pager = (ViewPager) item.findViewById(R.id.pager_poi);
        // For a position it has already created, instantiateItem returns the existing fragment
        // rather than a new one.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    private static View page(POIItemActivity item) {
        // Null while the fragment has no view yet.
        return fragment(item).getView();
    }

    /** GPS on or off, the last position in Tunis (36.85, 10.2). */
    private static void located(boolean gps) {
        LocationManager lm = (LocationManager) app().getSystemService(LocationManager.class);
        // GPS is toggled; the position is set on the passive provider, so it stays available even
        // with GPS off.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(36.85);
        here.setLongitude(10.2);
        shadowOf(lm).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
    }

    static String text(View root, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void fill(Dialog dialog, int id, String value) {
        ((EditText) dialog.findViewById(id)).setText(value);
    }

    private static String error(Dialog dialog, int id) {
        // String.valueOf gives "null" when no error is set, so a failed check shows as a mismatch
        // instead of a NullPointerException.
        return String.valueOf(((EditText) dialog.findViewById(id)).getError());
    }

    /**
     * Depth-first collection: the root comes before its children, and children come in child
     * order.
     */
    static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }
}
