/*
 * Background service that, while location and network are available, asks a geofencing endpoint
 * for a nearby point of interest and notifies the user about it at most once per point per day.
 * Each start checks the GPS and network providers. With both on, it reads a position through
 * GPSTracker and sends the request between 08:00 and 22:00. Otherwise it cancels its repeating
 * alarm and registers a receiver that reschedules the alarm every fifteen minutes once GPS, a
 * network and the user's geofencing setting are all on. The response is parsed into a POI2, and
 * the ids already notified are kept in AppPreferences, keyed by the current day.
 */
package tn.orange.tunisiepassion.geofence;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.activeandroid.util.Log;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.POIItemActivity2;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.SplashActivity;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;

public class geofenceService extends Service {

    /**
     * Created on each start with both providers enabled; its latitude and longitude feed the
     * request URL.
     */
    private GPSTracker gps;
    /**
     * Holds the language, the geofencing switch and the per-day list of notified ids. It is
     * created in onCreate, so it is ready before onStart or the receiver use it.
     */
    AppPreferences Apref ;

    public geofenceService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Unregistering a receiver that is not registered throws, and the exception is swallowed
        // here, so this call is harmless on a fresh instance.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }


        Apref = new AppPreferences(getApplicationContext());

    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * The alarm's PendingIntent targets this service, so every alarm tick runs this check again.
     */
    @Override
    public void onStart(Intent intent, int startid) {
        LocationManager lm = (LocationManager)getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;

        // Each provider check is wrapped separately, so a failure leaves that flag false instead
        // of aborting the start.
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        // Both providers must be on; with either one off, polling stops and the service waits for
        // the receiver.
        if (gps_enabled && network_enabled) {
            gps = new GPSTracker(this);

            if (gps.canGetLocation()) {

                double latitude = gps.getLatitude();
                double longitude = gps.getLongitude();

                int IdLang = Apref.getUser_lang();
                String IdPoiType = "2";
                // Longitude comes before latitude in the path, followed by the language id and POI
                // type 2.
                String url = "http://api.example/api/geofencing/" + longitude + "/" + latitude + "/" + IdLang + "/" + IdPoiType;
                Log.e("url geofence", url);
                // Builds today's 08:00:00 and 22:00:00. The request is sent only when now falls
                // strictly between them, so 21:59 sends and 22:30 does not.
                Calendar timeOff = Calendar.getInstance();
                timeOff.set(Calendar.HOUR_OF_DAY, 22);
                timeOff.set(Calendar.MINUTE, 0);
                timeOff.set(Calendar.SECOND, 0);
                Calendar timeON = Calendar.getInstance();
                timeON.set(Calendar.HOUR_OF_DAY, 8);
                timeON.set(Calendar.MINUTE, 0);
                timeON.set(Calendar.SECOND, 0);
                Calendar cur_cal = Calendar.getInstance();
                cur_cal.setTimeInMillis(System.currentTimeMillis());///<---set the startTime to the current Time/Date(now)
                if (cur_cal.after(timeON) && cur_cal.before(timeOff)) {
                    makeReq(url);
                }
            }

        } else {
            Intent intentstop = new Intent(getApplicationContext(), geofenceService.class);
            // Uses the same target and request code 123456789 as the receiver, so it matches and
            // cancels the repeating alarm the receiver set.
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 123456789, intentstop, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManagerstop = (AlarmManager) getSystemService(getApplicationContext().ALARM_SERVICE);
            pi.cancel();
            alarmManagerstop.cancel(pi);

            // Listens for connectivity and provider changes so polling can resume when the missing
            // provider comes back.
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            registerReceiver(receiver, filter);
        }


    }


