package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import tn.orange.tunisiepassion.demo.AddPoiDemo;
import tn.orange.tunisiepassion.demo.MapPoiDemo;
import tn.orange.tunisiepassion.demo.TabHostRubDemo;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.utils.AppController;

/** J10: a rubrique of display type 2 → TabListPoiActivity. */
public class PoiListTest extends AppTestCase {

    /** Tunis "Eat out" tile → tabs with counts, rows paging in, the first-time demo chain, a sub-rubrique tab. */
    @Test
    public void rubriqueTabsRowsPagingAndFirstTimeDemo() {
        // The Tunis "Eat out" tile: tabs with counts, paging, the first-time demo chain, a
        // sub-rubrique tab.
        HomeActivity home = home();
        click(home.findViewById(R.id.layout4_pos1_img));
        TabListPoiActivity list = follow(TabListPoiActivity.class);
        waitFor(() -> rows(list, 0) == 5); // page 0 (5 a page)
        TabWidget tabs = list.tabHost.getTabWidget();
        // Labels and counts alternate; "Tous" 7 is the sum of 4 and 3.
        assertEquals(Arrays.asList("Tous", "7", "Tunisian cuisine", "4", "Cafés", "3"), texts(tabs));
        assertEquals("Eat out - Tunis", ((TextView) list.getActionBar().getCustomView().findViewById(R.id.title_action_bar)).getText().toString());

        ListView all = listView(list, 0);
        // Selecting the last row asks for the next page.
        all.setSelection(rows(list, 0) - 1); // scrolled to the end: page 1 pages in
        waitFor(() -> rows(list, 0) == 7);
        // Page 2 comes back empty, which ends paging and removes the footer.
        all.setSelection(6); // page 2 is empty: the end
        runFor(1000);
        waitFor(() -> all.getFooterViewsCount() == 0);
        assertEquals(Arrays.asList("Dar El Jeld", "Fondouk El Attarine", "El Ali", "Café des Délices", "Café M'rabet",
                "Dar Belhadj", "Café Sidi Chabaane"), names(list, 0));
        recycledRowKeepsItsPicture(all, 0, "http://media.example/uploads/imageresized/poi_1001_2.jpg",
                1, "http://media.example/uploads/imageresized/poi_1002_1.jpg", R.id.img_poi);

        // The demo chain: each screen is closed by tapping its layoutDemo and opens the next.
        AddPoiDemo addPoi = follow(AddPoiDemo.class);
        click(addPoi.findViewById(R.id.layoutDemo));
        MapPoiDemo mapPoi = follow(MapPoiDemo.class);
        click(mapPoi.findViewById(R.id.layoutDemo));
        TabHostRubDemo tabDemo = follow(TabHostRubDemo.class);
        assertEquals(Arrays.asList("Tous", "7", "Tunisian cuisine", "4", "Cafés", "3"), texts(tabDemo));
        click(tabDemo.findViewById(R.id.ll));
        // Only after the last demo is the first-time flag cleared.
        assertFalse(prefs("btn_add_poi").getBoolean("firstListPOI", true));

        click(tabs.getChildTabViewAt(2));
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewpagerTabListPoi)).getCurrentItem());
        waitFor(() -> rows(list, 2) == 3);
        assertEquals(Arrays.asList("Café des Délices", "Café M'rabet", "Café Sidi Chabaane"), names(list, 2));

        // With the flag cleared, a second opening starts no demo.
        click(home.findViewById(R.id.layout4_pos1_img)); // again: no demo
        TabListPoiActivity again = follow(TabListPoiActivity.class);
        waitFor(() -> rows(again, 0) == 5);
        assertNull(nextStarted());
    }

    /** A list that cannot load shows the retry panel; a tap on it loads again (the "all" tab and a sub-rubrique tab). */
    @Test
    public void failedLoadsShowRetryPanels() {
        HomeActivity home = home();
        // Stopped before the tile so the first load fails; the finally block restarts it even if
        // the wait times out.
        BackendServer.stop();
        TabListPoiActivity list;
        try {
            click(home.findViewById(R.id.layout4_pos1_img));
            list = follow(TabListPoiActivity.class);
            waitFor(() -> panel(list, 0).getVisibility() == View.VISIBLE);
        } finally {
            BackendServer.start();
        }
        assertEquals(list.getString(R.string.msg_poi_retry), texts(panel(list, 0)).get(0));
        // One tab only while the sub-rubriques are unknown; the retry brings all three.
        assertEquals(1, list.tabHost.getTabWidget().getTabCount());
        click(panel(list, 0));
        waitFor(() -> list.tabHost.getTabWidget().getTabCount() == 3 && rows(list, 0) == 5);
        assertEquals(View.GONE, panel(list, 0).getVisibility());

        openTabOffline(list, 2);
        assertEquals(list.getString(R.string.msg_poi_retry), texts(panel(list, 2)).get(0));
        click(panel(list, 2));
        waitFor(() -> rows(list, 2) == 3);
    }

    /** Later pages that fail (the "all" list's and a sub-rubrique's) show their message in the list's one footer; scrolled to again, they load and the footer goes. */
    @Test
    public void failedLaterPagesRetryInOneFooter() {
        click(home().findViewById(R.id.layout4_pos1_img));
        TabListPoiActivity list = follow(TabListPoiActivity.class);
        waitFor(() -> rows(list, 0) == 5 && rows(list, 1) == 4);
        ListView all = listView(list, 0), cuisine = listView(list, 1);
        BackendServer.stop();
        try {
            // Each list scrolled to its end while the server is down, so each later page fails.
            all.setSelection(4);
            cuisine.setSelection(3);
            waitFor(() -> failed(all) && failed(cuisine));
        } finally {
            BackendServer.start();
        }
        // The failure message uses the loading footer: still one footer, not two.
        assertEquals(1, all.getFooterViewsCount());
        assertEquals(1, cuisine.getFooterViewsCount());
        all.setSelection(4);
        cuisine.setSelection(3);
        waitFor(() -> rows(list, 0) == 7);
        // Row 6 asks for the empty page 2, which takes both footers away.
        all.setSelection(6);
        runFor(1000);
        waitFor(() -> all.getFooterViewsCount() == 0 && cuisine.getFooterViewsCount() == 0);
    }

    /** Rebuilt by the system (a rotation), the "all" page and a sub-rubrique page list the same POIs again. */
    @Test
    public void pagesKeepTheirListsWhenRecreated() {
        ActivityController<TabListPoiActivity> screen = eatOut();
        waitFor(() -> rows(screen.get(), 0) == 5 && rows(screen.get(), 1) == 4);
        // A new activity instance; its pages must load the same first rows.
        TabListPoiActivity list = screen.recreate().get();
        waitFor(() -> rows(list, 0) == 5 && rows(list, 1) == 4);
        assertEquals(Arrays.asList("Dar El Jeld", "Fondouk El Attarine", "El Ali", "Café des Délices", "Café M'rabet"), names(list, 0));
        screen.pause().stop().destroy();
    }

    /** Left while a sub-rubrique page loads (its retry tapped) and come back to: the page still arrives. */
    @Test
    public void subRubriquePageArrivesAfterLeavingAndComingBack() {
        ActivityController<TabListPoiActivity> screen = eatOut();
        TabListPoiActivity list = screen.get();
        waitFor(() -> list.tabHost.getTabWidget().getTabCount() == 3);
        openTabOffline(list, 2);
        panel(list, 2).performClick();
        screen.pause().stop();
        screen.restart().start().resume();
        waitFor(() -> rows(list, 2) == 3);
        screen.pause().stop().destroy();
    }

    /** Left before its first page arrives and come back to, the list shows the page; closed before it, the late reply is let go. */
    @Test
    public void firstPageArrivingAfterLeaving() throws InterruptedException {
        HomeActivity home = home();
        ActivityController<TabListPoiActivity> screen = firstPageAsked(home);
        screen.pause().stop();
        screen.restart().start().resume();
        waitFor(() -> rows(screen.get(), 0) == 5);

        // Closed before its first page arrives; the late reply must be dropped without error after
        // the sleep and idle.
        firstPageAsked(home).pause().stop().destroy();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Tunis "Eat out" list opened, then run one main-thread task at a time until its "all" page has asked for its first page. */
    private static ActivityController<TabListPoiActivity> firstPageAsked(HomeActivity home) throws InterruptedException {
        click(home.findViewById(R.id.layout4_pos1_img));
        // With the queue stopped, requests wait until the list is set up.
        queue().stop(); // the list's replies wait until it is up
        ActivityController<TabListPoiActivity> screen = Robolectric.buildActivity(TabListPoiActivity.class, nextStarted()).setup();
        queue().start();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one by one until page 0 exists, so the screen is caught just as
        // it asks; sleeps while the reply is still on its network thread.
        while (page(screen.get(), 0) == null) {
            if (main.isIdle()) Thread.sleep(5);
            else main.runOneTask();
        }
        return screen;
    }

    /** The tab opened with the server down: its page shows the problem panel. */
    private static void openTabOffline(TabListPoiActivity list, int tab) {
        BackendServer.stop();
        try {
            click(list.tabHost.getTabWidget().getChildTabViewAt(tab));
            waitFor(() -> panel(list, tab) != null && panel(list, tab).getVisibility() == View.VISIBLE);
        } finally {
            BackendServer.start();
        }
    }

    /** The failure message shows in the list's footer, its last row. */
    private static boolean failed(ListView list) {
        // The footer is the last row, so getView of count - 1 builds it.
        return list.getFooterViewsCount() > 0
                && texts(list.getAdapter().getView(list.getCount() - 1, null, list)).contains(list.getContext().getString(R.string.msg_poi_retry));
    }

    private static RequestQueue queue() {
        // getRequestQueue is called by reflection.
        return ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
    }

    /** The Tunis "Eat out" list, run through its lifecycle controller (for screens left, come back to or rebuilt). */
    private static ActivityController<TabListPoiActivity> eatOut() {
        click(home().findViewById(R.id.layout4_pos1_img));
        Intent next = nextStarted();
        assertEquals(TabListPoiActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TabListPoiActivity.class, next).setup();
    }

    /** Left and come back to while its sub-rubriques are still loading: the list comes when they do. */
    @Test
    public void leftAndBackWhileLoading() throws Exception {
        HomeActivity home = home();
        BackendServer.stop();
        ActivityController<TabListPoiActivity> screen;
        // a server that takes the request and does not answer yet
        try (ServerSocket silent = new ServerSocket(80, 50, InetAddress.getByName(backendHost()))) {
            click(home.findViewById(R.id.layout4_pos1_img));
            screen = Robolectric.buildActivity(TabListPoiActivity.class, nextStarted()).setup();
            screen.pause().stop().restart().start().resume();
        } finally {
            BackendServer.start();
        }
        try {
            ViewPager pager = (ViewPager) screen.get().findViewById(R.id.viewpagerTabListPoi);
            waitFor(() -> pager.getAdapter() != null);
        } finally {
            screen.pause().stop().destroy();
        }
    }

    /** The address the backend stand-in listens on. */
    static String backendHost() {
        String host = System.getProperty("backend.host", "");
        // A blank value, or one starting "${" as the build leaves it when unset, falls back to
        // 127.0.0.1.
        return host.isBlank() || host.startsWith("${") ? "127.0.0.1" : host;
    }

    /** The launcher run to the hub, as after install, then the Tunis home (layout4) as its "C'est parti" opens it. */
    private static HomeActivity home() {
        launchToHub();
        return start(HomeActivity.class, new Intent().putExtra("id_region", 81));
    }

    /** The view of the pager's page at that position, null while it has none. */
    private static View page(TabListPoiActivity list, int position) {
        // The tag a FragmentPagerAdapter gives its pages: "android:switcher:", the pager id, ":",
        // the position.
        Fragment f = list.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpagerTabListPoi + ":" + position);
        return f == null ? null : f.getView();
    }

    private static ListView listView(TabListPoiActivity list, int position) {
        View page = page(list, position);
        return page == null ? null : (ListView) page.findViewById(R.id.listview_poi);
    }

    private static View panel(TabListPoiActivity list, int position) {
        View page = page(list, position);
        return page == null ? null : page.findViewById(R.id.ll_poi_problem);
    }

    private static int rows(TabListPoiActivity list, int position) {
        ListView view = listView(list, position);
        // Footer excluded; a page not yet built or without an adapter counts 0.
        return view == null || view.getAdapter() == null ? 0 : view.getCount() - view.getFooterViewsCount();
    }

    private static List<String> names(TabListPoiActivity list, int position) {
        List<String> out = new ArrayList<>();
        ListView view = listView(list, position);
        for (int i = 0; i < rows(list, position); i++) out.add(((POI2) view.getItemAtPosition(i)).getNamePoi());
        return out;
    }
}
