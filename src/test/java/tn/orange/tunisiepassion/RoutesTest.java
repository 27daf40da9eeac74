/*
 * Exercises the alternative-route screens reached from the Tunis page of the regions screen: the
 * paged routes list, the five-tab route detail, the references list and the shops list.
 * routesButton sets up the way in: the hub, the regions screen, a drain of every intent started so
 * far, and then the Tunis page's routes button. routes and rows then wait until each list has an
 * adapter. Detail tabs are reached through tab and tabPage, which find fragments by type in the
 * support fragment manager. Tests that stop BackendServer restart it in finally, and requested
 * reads the list's logged page addresses to count what was fetched.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sromku.simple.fb.entities.Feed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.BackendServer;

import tn.orange.tunisiepassion.adapters.LieuxParcCarteAdapter;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.fragments.ParcConseilFragment;
import tn.orange.tunisiepassion.fragments.ParcEquipementFragment;
import tn.orange.tunisiepassion.fragments.ParcLieuFragment;
import tn.orange.tunisiepassion.fragments.ParcPresentationFragment;
import tn.orange.tunisiepassion.fragments.ParcSyRendreFragment;

/** J21 (alternative routes and their detail), J22 (references) and J23 (shops). */
public class RoutesTest extends AppTestCase {

    /** Launch, then the routes button of the Tunis page of the regions screen (hub page Découvrir). */
    private static View routesButton() {
        launchToHub();
        // The regions screen is started directly rather than through the hub button, so the demo
        // it starts must be drained before the test goes on.
        WelcomeActivity welcome = start(WelcomeActivity.class);
        while (nextStarted() != null) ; // the regions demo
        ViewPager pages = (ViewPager) welcome.findViewById(R.id.view_pager_welcome);
        View tunis = null;
        // A page's first text is its region name. The loop keeps the last page that matches and
        // leaves tunis null if none does.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (texts(pages.getChildAt(i)).get(0).equals("Tunis")) tunis = pages.getChildAt(i);
        }
        return tunis.findViewById(R.id.btn_welcome_carte_static);
    }

    private static ListParcAlternatifActivity routes() {
        click(routesButton());
        ListParcAlternatifActivity list = follow(ListParcAlternatifActivity.class);
        // Waits for the list's rows before returning it, so callers can read rows straight away.
        rows(list);
        return list;
    }

    private static ListView rows(android.app.Activity screen) {
        ListView rows = (ListView) screen.findViewById(R.id.listview);
        // Polls until the list has an adapter, which the tests take as the sign that its rows have
        // loaded.
        waitFor(() -> rows.getAdapter() != null);
        return rows;
    }

    private static Fragment tabPage(DetailParcoursAlternatifActivity detail, Class<? extends Fragment> type) {
        // Returns the first attached fragment of that class. Optional.get throws if the tab's page
        // has not been built yet.
        return detail.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    private static View page(DetailParcoursAlternatifActivity detail, Class<? extends Fragment> type) {
        return tabPage(detail, type).getView();
    }

    private static void tab(DetailParcoursAlternatifActivity detail, int i) {
        TabWidget tabs = ((TabHost) detail.findViewById(android.R.id.tabhost)).getTabWidget();
        // Tapping a tab header must move the pager to the same index, since the detail screen
        // keeps its tabs and its pager in step.
        click(tabs.getChildAt(i));
        assertEquals(i, ((ViewPager) detail.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void routeDetailHasItsFiveTabs() {
        ListView rows = rows(routes());
        List<String> row = texts(rows.getChildAt(0));
        // A row's texts come in this order: level, name, distance, duration. The distance is
        // matched by pattern because of the spaces before km.
        assertEquals(List.of("moyenne", "Randonnée au Djebel Boukornine", "4H"), List.of(row.get(0), row.get(1), row.get(3)));
        assertTrue(row.get(2).matches("9 +km"));
        recycledRowKeepsItsPicture(rows, 0, "http://media.example/uploads/parcours/parcours_71_1.jpg",
                1, "http://media.example/uploads/parcours/parcours_72_1.jpg", R.id.img_poi);
        click(rows.getChildAt(0));
        DetailParcoursAlternatifActivity detail = follow(DetailParcoursAlternatifActivity.class);
        // The header shows the rating count as "6 avis", with a space, next to the five tab
        // labels.
        assertTrue(texts(detail).containsAll(List.of("Randonnée au Djebel Boukornine", "6 avis",
                "présentation", "s'y rendre", "lieux", "conseils", "équipements")));

        // presentation: text, gallery, video, rating, share
        View presentation = page(detail, ParcPresentationFragment.class);
        assertTrue(html(presentation, R.id.txt_detail).contains("parc national du Boukornine"));
        assertTrue(texts(presentation).containsAll(List.of("9 km", "4H", "à pied")));
        android.view.ViewGroup thumbnails = (android.view.ViewGroup) presentation.findViewById(R.id.linear_img);
        // Three pictures give three thumbnails. Tapping the second makes it the main image, so the
        // gallery then opens at index 1.
        assertEquals(3, thumbnails.getChildCount());
        click(thumbnails.getChildAt(1));
        click(presentation.findViewById(R.id.img_detail_poi));
        Intent gallery = nextStarted();
        assertEquals(ImagePOIDialog.class.getName(), gallery.getComponent().getClassName());
        assertEquals(1, gallery.getIntExtra("index", -1));
        // The play button passes the stored video value as urlVideo to the screen it starts.
        click(presentation.findViewById(R.id.youtube_play_button));
        assertEquals("B0ukorn1neH", nextStarted().getStringExtra("urlVideo"));

        // Rating with five stars sends the rating. With 6 ratings averaging 4, the new mean is
        // (6×4+5)/7 = 29/7 ≈ 4.14. It is stored under the route id in the rating preferences, and
        // the count under the id followed by T.
        click(presentation.findViewById(R.id.layout_rate));
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.bar_rating_poi)).setRating(5);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_valider));
        TextView count = (TextView) detail.findViewById(R.id.txt_rating);
        // The count changes only after the reply arrives, and this view's text has no space,
        // unlike the header's "6 avis".
        waitFor(() -> count.getText().toString().equals("7avis"));
        assertEquals(4.1, prefs("rating").getFloat("71", 0), 0.001); // 6 ratings averaging 4, then a 5
        assertEquals(7, prefs("rating").getInt("71T", 0));

        click(presentation.findViewById(R.id.layout_share));
        Feed feed = lastFeed(); // published after the sign-in
        assertEquals("Randonnée au Djebel Boukornine", feed.getName());
        // The shared picture is the route's first picture, on a different host from the one the
        // list row loaded.
        assertEquals("http://tp-media.example/uploads/parcours/parcours_71_1.jpg", feed.getPicture());

        // getting there: text and the start pin on the map
        tab(detail, 1);
        assertTrue(html(page(detail, ParcSyRendreFragment.class), R.id.text_sy_rendre).contains("Hammam-Lif"));
        // A marker-click listener collects tapped markers. The first one must be the route's start
        // pin, titled with the route name.
        List<Marker> tapped = new ArrayList<>();
        SupportMapFragment map = (SupportMapFragment) tabPage(detail, ParcSyRendreFragment.class)
                .getChildFragmentManager().findFragmentById(R.id.map_parc);
        map.getMap().setOnMarkerClickListener(m -> tapped.add(m));
        click(map.getView());
        assertEquals("Randonnée au Djebel Boukornine", tapped.get(0).getTitle());

        // places: a card per place in route order; a card's pin stands at its place
        tab(detail, 2);
        View places = page(detail, ParcLieuFragment.class);
        ViewPager cards = (ViewPager) places.findViewById(R.id.viewpager_carte_poi);
        View placesMap = places.findViewById(R.id.map_google);
        // Three places give three cards, in route order.
        assertEquals(3, cards.getAdapter().getCount());
        cards.setCurrentItem(2); // the camera goes to the card's place
        // With the adapter removed, only the pin tap can restore the cards. It must set an adapter
        // again and select the card whose place order is 3.
        cards.setAdapter(null);
        click(placesMap); // the pin there brings its card back
        assertEquals(3, ((LieuxParcCarteAdapter) cards.getAdapter()).getItemAt(cards.getCurrentItem()).getOrdre());
        cards.setCurrentItem(0);
        View show = null;
        // Looks through the cards the pager has built for the park entrance card and takes its
        // show button.
        for (int i = 0; i < cards.getChildCount(); i++) {
            if (texts(cards.getChildAt(i)).contains("Entrée du parc")) show = cards.getChildAt(i).findViewById(R.id.btn_map_show_poi);
        }
        click(show);
        // The second tap comes while the place dialog is already showing, and the latest dialog
        // must still be that place's dialog.
        click(show); // tapped again while its dialog shows
        android.app.Dialog place = ShadowDialog.getLatestDialog();
        assertEquals("Entrée du parc", ((TextView) place.findViewById(R.id.title_description)).getText().toString());
        assertTrue(html(place.getWindow().getDecorView(), R.id.wv_description).contains("poste forestier"));
        assertTrue(html(place.getWindow().getDecorView(), R.id.text_bonplan).contains("Parking gratuit"));
        click(place.findViewById(R.id.cancel));

        // advice with the weather at the region's centre, then the equipment
        tab(detail, 3);
        View advice = page(detail, ParcConseilFragment.class);
        assertTrue(html(advice, R.id.wv_best_practice).contains("Partir tôt"));
        assertEquals("vigilance normale", ((TextView) advice.findViewById(R.id.textSec)).getText().toString());
        TextView temperature = (TextView) advice.findViewById(R.id.textTemp);
        // The advice tab's weather arrives in the background, so any whole-number temperature,
        // negative included, is accepted by pattern rather than by value.
        waitFor(() -> temperature.getText().toString().matches("-?\\d+°C"));
        // A weather icon is set as the image view's background, not as its source.
        assertTrue(((ImageView) advice.findViewById(R.id.imgTemp)).getBackground() != null);
        tab(detail, 4);
        assertTrue(html(page(detail, ParcEquipementFragment.class), R.id.text_equipement).contains("bâtons de marche"));
    }

    /** A route without pictures opens on its presentation, without a gallery. */
    @Test
    public void routeWithoutPictures() {
        // Takes the first route object from the loaded list, empties its pictures, and opens its
        // detail directly with it as the parcours extra.
        Parc_alternatif route = (Parc_alternatif) rows(routes()).getAdapter().getItem(0);
        route.setPictures(new ArrayList<>());
        DetailParcoursAlternatifActivity detail = start(DetailParcoursAlternatifActivity.class, new Intent().putExtra("parcours", route));
        View presentation = page(detail, ParcPresentationFragment.class);
        assertTrue(html(presentation, R.id.txt_detail).contains("parc national du Boukornine"));
        // With no pictures, the whole image area is hidden, not just left empty.
        assertEquals(View.GONE, presentation.findViewById(R.id.layout_image).getVisibility());
    }

    /** The route is left while its rating and the advice tab's weather are on their way. */
    @Test
    public void routeLeftBeforeItsRepliesArrive() throws Exception {
        click(rows(routes()).getChildAt(1)); // not the route the other cases rate
        // A blocking task queued on AsyncTask's serial executor holds back every task queued after
        // it. The advice tab's weather task therefore cannot run until the latch is released.
        CountDownLatch held = new CountDownLatch(1); // holds the weather task until the route is left
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // A controller is used so the test can run pause, stop and destroy itself while the
        // replies are still pending.
        ActivityController<DetailParcoursAlternatifActivity> detail =
                Robolectric.buildActivity(DetailParcoursAlternatifActivity.class, nextStarted()).setup();
        click(page(detail.get(), ParcPresentationFragment.class).findViewById(R.id.layout_rate));
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.bar_rating_poi)).setRating(5);
        rate.findViewById(R.id.btn_valider).performClick(); // the rating is sent
        detail.pause().stop().destroy();
        // Releasing the latch lets the held tasks run. A marker task queued behind them sets the
        // flag only after they have finished, and waitFor waits for that flag.
        held.countDown();
        AtomicBoolean weather = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> weather.set(true));
        waitFor(weather::get);
        // The sleep leaves time for replies still on the network to come back before the main
        // looper is run.
        Thread.sleep(1000);
        runFor(100); // both replies reach the closed screen, which takes them without a crash
    }

    @Test
    public void routesListRetriesAfterAFailureAndStopsAtItsEnd() {
        View button = routesButton();
        // With the backend stopped, the first page fails and the problem panel shows the retry
        // message; finally brings the backend back.
        BackendServer.stop();
        ListParcAlternatifActivity list;
        try {
            click(button);
            list = follow(ListParcAlternatifActivity.class);
            waitFor(() -> list.findViewById(R.id.ll_poi_problem).getVisibility() == View.VISIBLE);
            assertEquals(list.getString(R.string.msg_poi_retry), texts(list.findViewById(R.id.ll_poi_problem)).get(0));
        } finally {
            BackendServer.start();
        }
        // Tapping the panel retries page 0 now that the backend is up. The panel hides and three
        // rows load.
        click(list.findViewById(R.id.ll_poi_problem));
        ListView rows = rows(list);
        assertEquals(View.GONE, list.findViewById(R.id.ll_poi_problem).getVisibility());
        assertEquals(3, rows.getAdapter().getCount());
        // the last row asks for page 1, which is empty: the loading footer goes and paging stops
        rows.setSelection(2);
        // Selecting the last row requests page 1, and the list logs that request under its test
        // tag.
        waitFor(() -> requested().contains("http://api.example/api/getAllParcours/14/1/81"));
        waitFor(() -> rows.getFooterViewsCount() == 0);
        // Scrolling away and back to the end would request again if paging had not stopped.
        rows.setSelection(0);
        rows.setSelection(2);
        runFor(100);
        assertEquals(3, requested().size()); // pages 0 (failed), 0 and 1
        assertEquals(3, rows.getCount());
    }

    @Test
    public void failedNextPageShowsOneFooter() {
        ListParcAlternatifActivity list = routes();
        ListView rows = rows(list);
        // With the backend down, the next page fails and the footer shows its text. After further
        // events run, there must still be exactly one footer, not one added per attempt.
        BackendServer.stop();
        try {
            rows.setSelection(2); // page 1 cannot load
            waitFor(() -> rows.findViewById(R.id.load_more_text) != null
                    && rows.findViewById(R.id.load_more_text).getVisibility() == View.VISIBLE);
            runFor(100);
            assertEquals(1, rows.getFooterViewsCount());
        } finally {
            BackendServer.start();
        }
    }

    /** A route turned with its third tab on: the tab and its page come back. */
    @Test
    public void routeDetailKeepsItsTabWhenTurned() {
        click(rows(routes()).getChildAt(0));
        // The controller lets the test recreate the activity as a configuration change would.
        // finally tears the screen down so that it does not outlive the test.
        ActivityController<DetailParcoursAlternatifActivity> screen = Robolectric.buildActivity(DetailParcoursAlternatifActivity.class, nextStarted()).setup();
        try {
            tab(screen.get(), 2);
            // After recreation, both the tab host and the pager must come back on tab 2.
            screen.recreate();
            TabHost tabs = (TabHost) screen.get().findViewById(android.R.id.tabhost);
            assertEquals(2, tabs.getCurrentTab());
            assertEquals(2, ((ViewPager) screen.get().findViewById(R.id.viewpager)).getCurrentItem());
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The route pages the list asked for, as it logs them. */
    private static List<String> requested() {
        List<String> urls = new ArrayList<>();
        // Each message logged under this tag is one requested page address, in request order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test parc alternatif")) urls.add(item.msg);
        return urls;
    }

    @Test
    public void ratingARouteNeedsStarsAndTheNetwork() {
        click(rows(routes()).getChildAt(0));
        DetailParcoursAlternatifActivity detail = follow(DetailParcoursAlternatifActivity.class);
        View presentation = page(detail, ParcPresentationFragment.class);
        click(presentation.findViewById(R.id.layout_rate));
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        // Confirming with no stars shows a range message and leaves the dialog open.
        click(rate.findViewById(R.id.btn_valider)); // no star given
        assertEquals("\u00e9valution entre 1 et 5", ShadowToast.getTextOfLatestToast());
        assertTrue(rate.isShowing());
        click(rate.findViewById(R.id.btn_annuler));

        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping rate shows the no-connection toast instead of a dialog.
        // The latest dialog is therefore still the earlier one, and the count stays at 6.
        shadowOf(network).setActiveNetworkInfo(null);
        click(presentation.findViewById(R.id.layout_rate));
        assertEquals(app().getString(R.string.msg_connexion_impossible), ShadowToast.getTextOfLatestToast());
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertEquals("6 avis", ((TextView) detail.findViewById(R.id.txt_rating)).getText().toString());
    }

    @Test
    public void referencesShowImageNameAndDescription() {
        click(routes().findViewById(R.id.ref));
        ListView rows = rows(follow(ParcAlternatifReferenceActivity.class));
        assertEquals(3, rows.getCount());
        assertEquals(List.of("Tunisian Hiking Federation", "Outing calendar, licensed guides and trail maps."),
                texts(rows.getChildAt(0)));
        ImageView image = (ImageView) rows.getChildAt(0).findViewById(R.id.img);
        // The picture starts as the loading drawable, so a change of its source resource shows
        // that the remote image has been set.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_img);
        recycledRowKeepsItsPicture(rows, 1, "http://media.example/uploads/reference/ref_equestre.png",
                2, "http://media.example/uploads/reference/ref_quad.png", R.id.img);
    }

    @Test
    public void shopsCallMailAndOpenTheirSite() {
        click(routes().findViewById(R.id.equi));
        BoutiqueActivity shops = follow(BoutiqueActivity.class);
        ListView rows = rows(shops);
        assertEquals(3, rows.getCount());
        recycledRowKeepsItsPicture(rows, 1, "http://cdn.example/uploads/boutique/boutique_outdoor.jpg",
                2, "http://cdn.example/uploads/boutique/boutique_djerba.jpg", R.id.img);
        View first = rows.getChildAt(0), second = rows.getChildAt(1);

        click(first.findViewById(R.id.tel)); // two numbers: pick one, confirm, call
        ListView numbers = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv);
        assertEquals(2, numbers.getCount());
        // Picks the second number. The positive button then confirms the choice and places the
        // call.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+216 98 234 567", call.getData().toString());
        click(second.findViewById(R.id.tel)); // one number: confirm, call
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("tel:+216 73 221 100", nextStarted().getData().toString());
        // A shop without an email address or a site hides both buttons.
        assertEquals(View.GONE, second.findViewById(R.id.email).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.site).getVisibility());

        click(first.findViewById(R.id.email));
        // The send intent comes wrapped in the started intent's EXTRA_INTENT, as with a chooser.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("contact@lerandonneur.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(first.findViewById(R.id.site));
        // The site opens in the app's own web view screen, which loads the shop's address.
        WebSiteActivity site = follow(WebSiteActivity.class);
        assertEquals("http://www.lerandonneur.example/",
                shadowOf((WebView) site.findViewById(R.id.webview_site)).getLastLoadedUrl());
    }
}
