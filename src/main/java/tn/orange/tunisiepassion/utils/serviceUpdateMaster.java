/*
 * Checks a remote master configuration against the app's stored one and, when the remote one is
 * newer, downloads the images it references and saves it. onStart takes its baseline from the
 * internal master.json file if it exists, or from the bundled asset otherwise, then sends a Volley
 * GET whose response handler compares the two configurations' date strings. A newer remote date
 * starts the Download task, which fetches any missing splash, language, region and rubrique
 * images. Only when every download succeeds does it write the raw response to master.json, record
 * whether a new region appeared, and possibly open AlertDialogActivity. When offline, a
 * connectivity receiver schedules this service to run again.
 */
package tn.orange.tunisiepassion.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import tn.orange.tunisiepassion.AlertDialogActivity;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;

public class serviceUpdateMaster extends Service {
    private File file;
    /**
     * Loop counters kept as static fields rather than locals so onPostExecute can check that each
     * loop ran to the end of its list.
     */
    static int regionImageIndex;
    ArrayList<Region_nv> externalRegions;
    ArrayList<Region_nv> localRegions;
    static int regionRubriqueIndex;
    static int langueIndex;
    static int splashIndex;
    /**
     * Set by the response handler in onStart and read later by the Download task, so Download must
     * only run after it has been assigned.
     */
    Configurations externalConfig;
    public final String TAG = "CRAR";
    /**
     * Raw JSON text of the latest response, written as-is to master.json once every download
     * succeeds.
     */
    String reponse;
    List<String> imgSplash;
    List<Langue_nv> langues;
    protected AppPreferences appPrefs;
    /**
     * Id of the first remote region not found among the local regions; passed to
     * AlertDialogActivity as the "idNewRegion" extra.
     */
    public static int idNewRegion;
    /**
     * True only after a Download run finishes with no failures; it gates writing master.json.
     */
    boolean fini = false;

