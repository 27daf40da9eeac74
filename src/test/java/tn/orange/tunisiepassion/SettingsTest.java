/*
 * Robolectric tests that launch the app to the hub and open the settings screen. They check what
 * its switches save in AppPreferences and which alarms they schedule, then the language dialog,
 * the update prompt driven by the backend's version answer, and the push registration posted to
 * BackendServer, including its retry when connectivity returns. Each test starts with pastFirstRun
 * so that launches skip the about pages and the demo. withVersion and withBackendOut point the
 * backend at temporary folders through system properties only while a body runs, then restore the
 * earlier values so later tests see the usual data. alarm and connectivityReceivers read the
 * scheduled alarms and registered receivers from Robolectric shadows.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import backend.BackendServer;
import tn.orange.tunisiepassion.geofence.geofenceService;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.serviceUpdateMaster;

/** J4 settings switches, J5 language, J6 update prompt, J7 push registration. */
public class SettingsTest extends AppTestCase {

    @Test
    public void settingsSwitchesAreSavedAndSetTheGeofenceAlarm() {
        pastFirstRun();
        MainActivityStarting settings = openSettings(launchToHub());
        // Nothing is scheduled before any click, even though the geofence switch shows as checked
        // below; the first click therefore turns the preference off.
        assertNull(alarm(geofenceService.class));
        TextView geo = (TextView) settings.findViewById(R.id.switcher_geo), notif = (TextView) settings.findViewById(R.id.switcher_notif);
        assertTrue(((Checkable) geo).isChecked());
        click(geo);
        assertFalse(new AppPreferences(app()).getUser_geofencing());
        assertNull(alarm(geofenceService.class));
        click(geo);
        assertTrue(new AppPreferences(app()).getUser_geofencing());
        // The geofence alarm repeats every 15 * 60 * 1000 = 900000 ms, that is fifteen minutes.
        assertEquals(15 * 60 * 1000, alarm(geofenceService.class).interval);
        // Turning the switch off again must cancel the alarm, not only store false.
        click(geo);
        assertNull(alarm(geofenceService.class));
        click(notif);
        assertFalse(new AppPreferences(app()).getUser_notif());
        // Leaving through btn_go_settings finishes the screen and schedules serviceUpdateMaster
        // every 12 * 60 * 60 * 1000 = 43200000 ms, twelve hours, while the geofence alarm stays
        // off.
        click(settings.findViewById(R.id.btn_go_settings));
        assertTrue(settings.isFinishing());
        assertEquals(12 * 60 * 60 * 1000, alarm(serviceUpdateMaster.class).interval);
        assertNull(alarm(geofenceService.class));

        // A new launch must read back both saved false values and, with geofencing off, schedule
        // no geofence alarm.
        launchToHub(); // the app reopened
        assertFalse(new AppPreferences(app()).getUser_geofencing());
        assertFalse(new AppPreferences(app()).getUser_notif());
        assertNull(alarm(geofenceService.class));
    }

    @Test
    public void geofenceAlarmIsSetAtLaunchWhileTheAlertIsOn() {
        pastFirstRun();
        launchToHub();
        assertNull(alarm(geofenceService.class));
        // A launch schedules the geofence alarm only when the preference is true, so it is set
        // here and the hub is launched again.
        new AppPreferences(app()).setUser_geofencing(true);
        launchToHub();
        assertEquals(15 * 60 * 1000, alarm(geofenceService.class).interval);
    }

