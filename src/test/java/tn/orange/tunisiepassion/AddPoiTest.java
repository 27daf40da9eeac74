package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.Subrubrique;

/** J17: proposing a POI from the list's add button. */
public class AddPoiTest extends AppTestCase {

    /**
     * Goes through the whole form, then reads the proposal back from the backend's output file and
     * checks each field.
     */
    @Test
    public void addAPoi() throws Exception {
        AjoutPOIActivity add = openForm();
        // rubrique "Se loger": its sub-rubriques come from the server
        Spinner rubriques = (Spinner) add.findViewById(R.id.spinner_type), subs = (Spinner) add.findViewById(R.id.spinner_sub);
        // Chosen by id, not position, so the order of the rubriques does not matter.
        for (int i = 0; i < rubriques.getCount(); i++) {
            if (((Rubrique) rubriques.getItemAtPosition(i)).getId() == 203) rubriques.setSelection(i);
        }
        // the choice is told twice here, so two replies come: the list holds one of them
        runFor(100);
        // Wall-clock time for the replies, in addition to runFor.
        Thread.sleep(500);
        // The rubrique id is checked too, so a list left over from the form's first rubrique does
        // not pass.
        waitFor(() -> subs.getCount() == 2 && ((Subrubrique) subs.getItemAtPosition(1)).getRubrique_id() == 203);
        assertEquals("Maisons d'hôtes", ((Subrubrique) subs.getItemAtPosition(1)).getNameSubRub());
        subs.setSelection(1);
        runFor(100);
        // the sub-rubriques of the rubrique the form opened on come late: they are let go
        add.readSubRubrique(((Rubrique) rubriques.getItemAtPosition(0)).getId());
        Thread.sleep(500);
        runFor(100);
        // Still two: the late reply did not replace the list of the chosen rubrique.
        assertEquals(2, subs.getCount());
        // nanoTime makes the name unique, so the line found in the output file is this run's even
        // if earlier runs left theirs.
        String name = "Dar Ben Gacem " + System.nanoTime();
        fill(add, R.id.edit_text_name, name);
        fill(add, R.id.edit_text_desc, "Maison d'hôtes dans la médina.");
        fill(add, R.id.edit_text_tel, "+216 71 563 742");
        fill(add, R.id.edit_text_nom_user, "Léa Martin");
        // the position, tapped on the map at the region's centre
        click(add.findViewById(R.id.btn_map));
        Intent pick = nextStarted();
        // The map screen is told the chosen rubrique.
        assertEquals(203, pick.getIntExtra("type_poi", 0));
        MapsActivity maps = start(MapsActivity.class, pick);
        click(((SupportMapFragment) maps.getSupportFragmentManager().findFragmentById(R.id.map)).getView());
        click(maps.findViewById(R.id.btn_valider_position));
        // Hands the map screen's result to the form as if that screen had returned.
        shadowOf(add).receiveResult(pick, shadowOf(maps).getResultCode(), shadowOf(maps).getResultIntent());
        assertEquals("36.8065, 10.1815", ((EditText) add.findViewById(R.id.edit_text_position)).getText().toString());
        // a photo from the gallery
        Uri photo = galleryPicture();
        click(add.findViewById(R.id.btn_poi_gallery));
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(photo));
        click(add.findViewById(R.id.confirmation));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(add.getString(R.string.txt_add_site_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        JSONObject kept = null;
        // The output directory comes from backend.out, target/backend by default. If no line holds
        // the name, kept stays null and the next assertion throws.
        for (String line : Files.readAllLines(new File(System.getProperty("backend.out", "target/backend"), "proposals.jsonl").toPath())) {
            if (line.contains(name)) kept = new JSONObject(line);
        }
        assertEquals("203/322/81", kept.getString("category") + "/" + kept.getString("subcategory") + "/" + kept.getString("site"));
        assertEquals("36.8065/10.1815", kept.getString("latitude") + "/" + kept.getString("longitude"));
        assertEquals("+216 71 563 742", kept.getString("tel"));
        assertEquals("Léa Martin", kept.getString("name_user"));
        // A positive size shows the photo's bytes reached the server.
        assertTrue(kept.getJSONObject("poipicture").getLong("size") > 0);
        assertEquals("Léa Martin", prefs("USER_PREFS").getString("name_user", "")); // remembered
    }

    /** Nothing is sent until the name, address, description and map position are given; leaving asks first. */
    @Test
    public void formChecksItsFields() {
        AjoutPOIActivity add = openForm();
        // The order matters: each tap flags the first empty field in this order, and filling it
        // moves the check on to the next. The position field gets the same text, an address
        // without a map position.
        int[][] steps = {{R.id.edit_text_name, R.string.txt_err_site}, {R.id.edit_text_position, R.string.txt_err_adresse_site},
                {R.id.edit_text_desc, R.string.txt_err_desc}};
        for (int[] step : steps) {
            click(add.findViewById(R.id.confirmation));
            assertEquals(add.getString(step[1]), String.valueOf(((EditText) add.findViewById(step[0])).getError()));
            fill(add, step[0], "Dar Ben Gacem");
        }
        click(add.findViewById(R.id.confirmation)); // an address typed, but no position on the map
        assertEquals(add.getString(R.string.txt_err_position_site),
                String.valueOf(((EditText) add.findViewById(R.id.edit_text_position)).getError()));
        // No toast, so nothing was sent.
        assertNull(ShadowToast.getTextOfLatestToast());
        add.onBackPressed();
        // The positive button confirms leaving without sending.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(add.isFinishing());
    }

    /** A photo from the camera app, which writes it where it is asked to and sends no data back: it is kept. */
    @Test
    public void cameraPhotoIsKept() throws Exception {
        AjoutPOIActivity add = openForm();
        PackageManager pm = app().getPackageManager();
        // A camera feature and an app answering ACTION_IMAGE_CAPTURE, so the capture intent has
        // somewhere to go.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        click(add.findViewById(R.id.btn_poi_camera));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_take_photo));
        Intent capture = nextStarted();
        // The form chooses where the camera writes; the test writes an 800x600 JPEG there in the
        // camera's place.
        Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = file(shot)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered before the result is delivered, so the resized copy the form saves then goes
        // to a file.
        Uri copy = copyRowAfter(shot);
        // No data intent, as camera apps given EXTRA_OUTPUT do.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.poi_camera).getVisibility());
        assertTrue(new File(data(copy)).length() > 0); // the resized copy that is sent
    }

    /** The list of "Se restaurer" in Tunis, then its add button. */
    private static AjoutPOIActivity openForm() {
        TabListPoiActivity tabs = PoiDetailTest.openList();
        click(tabs.findViewById(R.id.btn_add));
        AjoutPOIActivity add = follow(AjoutPOIActivity.class);
        runFor(100);
        return add;
    }

    private static void fill(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** A photo in the phone's gallery (the media store). */
    private static Uri galleryPicture() throws Exception {
        ContentResolver media = app().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri photo = media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = file(photo)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        copyRowAfter(photo);
        return photo;
    }

    /**
     * The store's row after that photo's, where the app saves its resized copy; written straight to
     * its file: under Java 17 closing the media provider's file descriptor fails unless java.io is
     * opened to Robolectric.
     */
    private static Uri copyRowAfter(Uri photo) {
        // Assumes rows are numbered in sequence and nothing else is inserted between the photo and
        // the copy.
        Uri next = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentUris.parseId(photo) + 1);
        shadowOf(app().getContentResolver()).registerOutputStreamSupplier(next, () -> file(next));
        return next;
    }

    /** The file of a media store row ("_data"). */
    private static OutputStream file(Uri row) {
        try {
            File file = new File(data(row));
            file.getParentFile().mkdirs();
            return new FileOutputStream(file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String data(Uri row) {
        try (Cursor c = app().getContentResolver().query(row, null, null, null, null)) {
            // The row must exist; for an unknown uri the cursor is empty and getString fails.
            c.moveToFirst();
            return c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));
        }
    }
}