    public serviceUpdateMaster() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Removes the connectivity receiver if it is registered; any exception, such as the one
        // thrown when it is not registered, is ignored.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.e("stop", "service");
        super.onDestroy();
    }

    public boolean isNetworkOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Requires an active network that is both available and connected; a null active network
        // counts as offline.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onStart(Intent intent, int startid) {
        // Catches Throwable, so any failure while setting up the check is logged instead of
        // stopping the service.
        try {
            if (isNetworkOnline()) {
                Log.e("connection ", "yes");
                final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("PREFS", Context.MODE_PRIVATE);
                Gson gson = new Gson();
                // Whether this file exists decides the baseline: on first run it is absent and the
                // bundled asset is used.
                file = new File(getApplicationContext().getFilesDir(), "master.json");
                if (!file.exists()) {
                    Log.e(")))))))))))))))))))))) ", "file not exists");
                    // The bundled asset configuration acts as the local version until a newer
                    // remote one has been fully downloaded.
                    String configAssets = Utils.readJsonFileAssestsConfig(getApplicationContext().getAssets(), "master.json");

                    final Configurations localConfig = Utils.parseJsonFileLocalConfig(configAssets);

                    String URL_Master = "http://content-server.example/api/master/2";

                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            URL_Master, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    // This handler runs after onStart returns, so the fields it
                                    // sets are shared with the Download task it may start.
                                    reponse = response.toString();
                                    externalConfig = Utils.parseMasterConfiguration(reponse);
                                    localRegions = localConfig.getRegions();
                                    appPrefs = new AppPreferences(getApplicationContext());
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date localdate = null;
                                    Date externaldate = null;
                                    try {
                                        localdate = sdf.parse(localConfig.getDate());
                                        externaldate = sdf.parse(externalConfig.getDate());
                                        // The update runs only when the local date is strictly
                                        // earlier than the remote one; equal or later dates take
                                        // the no-change branch, and an unparsable date only prints
                                        // a stack trace.
                                        if (localdate.compareTo(externaldate) < 0) {
                                            Log.e("((((((( ", "Il ya une mise \u00e0\u00a0 jour dans l'assets");
                                            // The remote configuration is stored in preferences as
                                            // Gson JSON before any image is downloaded, so this
                                            // happens even if the download later fails.
                                            sharedPreferences.edit().putString("configurationMaster", gson.toJson(externalConfig)).apply();
                                            new Download().execute();
                                        } else {
                                            Log.e("*************************** ", "Pas de changement !!");
                                            // Clears the changed flag so the alert activity is not
                                            // opened for an unchanged configuration.
                                            appPrefs.setConfigChanged(false);
                                        }
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Failures are only logged; nothing is retried or rescheduled from
                            // here.
                            VolleyLog.e("", "Error: " + error.getMessage());
                        }
                    });
                    // Request is queued under the "queue_synchro" tag in the shared AppController
                    // queue.
                    AppController.getInstance().addToRequestQueue(jsonObjReq, "queue_synchro");
                } else {
                    Log.e(")))))))))))))))))))))) ", "file exist");
                    // Here the baseline is the internal copy written by a previous successful
                    // update, not the asset.
                    String localConfiguration = Utils.readJsonConfig(file);
                    final Configurations localConf = Utils.parseJsonFileLocalConfig(localConfiguration);
                    String URL_Master = "http://content-server.example/api/master/2";
                    JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                            URL_Master, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(JSONObject response) {
                                    reponse = response.toString();
                                    if (reponse != null) {
                                        externalConfig = Utils.parseMasterConfiguration(reponse);
                                        Log.e("testtt sauvegarde", "testttt 0");
                                        localRegions = localConf.getRegions();
                                        // This local AppPreferences shadows the field of the same
                                        // name, which is left unset in this branch.
                                        final AppPreferences appPrefs = new AppPreferences(getApplicationContext());
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        Date localdate = null;
                                        Date externaldate = null;

                                        try {
                                            localdate = sdf.parse(localConf.getDate());
                                            externaldate = sdf.parse(externalConfig.getDate());
                                            Log.e(")))))))))))))))))))))) ", localConf.getDate());
                                            Log.e(")))))))))))))))))))))) ", externalConfig.getDate());
                                            if (localdate.compareTo(externaldate) < 0) {
                                                Log.e("((((((( ", "Il ya une mise \u00e0\u00a0 jour dans la memoire interne");
                                                sharedPreferences.edit().putString("configurationMaster", gson.toJson(externalConfig)).apply();
                                                new Download().execute();
                                            } else {
                                                Log.e("*************************** ", "Pas de changement !!");
                                                appPrefs.setConfigChanged(false);
                                            }
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });


                    AppController.getInstance().addToRequestQueue(jsonObjReq, "queue_synchro");
                    Log.e("in", "ws");
                }
            } else {
                Log.e("no connexion ", "no");
                // Offline: the receiver listens for connectivity changes and schedules this
                // service again once a connection returns.
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                registerReceiver(receiver, filter);
            }

        }
        catch (Throwable t) {
            Log.i("CRAR", "Throwable caught: "+t.getMessage(), t);
        }
    }

    // Downloads the images referenced by the new master configuration, then saves it locally
    // when every download succeeded
    private class Download extends AsyncTask<Void, Integer, Void> {
        /**
         * Set when any single image fails; one failure keeps master.json from being written.
         */
        boolean echec = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            fini = false;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);


        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the lists from externalConfig, so a null list here would throw before any
            // image is fetched.
            externalRegions = externalConfig.getRegions();
            imgSplash = externalConfig.getImgSplash();
            langues = externalConfig.getLangues();

            // Uses a permit-all StrictMode thread policy for this worker thread on API levels
            // above Gingerbread.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
            }

            for (splashIndex = 0; splashIndex < imgSplash.size(); splashIndex++) {
                File fileImgSplash = new File(getApplicationContext().getFilesDir(), imgSplash.get(splashIndex));
                if (!fileImgSplash.exists()) {
                    Log.e("(((((((((((("+splashIndex, "image Splash n'existe pas dans la memoire interne");
                    try {
                        URL url = new URL("http://content-server.example/uploads/splash/" + imgSplash.get(splashIndex));
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        // If the stream does not decode, decodeStream returns null; the exception
                        // from compress on the next line is then caught and counted as a failure.
                        Bitmap bm = BitmapFactory.decodeStream(is);

                        // Saved in the app's private files directory under the same name used in
                        // the existence check above, so the next run skips it.
                        FileOutputStream fos = getApplicationContext().openFileOutput(imgSplash.get(splashIndex), MODE_PRIVATE);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        Log.e("Exception image Splash  : ", e.toString());
                        echec = true;
                    }
                } else {
                    Log.e("(((((((((((("+splashIndex, "image Splash existante");
                }
            }

            // Language images are re-encoded as PNG; splash, region and rubrique images are
            // re-encoded as JPEG at quality 100.
            for (langueIndex = 0; langueIndex < langues.size(); langueIndex++) {
                File fileImglangue = new File(getApplicationContext().getFilesDir(), langues.get(langueIndex).getImglng());
                if (!fileImglangue.exists()) {
                    Log.e("(((((((((((("+langueIndex, "image region n'existe pas dans la memoire interne");
                    try {
                        URL url = new URL("http://content-server.example/uploads/langue/" + langues.get(langueIndex).getImglng());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(is);

                        FileOutputStream fos = getApplicationContext().openFileOutput(langues.get(langueIndex).getImglng(), MODE_PRIVATE);
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        Log.e("Exception image langues  : ", e.toString());
                        echec = true;
                    }
                } else {
                    Log.e("(((((((((((("+langueIndex, "image langues existante");
                }
            }

            for (regionImageIndex = 0; regionImageIndex < externalRegions.size(); regionImageIndex++) {
                File fileImgReg = new File(getApplicationContext().getFilesDir(), externalRegions.get(regionImageIndex).getImg());
                if (!fileImgReg.exists()) {
                    Log.e("(((((((((((("+regionImageIndex, "image region n'existe pas dans la memoire interne");
                    try {
                        URL url = new URL("http://content-server.example/uploads/site/" + externalRegions.get(regionImageIndex).getImg());
                        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                        conn.setDoInput(true);
                        conn.connect();
                        InputStream is = conn.getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(is);

                        FileOutputStream fos = getApplicationContext().openFileOutput(externalRegions.get(regionImageIndex).getImg(), MODE_PRIVATE);
                        bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        Log.e("Exception image region  : ", e.toString());
                        echec = true;
                    }
                } else {
                    Log.e("(((((((((((("+regionImageIndex, "image region existante");
                }
            }

            // Only rubriques whose type_affichage is non-zero have an image to fetch; type 0 is
            // skipped.
            for (regionRubriqueIndex = 0; regionRubriqueIndex < externalRegions.size(); regionRubriqueIndex++) {
                List<Rubrique> rubriques = externalRegions.get(regionRubriqueIndex).getLayout().getRubriques();
                for (int x = 0; x < rubriques.size(); x++) {
                    if (rubriques.get(x).type_affichage != 0) {
                        File fileImgRub = new File(getApplicationContext().getFilesDir(), rubriques.get(x).getUrl_img());
                        if (!fileImgRub.exists()) {
                            Log.e("(((((((((((("+x, "image rubrique n'existe pas dans la memoire interne");
                            Log.e("(((((((((((("+x, rubriques.get(x).getUrl_img());
                            try {
                                URL url = null;
                                // type_affichage 1 fetches from the imagesbackup folder; any other
                                // non-zero value fetches from the rubrique folder.
                                if (rubriques.get(x).type_affichage == 1)
                                    url = new URL("http://content-server.example/uploads/imagesbackup/" + rubriques.get(x).getUrl_img());
                                else
                                    url = new URL("http://content-server.example/uploads/rubrique/" + rubriques.get(x).getUrl_img());
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();

                                Bitmap bm = BitmapFactory.decodeStream(is);
                                FileOutputStream fos = getApplicationContext().openFileOutput(rubriques.get(x).getUrl_img(), MODE_PRIVATE);
                                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.close();
                            } catch (Exception f) {
                                Log.e("Exception image rubrique " + rubriques.get(x).getTitles().get(0).getTitle(), f.toString());
                                echec = true;
                            }
                        } else {
                            Log.e("(((((((((((("+x, rubriques.get(x).getUrl_img());
                            Log.e("(((((((((((("+x, "image rubrique existante");
                        }
                    }
                }
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Success needs no failure flag and every counter equal to its list size; for example,
            // 3 regions, 2 languages and 4 splash images need counters of 3, 3, 2 and 4.
            if (!echec && regionRubriqueIndex == externalRegions.size() && regionImageIndex == externalRegions.size() && langueIndex == langues.size() && splashIndex == imgSplash.size()) {
                fini = true;
            }
            if (fini) {
                Log.e("((((((( ", "Creer un fichier interne");
                try {

                    // createNewFile only creates the file if it is absent; writeJsonConfig then
                    // stores the raw response text, which becomes the baseline for the next check.
                    file.createNewFile();
                    Log.e("((((((( ", "Copier le json du SW dedant");
                    Log.e("777777777777777 reponse ", reponse);
                    Utils.writeJsonConfig(file, reponse);
                    // Regions are matched by id in remote order. With remote ids 3, 7, 5 and local
                    // ids 3, 5, id 3 matches and sets the flag false, then 7 has no match, so the
                    // flag is set true, idNewRegion becomes 7, and the loop stops. If every id
                    // matches, the flag ends false.
                    for (int i = 0; i < externalRegions.size(); i++) {
                        boolean trouve = false;
                        for (int j = 0; j < localRegions.size(); j++) {
                            if (externalRegions.get(i).getId() == localRegions.get(j).getId()) {
                                Log.e("NNNNNNNNNNNNNNNNNNNNNNNNNNNN ", externalRegions.get(i).getDescriptions().get(0).getTitle() + " existe dans l'assets");
                                trouve = true;
                                break;
                            }
                        }

                        if (trouve)
                            new AppPreferences(getApplicationContext()).setConfigChanged(false);
                        else {
                            new AppPreferences(getApplicationContext()).setConfigChanged(true);

                            idNewRegion = externalRegions.get(i).getId();

                            // Stops at the first new region, so only one id is reported even if
                            // several are new.
                            break;
                        }

                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // When this run did not finish, the flag's previously stored value decides whether the
            // alert opens.
            AppPreferences appPrefs = new AppPreferences(getApplicationContext());

            Log.e("88888888888", "" + appPrefs.isConfigChanged());
            if (appPrefs.isConfigChanged()) {
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                // Looks only at the topmost task, so the alert opens only while one of this app's
                // activities is on top.
                List<ActivityManager.RunningTaskInfo> alltasks = am.getRunningTasks(1);
                for (ActivityManager.RunningTaskInfo aTask : alltasks) {
                    String packageName = DataResources.PACKAGE_NAME;
                    if (aTask.topActivity.getPackageName().equals(packageName)) {
                        Intent startIntent = new Intent(getApplicationContext(), AlertDialogActivity.class);
                        startIntent.putExtra("idNewRegion", idNewRegion);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                        // non-activity context such as a service.
                        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(startIntent);
                    }
                }
            }
        }
    }


    // Reschedules this service every 12 hours once the network is back
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each time connectivity is restored, it schedules this service to start now and then
        // every 12 hours.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkOnline()) {
                Log.e("receiver", "connection");
                Calendar cur_cal = Calendar.getInstance();
                Intent i = new Intent(getApplicationContext(), serviceUpdateMaster.class);
                // Fixed request code and intent, so later calls reuse the same PendingIntent and
                // the new alarm replaces the earlier one instead of adding another.
                PendingIntent ServiceManagementIntent = PendingIntent.getService(getApplicationContext(), 1111111, i, 0);
                AlarmManager alarmManagerstBegin = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC alarms don't wake the device; the first one fires at the current time, and
                // later ones follow every half day.
                alarmManagerstBegin.setRepeating(AlarmManager.RTC, cur_cal.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, ServiceManagementIntent);
            }
        }
    };

}