    @Test
    public void languageRowListsLanguagesWithFlagsAndAppliesThePick() {
        pastFirstRun();
        MainActivityStarting settings = openSettings(launchToHub());
        click(settings.findViewById(R.id.r_layout_lang));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        ListAdapter rows = list.getAdapter();
        // Rows must come in this order; position 2, clicked below, is the Arabic row.
        String[] names = {"Français", "English", "العربية"};
        assertEquals(names.length, rows.getCount());
        for (int i = 0; i < names.length; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.txt_lang_list)).getText().toString());
            assertShowsBitmap((ImageView) row.findViewById(R.id.img_lang_list));
        }
        assertEquals("Anglais.png", new AppPreferences(app()).getFlag_lang()); // the device's language
        // performItemClick takes the row view, its position and its id, as a real tap would pass
        // them to the list's listener.
        list.performItemClick(rows.getView(2, null, list), 2, rows.getItemId(2));
        // Idling the main looper runs anything the click posted to the main thread, so the toast,
        // locale change and dismissal are done before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        AppPreferences prefs = new AppPreferences(app());
        // 16 is the language id stored for Arabic; the language code, the flag file and the
        // resource locale must all switch with it.
        assertEquals(16, prefs.getUser_lang());
        assertEquals("ar", prefs.getUser_code_lang());
        assertEquals("Arabe.png", prefs.getFlag_lang());
        assertEquals("ar", settings.getResources().getConfiguration().locale.getLanguage());
        assertEquals(settings.getString(R.string.msg_changement), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertShowsBitmap((ImageView) settings.findViewById(R.id.img_lang));
    }

    @Test
    public void updateDialogWhenTheServerVersionDiffers() throws IOException {
        pastFirstRun();
        // v3 differs from the version the app already stores (v2, as the next test notes), so a
        // prompt is expected; the body's argument is always null.
        withVersion("v3", none -> {
            SplashActivity splash = launchToHub();
            // The prompt appears only once the version request has been answered, so the test
            // polls for it instead of checking right after launch.
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains(splash.getString(R.string.msg_changement_version)));
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            // The positive button must start a view intent on the app's Play Store page.
            Intent store = nextStarted();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=tn.orange.tunisiepassion", store.getDataString());
        });
    }

    @Test
    public void updateDialogOnlyForAnotherVersionAndNoDismisses() throws IOException {
        pastFirstRun();
        launchToHub(); // the server answers v2, the stored default
        // Waiting for the log tag the app writes on the answer makes sure the response has
        // arrived, so the null dialog below means no prompt rather than a prompt still to come.
        waitFor(() -> !ShadowLog.getLogsForTag("helloooo response ").isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // An older version (v1) also prompts: any version other than the stored one does.
        withVersion("v1", none -> {
            launchToHub();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The negative button closes the dialog and starts nothing.
            click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            assertFalse(dialog.isShowing());
            assertNull(nextStarted());
        });
    }

    @Test
    public void launchRegistersForPushAndPostsTheToken() throws IOException {
        pastFirstRun();
        withBackendOut(devices -> {
            launchToHub();
            // read gives an empty string while devices.jsonl does not exist yet, so this polls
            // until the backend has appended a record with a string device_token.
            waitFor(() -> read(devices).contains("\"device_token\":\""));
        });
    }

    @Test
    public void failedRegistrationIsRetriedWhenTheNetworkComesBack() throws IOException {
        pastFirstRun();
        withBackendOut(devices -> {
            // With the server down the registration fails, and the app is expected to register
            // exactly one connectivity receiver to retry later.
            BackendServer.stop();
            try {
                launchToHub();
                waitFor(() -> connectivityReceivers() == 1);
            } finally {
                BackendServer.start();
            }
            ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            // A null active network sent with a connectivity broadcast stands for a change that is
            // still offline; the receiver must stay registered.
            shadowOf(cm).setActiveNetworkInfo(null);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            runFor(100);
            assertEquals(1, connectivityReceivers()); // still offline: keeps waiting
            // Restoring the saved network and broadcasting again must trigger the retry, which
            // posts the token and unregisters the receiver.
            shadowOf(cm).setActiveNetworkInfo(network);
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            waitFor(() -> read(devices).contains("\"device_token\":\""));
            assertEquals(0, connectivityReceivers());
        });
    }

    /** The system keeps the last connectivity broadcast (sticky): it is no sign of a network coming back. */
    @Test
    public void failedRegistrationWaitsForTheNextNetworkChange() {
        pastFirstRun();
        // Android hands a sticky broadcast to a receiver as soon as it registers for that action,
        // so the receiver registered during launch gets this one immediately.
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        BackendServer.stop();
        try {
            launchToHub();
            waitFor(() -> connectivityReceivers() == 1);
            // A full second gives any retry wrongly triggered by the sticky broadcast time to run;
            // the receiver count must still be one.
            runFor(1000);
            assertEquals(1, connectivityReceivers());
        } finally {
            BackendServer.start();
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void pastFirstRun() {
        // commit writes synchronously, so the next launch already reads both flags as false and
        // goes straight to the hub.
        prefs("splash").edit().putBoolean("first", false).commit();
        prefs("first_demo").edit().putBoolean("firstLoadWDemo", false).commit();
    }

    private static MainActivityStarting openSettings(SplashActivity hub) {
        click(hub.findViewById(R.id.btn_settings));
        MainActivityStarting settings = follow(MainActivityStarting.class);
        // The settings screen must be opened with a serializable config extra.
        assertNotNull(settings.getIntent().getSerializableExtra("config"));
        return settings;
    }

    /** The alarm scheduled for a service, or null. */
    private static ShadowAlarmManager.ScheduledAlarm alarm(Class<?> service) {
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            // An alarm matches when the saved intent of its PendingIntent targets the service
            // class by name; the first match is returned.
            if (service.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        }
        return null;
    }

    private static void assertShowsBitmap(ImageView view) {
        // The cast fails the test unless the image is a BitmapDrawable, and assertNotNull fails if
        // it holds no bitmap.
        assertNotNull(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    private static int connectivityReceivers() {
        int n = 0;
        // Counts every receiver registered on the application whose filter includes
        // CONNECTIVITY_ACTION, whatever component registered it.
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) n++;
        }
        return n;
    }

    /**
     * Like a Consumer, but allowed to throw IOException, so test bodies can do file work directly.
     */
    private interface Body<T> {
        void run(T t) throws IOException;
    }

    /** Runs with the backend answering the given version from api/version. */
    private static void withVersion(String version, Body<Void> body) throws IOException {
        File data = Files.createTempDirectory("t1data").toFile();
        // The folder holds only version.json, e.g. {"version":"v3"}. The backend reads data files
        // on every request and falls back to its default folder for the others, so only the
        // version answer changes.
        Files.writeString(new File(data, "version.json").toPath(), "{\"version\":\"" + version + "\"}");
        String before = System.getProperty("backend.data");
        System.setProperty("backend.data", data.getPath());
        try {
            body.run(null);
        } finally {
            // System.setProperty rejects a null value, so a property that was unset before is
            // cleared instead.
            if (before == null) System.clearProperty("backend.data");
            else System.setProperty("backend.data", before);
        }
    }

    /** Runs with the backend keeping what is posted in a new folder; hands over its devices file. */
    private static void withBackendOut(Body<File> body) throws IOException {
        File out = Files.createTempDirectory("t1out").toFile();
        String before = System.getProperty("backend.out");
        System.setProperty("backend.out", out.getPath());
        try {
            // devices.jsonl is where the backend appends registrations; it does not exist until
            // the first one arrives.
            body.run(new File(out, "devices.jsonl"));
        } finally {
            if (before == null) System.clearProperty("backend.out");
            else System.setProperty("backend.out", before);
        }
    }

    private static String read(File file) {
        try {
            // A missing file reads as empty, so polling conditions stay false rather than throw;
            // an IOException becomes unchecked so callers need not handle it.
            return file.exists() ? Files.readString(file.toPath()) : "";
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
