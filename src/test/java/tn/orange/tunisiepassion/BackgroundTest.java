/*
 * Drives the app's background paths under Robolectric and checks what they leave behind. A push is
 * broadcast to the app's receiver, and the intent service it starts is run by hand. The geofence
 * and sync alarms are looked up among the scheduled alarms, fired, and their services run. The
 * tests then check notifications, queued screen starts, preferences and files. Tests share two
 * process-wide settings, the backend.data system property and the default time zone, and
 * restoreHost resets both after each test. Nine of the eleven tests begin with firstRun, so the
 * alarms are set and the first-run screens are drained before the scenario starts.
 */
package tn.orange.tunisiepassion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.TimeZone;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import backend.BackendServer;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.geofence.geofenceService;
import tn.orange.tunisiepassion.utils.GcmMessageHandler;
import tn.orange.tunisiepassion.utils.serviceUpdateMaster;

/**
 * What the app does in the background (push messages, nearby-POI alerts, configuration sync), the
 * region asset screen and screen analytics.
 */
public class BackgroundTest extends AppTestCase {

    /**
     * Captured when the class loads, before any clockAt call. Without it, later tests would run at
     * a shifted local time.
     */
    private static final TimeZone HOST_ZONE = TimeZone.getDefault();

    @After
    public void restoreHost() {
        // serverMaster points the backend at a temporary data directory through this property;
        // clearing it sends the next test back to the default data.
        System.clearProperty("backend.data");
        TimeZone.setDefault(HOST_ZONE);
    }

    // ------------------------------------------------------------------ J32 push message

