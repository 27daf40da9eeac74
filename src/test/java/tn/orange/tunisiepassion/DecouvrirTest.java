/*
 * Exercises the Découvrir rubrique screen: loading its POIs from the backend, splitting them
 * between a pager and a list, and opening detail, photo and share flows. One test reaches it from
 * the region home after launchToHub. The others start it directly with id_rubrique 202, after
 * setting AppController's colorCode the way HomeActivity would. The data-driven tests write a
 * pois.json into a temporary directory and point backend.data at it. They restore the previous
 * value in a finally block, so later tests see the usual data.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sromku.simple.fb.entities.Feed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import tn.orange.tunisiepassion.utils.AppController;

/** J20: a Découvrir rubrique (display type 1) from the region home. */
public class DecouvrirTest extends AppTestCase {

    /** Swipes the pager to that position and returns the page shown there. */
    private static View page(FragmentActivity screen, ViewPager pager, int position) {
        // Scrolls, then runs 500 ms of the app's clock so the page fragment is created and
        // attached before it is looked up.
        pager.setCurrentItem(position);
        runFor(500);
        // The tag has the form android:switcher:<pager id>:<position>, the one the support
        // library's FragmentPagerAdapter gives each page fragment.
        Fragment f = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
        return f.getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void decouvrirPagerAndListOpenDetailPages() {
        launchToHub(); // the splash stores the configuration and copies its images
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("id_region", 81));
        click(home.findViewById(R.id.layout4_pos2_img)); // rubrique 202, display type 1
        DecouvrirActivity decouvrir = follow(DecouvrirActivity.class);
        ListView list = (ListView) decouvrir.findViewById(R.id.listview_decouvrir);
        // The adapter is set only once the POI reply has been handled, so a null adapter means the
        // load is still in progress.
        waitFor(() -> list.getAdapter() != null);
        // the highest sub-rubrique (312) goes to the list, the lower one (311) to the pager; ranked first
        List<String> rows = new ArrayList<>(), pages = new ArrayList<>();
        // Each row is built fresh with no view to recycle, so the texts do not depend on what is
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(text(list.getAdapter().getView(i, null, list), R.id.bigText));
        assertEquals(List.of("Lake of Tunis", "La Marsa", "Belvedere Park"), rows);
        // Item 0's picture (poi_2004_1.jpg) is made to download while item 1's (poi_2005_1.jpg)
        // sits in the disc cache.
        recycledRowKeepsItsPicture(list, 0, DecouvrirDetailActivity.URL_IMG + "poi_2004_1.jpg", 1, DecouvrirDetailActivity.URL_IMG + "poi_2005_1.jpg", R.id.imgListDecouvrir);
        ViewPager pager = (ViewPager) decouvrir.findViewById(R.id.view_pager_decouvrir);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) pages.add(text(page(decouvrir, pager, i), R.id.textViewPager));
        assertEquals(List.of("The medina of Tunis", "Carthage", "Sidi Bou Said"), pages);

        // a pager page's button opens the detail pages on that item
        click(page(decouvrir, pager, 1).findViewById(R.id.btnViewPager));
        DecouvrirDetailActivity detail = follow(DecouvrirDetailActivity.class);
        ViewPager details = (ViewPager) detail.findViewById(R.id.view_pager_detail_decouvrir);
        // The detail pager opens on the index of the pager page that was clicked, here 1.
        assertEquals(1, details.getCurrentItem());
        assertEquals("Carthage", text(page(detail, details, 1), R.id.txt_decouvrir_title));

        // a list row opens them on that row; the others are a swipe away
        list.performItemClick(list.getChildAt(2), 2, 2);
        detail = follow(DecouvrirDetailActivity.class);
        details = (ViewPager) detail.findViewById(R.id.view_pager_detail_decouvrir);
        assertEquals(2, details.getCurrentItem());
        View shown = page(detail, details, 2);
        assertEquals("Belvedere Park", text(shown, R.id.txt_decouvrir_title));
        assertTrue(html(shown, R.id.txt_detail_decouvrir).contains("zoo and koubba"));
        assertEquals("Lake of Tunis", text(page(detail, details, 0), R.id.txt_decouvrir_title));

