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

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.entities.History;

/** J31: search from the hub, each result to its detail screen, the history. */
public class SearchTest extends AppTestCase {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textFavoris)).getText().toString());
        }
        return out;
    }

    /** Types into the search field and lets the one-second pause pass. */
    private static void type(RechercheActivity search, String text) {
        ((EditText) search.getActionBar().getCustomView().findViewById(R.id.btn_search)).setText(text);
        runFor(1000);
    }

    private static void tap(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, row);
    }

    @Test
    public void searchOpensEachTypeAndKeepsHistory() {
        SplashActivity hub = launchToHub();
        click(hub.findViewById(R.id.btn_search));
        RechercheActivity search = follow(RechercheActivity.class);
        ListView results = (ListView) search.findViewById(R.id.listRecherche);
        type(search, "sidi");
        waitFor(() -> results.getAdapter() != null);
        assertEquals(List.of("Café Sidi Chabaane", "Sidi Bou Said", "Sidi Bou Said's seaside cemetery"), rows(results));
        recycledRowKeepsItsPicture(results, 1, "http://media-server.example/uploads/thumbnails/poi_2003_1.jpg",
                2, "http://media-server.example/uploads/thumbnails/poi_3002_1.jpg", R.id.imageFavoris);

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
        assertEquals(List.of("Sidi Bou Said's seaside cemetery", "Sidi Bou Said", "Café Sidi Chabaane"), rows(history));
        tap(history, 0);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(ActuDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(texts(start(ActuDetailActivity.class, next[0])).contains("Sidi Bou Said's seaside cemetery"));
        // the history is kept in the database and can be cleared
        assertEquals(3, new Select().all().from(History.class).count());
        click(search.findViewById(R.id.clear));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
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
        long end = System.currentTimeMillis() + 1500; // time for a reply, were anything sent
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(results.getAdapter());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, problem.getVisibility());
        type(search, "zzqx");
        waitFor(() -> problem.getVisibility() == View.VISIBLE);
        assertEquals(search.getString(R.string.no_information), ((TextView) search.findViewById(R.id.txt_recherche_problem)).getText().toString());
    }
}
