/*
 * Tests the search screen: typing in the action bar field, the result rows, the detail screen each
 * type of result opens, and the history stored through ActiveAndroid. type sets the text and runs
 * the clock for one second to cover the search pause. rows builds every adapter row afresh to read
 * its title, so rows off screen count too. serving replaces the shared backend with a local
 * HttpServer on the same host. That server returns an edited copy of the search results, so
 * results with missing fields can be tried, and the real backend is restarted in finally.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import tn.orange.tunisiepassion.entities.History;

/** J31: search from the hub, each result to its detail screen, the history. */
public class SearchTest extends AppTestCase {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Asks the adapter for each row with no view to recycle, so every row is read, not
            // only those laid out.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textFavoris)).getText().toString());
        }
        return out;
    }

    /** Types into the search field and lets the one-second pause pass. */
    private static void type(RechercheActivity search, String text) {
        ((EditText) search.getActionBar().getCustomView().findViewById(R.id.btn_search)).setText(text);
        // Runs the scheduler one second so that the pause after typing has passed.
        runFor(1000);
    }

    private static void tap(ListView list, int row) {
        // The row index serves as both position and id for the click.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void searchOpensEachTypeAndKeepsHistory() {
        SplashActivity hub = launchToHub();
        click(hub.findViewById(R.id.btn_search));
        RechercheActivity search = follow(RechercheActivity.class);
        ListView results = (ListView) search.findViewById(R.id.listRecherche);
        // Four letters start a search, while the two-letter case in the next test sends nothing.
        type(search, "sidi");
        waitFor(() -> results.getAdapter() != null);
        assertEquals(List.of("Café Sidi Chabaane", "Sidi Bou Said", "Sidi Bou Said's seaside cemetery"), rows(results));
        recycledRowKeepsItsPicture(results, 1, "http://media-server.example/uploads/thumbnails/poi_2003_1.jpg",
                2, "http://media-server.example/uploads/thumbnails/poi_3002_1.jpg", R.id.imageFavoris);

        // Each result opens a different screen depending on its type.
        tap(results, 0); // a POI
        assertTrue(texts(follow(POIItemActivity2.class)).contains("Café Sidi Chabaane"));
        tap(results, 1); // a Découvrir item
        assertTrue(texts(follow(DecouvrirDetailActivity.class)).contains("Sidi Bou Said"));
        tap(results, 2); // a secret place
        assertTrue(texts(follow(ActuDetailActivity.class)).contains("Sidi Bou Said's seaside cemetery"));

        // back shows the history, newest first; a row opens its screen again, fetched anew
        search.onBackPressed();
        ListView history = (ListView) search.findViewById(R.id.listHist);
        assertEquals(View.VISIBLE, search.findViewById(R.id.histo_ll).getVisibility());
        // The history lists newest first, the reverse of the order the results were opened.
        assertEquals(List.of("Sidi Bou Said's seaside cemetery", "Sidi Bou Said", "Café Sidi Chabaane"), rows(history));
        tap(history, 0);
        Intent[] next = new Intent[1];
        // A history row fetches its item again, so its intent only appears after the reply; the
        // array lets the lambda hand the intent out.
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActuDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(texts(start(ActuDetailActivity.class, next[0])).contains("Sidi Bou Said's seaside cemetery"));
        // the history is kept in the database and can be cleared
        assertEquals(3, new Select().all().from(History.class).count());
        click(search.findViewById(R.id.clear));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the clear dialog empties the table and hides the history panel.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.GONE, search.findViewById(R.id.histo_ll).getVisibility());
        assertEquals(0, new Select().all().from(History.class).count());
    }

    @Test
    public void shortTextSendsNothingAndNoMatchShowsPanel() {
        RechercheActivity search = start(RechercheActivity.class); // the hub sends no extras
        ListView results = (ListView) search.findViewById(R.id.listRecherche);
        View problem = search.findViewById(R.id.ll_recherche_problem);
        type(search, "si");
        // Waits well past the pause, long enough for a reply had anything been sent. With no
        // request, the list gets no adapter, and both the list and the problem panel stay hidden.
        long end = System.currentTimeMillis() + 1500; // time for a reply, were anything sent
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(results.getAdapter());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, problem.getVisibility());
        type(search, "zzqx");
        // A search that matches nothing shows the problem panel with the no-information message.
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_information), ((TextView) search.findViewById(R.id.txt_recherche_problem)).getText().toString());
    }

    /** A POI without a sub-rubrique and a secret place without video or pictures, found and opened again from the history. */
    @Test
    public void resultsWithoutSubRubriqueOrVideoOpen() throws Exception {
        JSONArray found;
        // Fetches the real search reply from the backend, then nulls the first result's
        // sub-rubrique and the third result's video and pictures before serving it.
        try (InputStream in = new URL("http://backend.example/api/researchPoi/sidi/14/2").openStream()) {
            found = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        found.getJSONObject(0).put("subrubrique_id", JSONObject.NULL); // Café Sidi Chabaane
        found.getJSONObject(2).put("video_url", JSONObject.NULL).put("pictures", JSONObject.NULL); // the seaside cemetery
        RechercheActivity search = start(RechercheActivity.class);
        ListView results = (ListView) search.findViewById(R.id.listRecherche);
        serving(found, () -> {
            type(search, "sidi");
            waitFor(() -> results.getAdapter() != null);
            assertEquals(List.of("Café Sidi Chabaane", "Sidi Bou Saïd", "Le cimetière marin de Sidi Bou Saïd"), rows(results));
            tap(results, 0);
            // A POI without a sub-rubrique still opens its detail screen.
            assertEquals(POIItemActivity2.class.getName(), nextStarted().getComponent().getClassName());
            tap(results, 2);
            ActuDetailActivity place = follow(ActuDetailActivity.class);
            assertEquals(View.GONE, place.findViewById(R.id.layout_video_secrete).getVisibility());
            click(place.findViewById(R.id.layout_share));
            assertEquals("Le cimetière marin de Sidi Bou Saïd", lastFeed().getName());
            // With no pictures, the shared feed has no picture at all.
            assertNull(lastFeed().getPicture());

            search.onBackPressed();
            ListView history = (ListView) search.findViewById(R.id.listHist);
            // Newest first: row 1 is the café POI and row 0 the cemetery, each fetched again by
            // its id.
            tap(history, 1);
            Intent[] next = new Intent[1];
            waitFor(() -> (next[0] = nextStarted()) != null);
            assertEquals(POIItemActivity2.class.getName(), next[0].getComponent().getClassName());
            tap(history, 0);
            waitFor(() -> (next[0] = nextStarted()) != null);
            // The cemetery reopened from the history still has no video area.
            assertEquals(View.GONE, start(ActuDetailActivity.class, next[0]).findViewById(R.id.layout_video_secrete).getVisibility());
        });
    }

    /** Another server on the backend's address answers the search and each POI by id from these results. */
    private static void serving(JSONArray found, Runnable body) throws IOException {
        // The shared backend is stopped first so that its port is free for the local server.
        BackendServer.stop();
        // Binds port 80 on the backend's host so that the app's addresses reach this server
        // unchanged.
        HttpServer server = HttpServer.create(new InetSocketAddress(PoiListTest.backendHost(), 80), 0);
        server.createContext("/api/", exchange -> {
            // For a path like /api/researchPoi/…, split yields an empty first item, so path[2] is
            // the endpoint and path[3] its first argument. The search endpoint returns every
            // result, and any other endpoint only those whose idpoi equals that argument.
            String[] path = exchange.getRequestURI().getPath().split("/");
            JSONArray reply = new JSONArray();
            for (int i = 0; i < found.length(); i++) {
                if (path[2].equals("researchPoi") || found.optJSONObject(i).optString("idpoi").equals(path[3])) reply.put(found.opt(i));
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            // The declared length is the byte count, not the character count, because the titles
            // hold accented letters.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            body.run();
        } finally {
            // Stops at once, then starts the shared backend again even if the body threw.
            server.stop(0);
            BackendServer.start();
        }
    }
}