        // its picture full screen, then share
        click(shown.findViewById(R.id.img_detail_decouvrir));
        ImageDialogDecouvrir photos = follow(ImageDialogDecouvrir.class);
        // The full-screen photo pager holds both pictures of this item.
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.view_pager_decouvrir)).getAdapter().getCount());
        click(shown.findViewById(R.id.txt_share_decouvrir));
        // Sharing publishes a feed carrying the item's name, its picture's URL and the site link.
        Feed feed = lastFeed();
        assertEquals("Belvedere Park", feed.getName());
        assertEquals("http://media.example/uploads/imagesbackup/poi_2006_1.jpg", feed.getPicture());
        assertEquals("http://www.app-site.example/", feed.getLink());
    }

    @Test
    public void emptyRubriqueShowsNoDataPanel() throws Exception {
        File data = Files.createTempDirectory("t5-data").toFile();
        // An empty array means the rubrique has no POIs at all.
        Files.writeString(new File(data, "pois.json").toPath(), "[]");
        // setProperty returns the previous value, and the finally block puts it back, or clears
        // the property if there was none.
        String before = System.setProperty("backend.data", data.getPath());
        try {
            // as HomeActivity starts it
            AppController.getInstance().colorCode = "#2980B9";
            DecouvrirActivity decouvrir = start(DecouvrirActivity.class, new Intent().putExtra("id_rubrique", 202));
            View problem = decouvrir.findViewById(R.id.ll_event_problem);
            // With no items, the problem panel shows the no_data text and the pager section stays
            // hidden.
            waitFor(() -> problem.getVisibility() == View.VISIBLE);
            assertEquals(decouvrir.getString(R.string.no_data), text(decouvrir.getWindow().getDecorView(), R.id.txt_decouvrir_problem));
            assertEquals(View.GONE, decouvrir.findViewById(R.id.ll_viewpager).getVisibility());
        } finally {
            if (before != null) System.setProperty("backend.data", before);
            else System.clearProperty("backend.data");
        }
    }

    @Test
    public void failedLoadKeepsTheScreenForItsRetry() {
        AppController.getInstance().colorCode = "#2980B9"; // as HomeActivity starts it
        // Starting with the server down makes the first load fail. The screen must stay open so
        // that its panel can retry.
        BackendServer.stop();
        DecouvrirActivity decouvrir;
        try {
            decouvrir = start(DecouvrirActivity.class, new Intent().putExtra("id_rubrique", 202));
            View problem = decouvrir.findViewById(R.id.ll_event_problem);
            waitFor(() -> problem.getVisibility() == View.VISIBLE);
            assertFalse(decouvrir.isFinishing());
        } finally {
            BackendServer.start();
        }
        // With the server back, a click on the problem panel reloads the data and fills the list
        // with its 3 rows.
        click(decouvrir.findViewById(R.id.ll_event_problem));
        ListView list = (ListView) decouvrir.findViewById(R.id.listview_decouvrir);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }

    /** Ranks with a gap, a repeat or past the count: every ranked item shows, in rank order. */
    @Test
    public void everyRankedItemShowsInRankOrder() throws Exception {
        JSONArray pois = pois();
        // Gives 2003 a rank before 2002 and 2004 a rank past the item count. Every item must still
        // appear, sorted by rank.
        poi(pois, 2002).put("rank", 3);
        poi(pois, 2003).put("rank", 1);
        poi(pois, 2004).put("rank", 5);
        DecouvrirActivity decouvrir = served(pois);
        ListView list = (ListView) decouvrir.findViewById(R.id.listview_decouvrir);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(List.of("Le lac de Tunis", "La Marsa", "Le parc du Belvédère"), rows(list));
        assertEquals(List.of("La médina de Tunis", "Sidi Bou Saïd", "Carthage"), pages(decouvrir));
    }

    /** A rubrique of one item: shown without its coordinates; an unreadable one says there is nothing. */
    @Test
    public void singleItemWithoutCoordinatesShowsAndUnreadableShowsNoData() throws Exception {
        // Null coordinates must not stop a one-item rubrique from showing.
        JSONObject medina = poi(pois(), 2001).put("latitudepoi", JSONObject.NULL).put("longitudepoi", JSONObject.NULL);
        DecouvrirActivity decouvrir = served(new JSONArray().put(medina));
        // The back button becoming visible is the sign that loading has finished.
        waitFor(() -> decouvrir.findViewById(R.id.btn_action_bar_back).getVisibility() == View.VISIBLE);
        assertEquals(List.of("La médina de Tunis"), pages(decouvrir));

        // Without primary_image the only item cannot be read, and the screen shows no_data
        // instead.
        medina.getJSONArray("pictures").getJSONObject(0).remove("primary_image");
        DecouvrirActivity unreadable = served(new JSONArray().put(medina));
        View problem = unreadable.findViewById(R.id.ll_event_problem);
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        assertEquals(unreadable.getString(R.string.no_data), text(problem, R.id.txt_decouvrir_problem));
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(text(list.getAdapter().getView(i, null, list), R.id.bigText));
        return rows;
    }

    private static List<String> pages(DecouvrirActivity decouvrir) {
        ViewPager pager = (ViewPager) decouvrir.findViewById(R.id.view_pager_decouvrir);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) pages.add(text(page(decouvrir, pager, i), R.id.textViewPager));
        return pages;
    }

    /** The stand-in's POIs (its data file after the comment line). */
    private static JSONArray pois() throws Exception {
        String file = Files.readString(new File("stubs/backend/data/pois.json").toPath());
        // The file's first line is a comment, so parsing starts after the first newline.
        return new JSONArray(file.substring(file.indexOf('\n') + 1));
    }

    private static JSONObject poi(JSONArray pois, int id) throws Exception {
        // Returns the live object inside the array, so the puts made by the callers change the
        // array that is served.
        for (int i = 0; i < pois.length(); i++) if (pois.getJSONObject(i).getInt("idpoi") == id) return pois.getJSONObject(i);
        throw new AssertionError("no POI " + id);
    }

    /** Rubrique 202 opened as HomeActivity opens it, the backend serving these POIs until its reply is in. */
    private static DecouvrirActivity served(JSONArray pois) throws Exception {
        File data = Files.createTempDirectory("t5-data").toFile();
        Files.writeString(new File(data, "pois.json").toPath(), pois.toString());
        String before = System.setProperty("backend.data", data.getPath());
        try {
            AppController.getInstance().colorCode = "#2980B9";
            DecouvrirActivity decouvrir = start(DecouvrirActivity.class, new Intent().putExtra("id_rubrique", 202));
            // Waits until the reply is handled, either the spinner gone or the problem panel
            // shown. Only then does the finally block restore backend.data.
            waitFor(() -> decouvrir.findViewById(R.id.ll_progressbarChargementList).getVisibility() == View.GONE
                    || decouvrir.findViewById(R.id.ll_event_problem).getVisibility() == View.VISIBLE);
            return decouvrir;
        } finally {
            if (before != null) System.setProperty("backend.data", before);
            else System.clearProperty("backend.data");
        }
    }
}
