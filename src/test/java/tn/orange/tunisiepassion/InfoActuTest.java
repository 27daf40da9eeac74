/*
 * Robolectric tests that drive the practical-info list and the secret-places list against the
 * local backend, and check row titles, placeholders in reused rows, paging, the retry panel and
 * the detail screens with their distance, map pin, photos, video and sharing. Tests that need a
 * failed load stop the backend and restart it in a finally block, so a failing assertion does not
 * leave it down for later steps or tests. One test points the backend at an edited temporary copy
 * of its data through the "backend.data" system property, then restores that property.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.Picture;

/** J29 (practical info) and J30 (secret places), from the hub's pages. */
public class InfoActuTest extends AppTestCase {

    /**
     * Builds a fresh view for each adapter position (no convertView) and reads the given TextView,
     * so it covers every row and not only the laid-out ones; an empty adapter gives an empty list.
     */
    private static List<String> rows(ListView list, int textId) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return out;
    }

    @Test
    public void practicalInfoArticlesCompaniesAndSites() {
        SplashActivity hub = launchToHub();
        click(hubButton(hub, R.string.txt_choice_info));
        InfoPlusActivity info = follow(InfoPlusActivity.class);
        ListView list = (ListView) info.findViewById(R.id.listview_info);
        // The adapter is set only once the load has finished, so its presence marks the list as
        // ready.
        waitFor(() -> list.getAdapter() != null);
        // the articles first, then the company groups (a group whose titre is "null" shows no title)
        assertEquals(List.of("Health", "Money and exchange", "Emergency numbers", "Airlines", ""), rows(list, R.id.txt_title_poi));
        // a recycled row too: no picture for an image "null", no title for a titre "null"
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = (ImageView) row.findViewById(R.id.img_poi);
        // Waits until row 0's picture has replaced the loading drawable, so that the reuse below
        // proves the placeholder is set again rather than left over from before.
        waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_img);
        // Passing row 0's view as convertView for position 2 must reset its drawable; if the
        // adapter skipped that, the row would keep row 0's picture.
        list.getAdapter().getView(2, row, list);
        assertEquals(R.drawable.img_loading_img, shadowOf(image.getDrawable()).getCreatedFromResId());
        // Position 4 is the group whose expected title is "", so reusing the row must clear the
        // "Health" title it showed.
        list.getAdapter().getView(4, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.txt_title_poi)).getText().toString());

        // Position 1 is the "Money and exchange" article.
        list.performItemClick(list.getChildAt(1), 1, 1);
        InfoPlusDetailActivity article = follow(InfoPlusDetailActivity.class);
        assertEquals("Money and exchange", ((TextView) article.findViewById(R.id.txt_title_info)).getText().toString());
        assertTrue(html(article.getWindow().getDecorView(), R.id.txt_desc_info).contains("Tunisian dinar"));
        // Sharing must pass on the article's full picture URL and its description, read back
        // through lastFeed.
        click(article.findViewById(R.id.layout_share));
        assertEquals("http://api.travelguide.example/uploads/info/info_monnaie.png", lastFeed().getPicture());
        assertTrue(lastFeed().getDescription().contains("Tunisian dinar"));

        // Position 3 is the "Airlines" group, which opens its list of companies.
        list.performItemClick(list.getChildAt(3), 3, 3);
        CampanieAeroActivity group = follow(CampanieAeroActivity.class);
        assertEquals("Airlines", ((TextView) group.findViewById(R.id.txt_title_aero)).getText().toString());
        ListView companies = (ListView) group.findViewById(R.id.listview_aero);
        assertEquals(List.of("Tunisair", "Nouvelair", "Tunisair Express"), rows(companies, R.id.item_name));
        recycledRowKeepsItsPicture(companies, 0, CampanieAeroActivity.URL_IMG + "tunisair.png", 1, CampanieAeroActivity.URL_IMG + "nouvelair.png", R.id.img_companies);
        companies.performItemClick(companies.getChildAt(1), 1, 1);
        WebSiteActivity site = follow(WebSiteActivity.class);
        assertEquals("http://www.nouvelair.example/", shadowOf((WebView) site.findViewById(R.id.webview_site)).getLastLoadedUrl());
    }

    @Test
    public void practicalInfoFailedLoadShowsRetryPanel() {
        // Stopping the server before the screen starts makes its first load fail and shows the
        // retry panel.
        BackendServer.stop();
        InfoPlusActivity info;
        try {
            info = start(InfoPlusActivity.class); // the hub sends no extras
            View problem = info.findViewById(R.id.ll_event_problem);
            waitFor(() -> problem.getVisibility() == View.VISIBLE);
            assertEquals(info.getString(R.string.msg_poi_retry), ((TextView) info.findViewById(R.id.txt_actu_problem)).getText().toString());
        } finally {
            BackendServer.start();
        }
        // With the server back, a tap on the panel reloads and shows the same five rows as the
        // normal path.
        click(info.findViewById(R.id.ll_event_problem));
        ListView list = (ListView) info.findViewById(R.id.listview_info);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void secretPlacesPagedListAndDetail() {
        SplashActivity hub = launchToHub();
        click(hubButton(hub, R.string.txt_secret_tunisie));
        ActuActivity actu = follow(ActuActivity.class);
        ListView list = (ListView) actu.findViewById(R.id.listview_actu);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds five places.
        assertEquals(5, list.getAdapter().getCount());
        // scrolling to the end loads the next page; the empty one after it adds nothing
        list.setSelection(4);
        waitFor(() -> list.getAdapter().getCount() == 7);
        list.setSelection(6);
        // Lets the page request start before the wait; the footer is GONE beforehand, so without
        // this the wait could pass before the footer is ever shown.
        runFor(100);
        waitFor(() -> actu.findViewById(R.id.ll_progressbarfooter).getVisibility() == View.GONE);
        assertEquals(7, list.getAdapter().getCount());
        // Index 6 is the last row of the second page.
        assertEquals("La chaussée romaine d'El Kantara", rows(list, R.id.txt_title_poi).get(6));
        recycledRowKeepsItsPicture(list, 0, ActuDetailActivity.URL_IMG + "poi_3001_1.jpg", 1, ActuDetailActivity.URL_IMG + "poi_3002_1.jpg", R.id.img_poi);

        // with the GPS off the distance row is hidden
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The distance row depends on the GPS provider, so it is turned off before the detail
        // opens.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActuDetailActivity detail = follow(ActuDetailActivity.class);
        assertEquals(View.GONE, detail.findViewById(R.id.text_distance_secrete).getVisibility());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(36.8065);
        here.setLongitude(10.1815);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // getChildAt indexes the laid-out children, so the list is scrolled back to the top and
        // given time to lay out before child 1 can stand for position 1.
        list.setSelection(0);
        runFor(500);
        list.performItemClick(list.getChildAt(1), 1, 1);
        detail = follow(ActuDetailActivity.class);
        assertEquals("Le cimetière marin de Sidi Bou Saïd", ((TextView) detail.findViewById(R.id.txt_poi_title)).getText().toString());
        assertTrue(html(detail.getWindow().getDecorView(), R.id.txt_detail_actu).contains("Tombes blanches"));
        TextView distance = (TextView) detail.findViewById(R.id.text_distance_secrete);
        waitFor(() -> distance.getText().length() > 0);
        assertEquals("21,0 km", distance.getText().toString()); // by road from Tunis centre
        // the map's pin is the place
        MapFragment map = (MapFragment) detail.getFragmentManager().findFragmentById(R.id.map_sec);
        // A one-element array lets the lambda store the tapped marker.
        Marker[] tapped = new Marker[1];
        // The assignment is never null, so the listener returns true and consumes the click.
        map.getMap().setOnMarkerClickListener(m -> (tapped[0] = m) != null);
        map.getView().performClick();
        assertNotNull(tapped[0]);
        assertEquals("Le cimetière marin de Sidi Bou Saïd", tapped[0].getTitle());

        click(detail.findViewById(R.id.img_detail_actu));
        ImageDialog photos = follow(ImageDialog.class);
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount());
        click(detail.findViewById(R.id.youtube_BG_Image));
        follow(YoutubeActivity.class);
        List<ShadowLog.LogItem> played = ShadowLog.getLogsForTag("YouTube");
        assertEquals("loadVideo C1m3t13reSB", played.get(played.size() - 1).msg);
        click(detail.findViewById(R.id.layout_share));
        assertEquals("Le cimetière marin de Sidi Bou Saïd", lastFeed().getName());
        assertEquals("http://content.example/uploads/imageresized/poi_3002_1.jpg", lastFeed().getPicture());
    }

    /** A secret place with no picture flagged primary shows the placeholder, in a recycled row too. */
    @Test
    public void secretPlaceWithNoPrimaryPictureShowsThePlaceholder() throws Exception {
        // Copies the stub places file into a temporary directory with the primary_image flag of
        // poi_3002_1.jpg set to false; the replace matches only that exact text layout.
        File data = Files.createTempDirectory("tnsec-data").toFile();
        String places = Files.readString(new File("stubs/backend/data/tnsec.json").toPath());
        Files.writeString(new File(data, "tnsec.json").toPath(), places.replace(
                "\"poi_3002_1.jpg\",\n    \"primary_image\": true", "\"poi_3002_1.jpg\",\n    \"primary_image\": false"));
        // setProperty returns the previous value, which the finally block restores, or clears the
        // property if there was none.
        String before = System.setProperty("backend.data", data.getPath());
        try {
            launchToHub();
            ActuActivity actu = start(ActuActivity.class); // the hub sends no extras
            ListView list = (ListView) actu.findViewById(R.id.listview_actu);
            waitFor(() -> list.getAdapter() != null);
            // Row 0 is the first place, whose picture loads; reusing its view for row 1, the place
            // that now has no primary picture, must bring back the placeholder.
            View row = list.getAdapter().getView(0, null, list);
            ImageView image = (ImageView) row.findViewById(R.id.img_poi);
            waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.img_loading_img);
            list.getAdapter().getView(1, row, list);
            assertEquals(R.drawable.img_loading_img, shadowOf(image.getDrawable()).getCreatedFromResId());
        } finally {
            if (before != null) System.setProperty("backend.data", before);
            else System.clearProperty("backend.data");
        }
    }

    @Test
    public void secretPlacesFailedLoadsKeepTheScreen() {
        SplashActivity hub = launchToHub();
        // The server is stopped only after the hub is reached, so only the secret-places load
        // fails.
        BackendServer.stop();
        ActuActivity actu;
        try {
            click(hubButton(hub, R.string.txt_secret_tunisie));
            actu = follow(ActuActivity.class);
            View problem = actu.findViewById(R.id.ll_event_problem);
            waitFor(() -> problem.getVisibility() == View.VISIBLE);
            // A failed load keeps the activity alive, so the panel can be tapped.
            assertFalse(actu.isFinishing()); // the retry panel stays to be tapped
        } finally {
            BackendServer.start();
        }
        click(actu.findViewById(R.id.ll_event_problem));
        ListView list = (ListView) actu.findViewById(R.id.listview_actu);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        // the next page fails: the rows loaded stay
        BackendServer.stop();
        try {
            list.setSelection(4);
            runFor(100);
            waitFor(() -> actu.findViewById(R.id.ll_progressbarfooter).getVisibility() == View.GONE);
        } finally {
            BackendServer.start();
        }
        assertFalse(actu.isFinishing());
        assertEquals(5, list.getAdapter().getCount());
    }

    /** A secret place whose coordinates are null, as the list passes it: no map and no distance. */
    @Test
    public void secretPlaceWithoutCoordinates() {
        // Builds the place by hand with "null" strings for its coordinates, then hands it to the
        // detail screen under the "actuS" extra.
        ActuSecrete place = new ActuSecrete(3009, "La source de Zaghouan", "null", "null", "Zaghouan", "null",
                List.of(new DescriptionActu(1, 3009, 14, "<p>Le temple des eaux.</p>", "La source de Zaghouan")),
                new ArrayList<>(List.of(new Picture(1, true, 1, 3009, "poi_3001_1.jpg"))), "");
        ActuDetailActivity detail = start(ActuDetailActivity.class, new Intent().putExtra("actuS", place));
        assertEquals("La source de Zaghouan", ((TextView) detail.findViewById(R.id.txt_poi_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.text_distance_secrete).getVisibility());
        assertEquals("Zaghouan", ((TextView) detail.findViewById(R.id.txt_adresse_secrete)).getText().toString());
    }
}