    /**
     * Restarts polling when GPS is on, a network is active and geofencing is allowed in the
     * preferences.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectivityManager cm =
                    (ConnectivityManager)context.getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            LocationManager manager = (LocationManager) context.getSystemService( Context.LOCATION_SERVICE );
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && activeNetwork != null && Apref.getUser_geofencing() ) {
                // enable the alarm when sth changed
                Calendar cur_cal = Calendar.getInstance();
                Intent intentstop = new Intent(getApplicationContext(), geofenceService.class);
                PendingIntent pi = PendingIntent.getService(getApplicationContext(), 123456789, intentstop, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManagerstop = (AlarmManager) getSystemService(getApplicationContext().ALARM_SERVICE);
                // Fires every fifteen minutes starting now; RTC does not wake the device. Reusing
                // the same PendingIntent replaces any earlier alarm instead of adding a second
                // one.
                alarmManagerstop.setRepeating(AlarmManager.RTC, cur_cal.getTimeInMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);

            }
        }
    };
    /**
     * Sends a GET through the shared AppController queue. On success the JSON becomes a POI2 and
     * may raise a notification; errors are ignored.
     */
    private void makeReq(String url) {


        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        JSONObject job = null;
                        try {
                            job = response;
                            // Only the first description entry supplies the title and description
                            // text.
                            JSONArray jarr = job.getJSONArray("description");
                            JSONObject desJobj = jarr.getJSONObject(0);

                            List<Pictures> picName = new ArrayList<Pictures>();
                            if (!job.isNull("pictures")) {

                                JSONArray jarr2 = job.getJSONArray("pictures");
                                for (int p = 0; p < jarr2.length(); p++) {
                                    JSONObject picJobj = jarr2.getJSONObject(p);
                                    Pictures image = new Pictures();

                                    int idPOIImg = picJobj.getInt("id_poi");
                                    String nameImg = picJobj.getString("name");
                                    Boolean primary = picJobj.getBoolean("primary_image");
                                    // ordre is optional and falls back to 0 when it is missing or
                                    // not an int.
                                    int ordre = 0;
                                    try {
                                        ordre = picJobj.getInt("ordre");
                                    } catch (Exception e) {
                                    }
                                    image.setOrdreImg(ordre);
                                    image.setIdPoi(idPOIImg);
                                    image.setPramaryImg(primary);
                                    image.setImage(nameImg);
                                    picName.add(image);
                                }

                            }

                            // The rating is converted through BigDecimal to the float the POI2
                            // constructor takes.
                            float ratingPoi = BigDecimal.valueOf(job.getDouble("rating")).floatValue();


                            POI2 poi = new POI2(job.getInt("idpoi"),
                                    desJobj.getString("title"),
                                    job.getInt("poisite"),
                                    job.getInt("poitype"),
                                    job.getDouble("longitudepoi"),
                                    job.getDouble("latitudepoi"),
                                    job.getString("sitepoi"),
                                    job.getString("telpoi"),
                                    job.getString("adressepoi"),
                                    job.getString("mailpoi"),
                                    desJobj.getString("description"),
                                    job.getInt("rubrique_id"),
                                    job.getInt("subrubrique_id"),
                                    picName,
                                    ratingPoi,
                                    job.getInt("rating_total")

                            );


                            poi.setColor(job.getString("color"));

                            // The Promotion is attached to the POI only when promotions is present
                            // and not null.
                            Promotion promo = new Promotion();
                            if (!job.isNull("video_url")){
                                String urlVideo = job.getString("video_url");
                                poi.setUrlVideo(urlVideo);
                            }
                            if (!job.isNull("promotions")) {
                                JSONObject promoObj = job.getJSONObject("promotions");
                                String date_debut = promoObj.getString("datedebut");
                                String date_fin = promoObj.getString("datefin");
                                String code_promo = promoObj.getString("code");
                                JSONArray  descPromoArray=promoObj.getJSONArray("description");
                                JSONObject descPromoObj = descPromoArray.getJSONObject(0);
                                String title_promo = descPromoObj.getString("title");
                                String desc_promo = descPromoObj.getString("description");
                                promo.setDateDebut(date_debut);
                                promo.setDateFin(date_fin);
                                promo.setCodePromo(code_promo);
                                promo.setTitlePromo(title_promo);
                                promo.setDescPromo(desc_promo);

                                poi.setPromo(promo);

                            }

                            Boolean find = false;
                            Calendar cur_cal = Calendar.getInstance();
                            Date d = cur_cal.getTime();
                            // Builds the day key from the legacy Date getters: day of month,
                            // zero-based month and years since 1900, joined with hyphens.
                            String current_date = d.getDate()+"-"+d.getMonth()+"-"+d.getYear();
                            // On the same day, the stored string is split on ';' and searched for
                            // this idpoi. On a new day, the key is reset and the list restarts
                            // with the placeholder 'unknow', so ids notified the day before can be
                            // notified again.
                            if ( Apref.getUser_geofencing_date().equals(current_date)) {
                                String[] prev =  Apref.getUser_current_geofencing().split(";");
                                for(String s : prev)
                                {
                                    if (s.equals(Integer.toString(job.getInt("idpoi")))) {
                                        find = true;
                                    }
                                }
                            }else {
                                Apref.setUser_geofencing_date(current_date);
                                Apref.setUser_current_geofencing("unknow");
                            }
                            if (! find) {
                                // The id is appended before notifying, so later responses for the
                                // same id that day are skipped. For example, 'unknow;12' becomes
                                // 'unknow;12;40'.
                                Apref.setUser_current_geofencing(Apref.getUser_current_geofencing() + ";" + Integer.toString(job.getInt("idpoi")));

                                ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

                                // Only the top task is checked. If it belongs to this app, the POI
                                // opens directly in POIItemActivity2; otherwise it opens through
                                // SplashActivity with from=geofence.
                                List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(Integer.MAX_VALUE);
                                boolean isActivityFound = false;

                                if (taskList.get(0).topActivity.getPackageName().toString()
                                        .equalsIgnoreCase(getPackageName().toString())) {
                                    isActivityFound = true;
                                }
                                Intent notifyIntent;
                                if (isActivityFound ) {
                                    notifyIntent = new Intent(getApplicationContext(), POIItemActivity2.class);
                                    notifyIntent.putExtra("poi",poi);
                                    notifyIntent.putExtra("code_couleur",poi.getColor());
                                }else {
                                    notifyIntent = new Intent(getApplicationContext(), SplashActivity.class);
                                    notifyIntent.putExtra("from","geofence");
                                    notifyIntent.putExtra("poi",poi);
                                    notifyIntent.putExtra("code_couleur",poi.getColor());
                                }


                                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
                                // and replaces its extras with this POI.
                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                                        notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                                        .setSmallIcon(R.drawable.icon_tunisie_passion)
                                        .setContentTitle(getResources().getString(R.string.app_name))
                                        .setContentText(getString(R.string.txt_nearby)+" "+poi.getNamePoi())
                                        .setAutoCancel(true)
                                        .setSound(defaultSoundUri);

                                NotificationManager notificationManager =
                                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                                notificationBuilder.setContentIntent(pendingIntent);
                                // The notification id is fixed at 0, so a new nearby POI replaces
                                // the previous notification.
                                notificationManager.notify(0, notificationBuilder.build());
                            }



                        } catch (JSONException e) {
                            // A missing or mistyped field stops handling here, before any id is
                            // recorded or any notification is posted.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);

    }
}