    @Test
    public void pushMessageOpensItsPoiThroughTheSplash() throws Exception {
        firstRun();
        // With the launcher on top, the app is treated as not in front, so the notification's
        // intent goes through the splash instead of straight to the detail.
        inFront(false);
        // A message is text;;id;;type. This one shows its first field as the notification text and
        // targets POI 1001 with type 2, which opens POIItemActivity2.
        Notification n = push("Nouvelle promo chez Dar El Jeld;;1001;;2");
        assertEquals("Nouvelle promo chez Dar El Jeld", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        // The splash is restarted with the intent the notification opened. runFor(3500) lets its
        // timed steps run before the detail's intent is taken from the queue.
        start(SplashActivity.class, opened(SplashActivity.class));
        runFor(3500);
        POIItemActivity2 detail = start(POIItemActivity2.class, opened(POIItemActivity2.class));
        assertTrue(texts(detail).containsAll(List.of("Dar El Jeld", "5 rue Dar El Jeld, Médina, Tunis", "Promo")));
    }

    @Test
    public void pushInFrontOpensTheDetailOfItsTypeAndNothingWhenNotificationsAreOff() throws Exception {
        SplashActivity hub = firstRun();
        // With the app in front, each push opens the detail screen of its type directly: type 3
        // opens ActuDetailActivity and type 1 opens DecouvrirDetailActivity.
        inFront(true);
        push("Le souk des chéchias;;3001;;3").contentIntent.send();
        ActuDetailActivity secret = start(ActuDetailActivity.class, opened(ActuDetailActivity.class));
        assertTrue(texts(secret).contains("The chechia souk"));
        push("La médina;;2001;;1").contentIntent.send();
        DecouvrirDetailActivity discover = start(DecouvrirDetailActivity.class, opened(DecouvrirDetailActivity.class));
        // Lets the detail's pager lay out its pages before their texts are read.
        runFor(500);
        assertTrue(texts(discover).contains("The medina of Tunis"));

        click(hub.findViewById(R.id.btn_settings));
        MainActivityStarting settings = start(MainActivityStarting.class, opened(MainActivityStarting.class));
        // Turns off the notification switch in settings, then leaves the screen with back.
        click(settings.findViewById(R.id.switcher_notif));
        settings.onBackPressed();
        // Uses deliver rather than push because no notification is expected. settle gives any late
        // reply time to post one before the check.
        deliver("Dar El Jeld;;1001;;2");
        settle();
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void pushesWithNoTaskOfTheAppKeepTheDeviceAwakeAndEachOpensItsOwnItem() throws Exception {
        firstRun();
        // An empty task list means no screen of the app is running.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        deliver("Le souk des chéchias;;3001;;3");
        // The wake lock is held as soon as the service has handled the intent, and is released
        // once the notification is posted.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        waitFor(() -> !notifications().isEmpty());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The "to" extra names the target screen: type 3 maps to ActuDetailActivity, type 1 to
        // DecouvrirDetailActivity and type 2 to POIItemActivity2.
        assertEquals("ActuDetailActivity", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("to"));
        assertEquals("DecouvrirDetailActivity", shadowOf(push("La médina;;2001;;1").contentIntent).getSavedIntent().getStringExtra("to"));
        assertEquals("POIItemActivity2", shadowOf(push("Dar El Jeld;;1001;;2").contentIntent).getSavedIntent().getStringExtra("to"));
    }

    // ------------------------------------------------------------------ J33 nearby-POI alert

    @Test
    public void nearbyAlertOpensThePoiThroughTheSplash() throws Exception {
        firstRun();
        inFront(false);
        // Local time 12:30 falls inside the hours when nearby alerts are allowed; at puts the
        // device near POI 1001.
        clockAt(12);
        at(36.7991, 10.1690);
        Notification n = geofence();
        assertEquals("Près de vous : Dar El Jeld", shadowOf(n).getContentText().toString());
        n.contentIntent.send();
        start(SplashActivity.class, opened(SplashActivity.class));
        runFor(3500);
        POIItemActivity2 detail = start(POIItemActivity2.class, opened(POIItemActivity2.class));
        assertTrue(texts(detail).containsAll(List.of("Dar El Jeld", "5 rue Dar El Jeld, Médina, Tunis")));
    }

    @Test
    public void nearbyAlertOncePerPoiADayInDaytimeAndStopsWithoutLocation() throws Exception {
        firstRun();
        inFront(true);
        clockAt(12);
        at(36.799, 10.1689);
        Notification n = geofence();
        assertEquals(POIItemActivity2.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // the same POI again that day: nothing; another one: its alert
        runGeofence();
        settle();
        assertTrue(notifications().isEmpty());
        // Coordinates near a different POI give that POI its own alert on the same day.
        at(36.7983, 10.1714);
        assertEquals("Près de vous : Fondouk El Attarine", shadowOf(geofence()).getContentText().toString());
        // after 22:00: no alert
        clockAt(22);
        at(36.7986, 10.1706);
        runGeofence();
        settle();
        assertTrue(notifications().isEmpty());
        // location off: the alarm stops; location back: it is set again
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With the network provider off, one geofence run cancels the alarm, so alarm() returns
        // null.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        runGeofence();
        assertNull(alarm(geofenceService.class));
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // The providers-changed broadcast makes the app's receiver schedule the geofence alarm
        // again; idling the looper runs that receiver.
        app().sendBroadcast(new Intent("android.location.PROVIDERS_CHANGED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(alarm(geofenceService.class));
    }

    // ------------------------------------------------------------------ J34 configuration sync

    @Test
    public void syncStoresANewerConfigurationAndOpensItsNewRegion() throws Exception {
        firstRun();
        inFront(true);
        // Serves a configuration dated later than the app's, with one extra region.
        serverMaster("2016-06-01 10:00:00", true);
        sync();
        // peek leaves the queued start in place so that opened can take it afterwards.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Configurations stored = new Gson().fromJson(prefs("PREFS").getString("configurationMaster", null), Configurations.class);
        assertEquals("2016-06-01 10:00:00", stored.getDate());
        // The region serverMaster appended, id 99, is read back at index 3, after the regions the
        // app already had.
        assertEquals(99, stored.getRegions().get(3).getId());
        assertTrue(read(new File(app().getFilesDir(), "master.json")).contains("Tozeur"));
        assertTrue(new File(app().getFilesDir(), "region_tozeur.jpg").length() > 0);

        // The sync opens a dialog screen about the new region. OK finishes it and opens
        // WelcomeActivity with new_region 99, and the welcome pager lands on that region at item
        // 3.
        AlertDialogActivity alert = start(AlertDialogActivity.class, opened(AlertDialogActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(app().getString(R.string.msg_nouvelle_region)));
        click(dialog.findViewById(R.id.btn_ok));
        assertTrue(alert.isFinishing());
        Intent next = opened(WelcomeActivity.class);
        assertEquals(99, next.getIntExtra("new_region", 0));
        WelcomeActivity welcome = start(WelcomeActivity.class, next);
        assertEquals(3, WelcomeActivity.viewPager.getCurrentItem());
        assertTrue(texts(welcome).contains("Tozeur"));
    }

    @Test
    public void syncKeepsAnOlderConfigurationAndAsksNothingWithoutNewRegion() throws Exception {
        firstRun();
        inFront(true);
        String before = prefs("PREFS").getString("configurationMaster", null);
        File stored = new File(app().getFilesDir(), "master.json");
        // An older date is only logged as "Pas de changement !!". The preference string stays the
        // same and master.json is not written.
        serverMaster("2016-03-01 10:00:00", false);
        sync();
        waitFor(() -> logged("Pas de changement !!") == 1);
        assertEquals(before, prefs("PREFS").getString("configurationMaster", null));
        assertFalse(stored.exists());
        // A newer date without a new region writes master.json but starts no screen.
        serverMaster("2016-06-01 10:00:00", false);
        sync();
        waitFor(stored::exists);
        assertTrue(read(stored).contains("2016-06-01 10:00:00"));
        assertNull(nextStarted());
        // the next sync compares with the stored one
        sync();
        waitFor(() -> logged("Pas de changement !!") == 2);
        assertNull(nextStarted());
    }

    @Test
    public void syncOfANoonConfigurationStoresItOnlyOnceAllItsImagesAreIn() throws Exception {
        firstRun();
        File stored = new File(app().getFilesDir(), "master.json");
        serverMaster("2016-03-01 12:30:00", true); // the same day as the app's, later
        sync();
        // the server goes away once the configuration has come, before the images are fetched
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) Thread.sleep(20);
        Thread.sleep(1000);
        BackendServer.stop();
        try {
            // One log entry under this tag marks the failed image fetch. The finally block
            // restarts the server for the rest of this test and for later tests.
            waitFor(() -> loggedTag("88888888888") == 1);
        } finally {
            BackendServer.start();
        }
        // The preferences already hold the noon date, but master.json is absent. A later sync,
        // with the server back, fetches the images and only then writes it.
        assertEquals("2016-03-01 12:30:00", new Gson().fromJson(prefs("PREFS").getString("configurationMaster", null), Configurations.class).getDate());
        assertFalse(stored.exists());
        sync();
        waitFor(stored::exists);
        assertTrue(new File(app().getFilesDir(), "region_tozeur.jpg").length() > 0);
        assertTrue(read(stored).contains("2016-03-01 12:30:00"));
    }

    @Test
    public void launchAfterASyncToFewerSplashImagesShowsTheHub() throws Exception {
        firstRun();
        launchToHub(); // the stored splash index is now 2
        serverMaster("2016-06-01 10:00:00", false);
        File served = new File(System.getProperty("backend.data"), "master.json");
        JSONObject master = new JSONObject(read(served));
        // Drops the third splash entry, so the stored splash index 2 points past the end of the
        // new list.
        master.getJSONArray("splash").remove(2);
        Files.write(served.toPath(), master.toString().getBytes(StandardCharsets.UTF_8));
        sync();
        waitFor(new File(app().getFilesDir(), "master.json")::exists);
        // Launching again still reaches the hub panel despite the out-of-range index.
        assertEquals(View.VISIBLE, launchToHub().findViewById(R.id.rl_choice).getVisibility());
    }

    // ------------------------------------------------------------------ J35 region asset screen

    @Test
    public void atoutDetailShowsTitleTextAndImage() {
        // The three extras the screen reads: the HTML body, the title and a drawable name.
        AtoutDetailActivity atout = start(AtoutDetailActivity.class, new Intent()
                .putExtra("desc_atout", "<p>Les oasis de montagne de <b>Chebika</b> et Tamerza.</p>")
                .putExtra("title_atout", "Oasis de montagne")
                .putExtra("img_atout", "apropos_page2_pic1"));
        assertEquals("Oasis de montagne", ((TextView) atout.findViewById(R.id.txt_detail_atout_title)).getText().toString());
        assertTrue(html(atout.getWindow().getDecorView(), R.id.txt_detail_atout_desc).contains("<p>Les oasis de montagne de <b>Chebika</b> et Tamerza.</p>"));
        ImageView image = (ImageView) atout.findViewById(R.id.img_detail_atout);
        // The image comes from the drawable resource whose name was given in img_atout.
        assertEquals(R.drawable.apropos_page2_pic1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ J36 screen analytics

    @Test
    public void screensReportTheirViewsToAnalytics() {
        SplashActivity hub = launchToHub();
        click(hubButton(hub, R.string.txt_choice_decouvrir));
        start(WelcomeActivity.class, opened(WelcomeActivity.class));
        click(pageView(WelcomeActivity.viewPager, R.id.btn_welcome_cparti));
        // Built through a controller so the test can pause and resume it. Each resume logs one
        // screenview hit, so the count goes from 1 to 2.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, opened(HomeActivity.class)).setup();
        assertEquals(1, logged("Hit: screenview screen=Tunis c'est parti"));
        home.pause().resume();
        assertEquals(2, logged("Hit: screenview screen=Tunis c'est parti"));
        click(hubButton(hub, R.string.txt_secret_tunisie));
        start(ActuActivity.class, opened(ActuActivity.class));
        assertEquals(1, logged("Hit: screenview screen=Tunisie secrète"));
    }

    // ------------------------------------------------------------------ helpers

    /** The first run: launch, about pages closed, first settings left with back (alarms set); the hub. */
    private static SplashActivity firstRun() {
        // launchToHub(true) leaves the first-run screens queued. The about and settings screens
        // are opened and closed with back, which sets the alarms, and any further starts are
        // drained.
        SplashActivity hub = launchToHub(true);
        start(AproposActivity2.class, opened(AproposActivity2.class)).onBackPressed();
        start(MainActivityStarting.class, opened(MainActivityStarting.class)).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        while (nextStarted() != null) ;
        return hub;
    }

    /** The task list getRunningTasks reports: one of the app's screens on top, or the launcher. */
    private static void inFront(boolean front) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = front ? new ComponentName(app(), SplashActivity.class)
                : new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        // getRunningTasks then reports this single task. Only the top activity's package tells
        // whether the app is in front.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A push as the GCM stand-in delivers it; runs the service the app's receiver started. */
    private static void deliver(String message) {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // The push action with the app's package as category matches the app's receiver. cancelAll
        // runs first so that notifications().get(0) is this push's notification.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(app().getPackageName()).putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric only records the service start. The test checks the started service is
        // GcmMessageHandler and runs handleIntent itself.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(GcmMessageHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GcmMessageHandler.class, started).create().handleIntent();
    }

    private static Notification push(String message) {
        deliver(message);
        waitFor(() -> !notifications().isEmpty());
        // deliver cleared the earlier notifications, so index 0 is this push's.
        return notifications().get(0);
    }

    /** Fires the app's geofence alarm and runs the service it starts. */
    private static void runGeofence() {
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Clears the notifications first, so that an empty list afterwards means this run posted
        // nothing.
        fire(geofenceService.class);
    }

    private static Notification geofence() {
        runGeofence();
        waitFor(() -> !notifications().isEmpty());
        return notifications().get(0);
    }

    /** Fires the app's 12-hour alarm and runs the sync service it starts. */
    private static void sync() {
        fire(serviceUpdateMaster.class);
    }

    private static void fire(Class<? extends Service> service) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarm(service);
        assertNotNull("no alarm for " + service.getSimpleName(), alarm);
        // Firing sends the alarm's PendingIntent. The service start it records is then taken from
        // the queue, checked and run with create and startCommand (flags 0, start id 1).
        shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).fireAlarm(alarm);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(service.getName(), started.getComponent().getClassName());
        Robolectric.buildService(service, started).create().startCommand(0, 1);
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(Class<? extends Service> service) {
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Matches an alarm by the component class in its PendingIntent's saved intent. Returns
            // null when there is none, which the location-off check relies on.
            if (a.operation != null && service.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) return a;
        }
        return null;
    }

    private static List<Notification> notifications() {
        // Robolectric records every notification posted, and cancelAll empties that record.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The device's location providers on, the last known position there. */
    private static void at(double latitude, double longitude) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are enabled and given the same fix, stamped with the current time,
        // whichever provider the app asks.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
            shadowOf(lm).setProviderEnabled(provider, true);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
    }

    /**
     * The device's time zone set so that its local time is now hh:30: the app reads the clock
     * through System.currentTimeMillis and Calendar in the default zone.
     */
    private static void clockAt(int hour) {
        ZonedDateTime utc = ZonedDateTime.now(ZoneOffset.UTC);
        // Worked example: with UTC at 09:10 and hour 12, the sum is 750 − 550 + 720 = 920; 920 mod
        // 1440 is 920, and 920 − 720 = 200 minutes. That gives offset +03:20 and local time 12:30.
        // The shift by 720 keeps the offset between −12:00 and +11:59.
        int minutes = Math.floorMod(hour * 60 + 30 - utc.getHour() * 60 - utc.getMinute() + 12 * 60, 24 * 60) - 12 * 60;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(minutes * 60)));
    }

    /** The server's configuration: the app's own with that date, and a new region when asked. */
    private static void serverMaster(String date, boolean newRegion) throws Exception {
        // The \A delimiter makes Scanner return the whole asset in one token.
        JSONObject master = new JSONObject(new Scanner(app().getAssets().open("master.json"), "UTF-8").useDelimiter("\\A").next());
        master.put("date", date);
        if (newRegion) {
            // Copies region 0 through a string round trip, so editing the copy leaves the original
            // region unchanged.
            JSONObject region = new JSONObject(master.getJSONArray("regions").getJSONObject(0).toString());
            region.put("id", 99).put("img", "region_tozeur.jpg");
            JSONArray names = region.getJSONArray("descriptions_regions");
            for (int i = 0; i < names.length(); i++) names.getJSONObject(i).put("nom", "Tozeur");
            master.getJSONArray("regions").put(region);
        }
        // The file goes into a fresh temporary directory, and backend.data is pointed at it;
        // restoreHost clears the property.
        File dir = Files.createTempDirectory("t7-master").toFile();
        Files.write(new File(dir, "master.json").toPath(), master.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.data", dir.getPath());
    }

    /** Lets replies that may still come in arrive. */
    private static void settle() {
        // Runs the main looper for 1.5 s of wall time so that late background replies get a chance
        // to arrive.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    private static int logged(String message) {
        int n = 0;
        // Counts only entries whose message equals the text exactly.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (message.equals(item.msg)) n++;
        return n;
    }

    private static int loggedTag(String tag) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (tag.equals(item.tag)) n++;
        return n;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A view of the pager's current page. */
    private static View pageView(ViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children too. The page shown is the one whose
            // left edge equals the pager's scroll offset.
            if (page.getLeft() - pager.getScrollX() == 0 && page.findViewById(id) != null) return page.findViewById(id);
        }
        throw new AssertionError("no page view " + id);
    }

    /** The Intent of the screen of that class among those the app started. */
    private static Intent opened(Class<? extends Activity> screen) {
        List<String> all = new ArrayList<>();
        Intent next, found = null;
        // Drains the whole start queue and keeps the last match, so any other queued starts are
        // discarded. The list of started screens goes into the failure message.
        while ((next = nextStarted()) != null) {
            all.add(next.getComponent().getClassName());
            if (next.getComponent().getClassName().equals(screen.getName())) found = next;
        }
        assertNotNull(screen.getSimpleName() + " not started; started: " + all, found);
        return found;
    }
}
