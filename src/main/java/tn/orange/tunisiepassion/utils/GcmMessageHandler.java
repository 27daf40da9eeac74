/*
 * Turns push messages into system notifications that open a detail screen for one point of
 * interest. onHandleIntent splits the message into text, id and type, then makeReq fetches that
 * item's JSON through the app's shared Volley queue. The reply listener builds one of three entity
 * kinds, picks a target activity, and stores the intent in notificationIntent for
 * createNotification to post. The wake lock from the broadcast receiver is held until the reply or
 * error arrives and is released exactly once on every path. notifMsg and notificationIntent are
 * fields shared between the worker-thread entry point and the later reply callback.
 */
package tn.orange.tunisiepassion.utils;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.ActuDetailActivity;
import tn.orange.tunisiepassion.DecouvrirDetailActivity;
import tn.orange.tunisiepassion.POIItemActivity2;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.SplashActivity;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.monParcours.Pictures;

/**
 * Runs on the IntentService worker thread, one intent at a time, but the notification itself is
 * posted later from the Volley reply callback.
 */
public class GcmMessageHandler extends IntentService {

    String mes;
    /**
     * Set by the reply listener just before createNotification, which wraps it in the
     * PendingIntent; it holds whichever target the most recent reply chose.
     */
    private Intent notificationIntent;
    /**
     * Filled in onHandleIntent and read only later, in createNotification, so it holds the text of
     * the last message parsed when the reply arrives.
     */
    private String notifMsg;
    /**
     * Used only as the PendingIntent request code, not as the notification id.
     */
    int notifyID = 1;


    /**
     * The name passed to super names the worker thread that IntentService creates.
     */
    public GcmMessageHandler() {
        super("GcmMessageHandler");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Handler();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // getMessageType tells data messages apart from the other kinds GCM delivers; only data
        // messages are handled below.
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
        Bundle extras = intent.getExtras();

        // The user's notification switch is read fresh for each message, so turning it off stops
        // notifications without re-registering.
        AppPreferences apref = new AppPreferences(getApplicationContext());

        // With notifications off, or for any non-data message type, control falls through to the
        // release call below and nothing is posted.
        if(apref.getUser_notif()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                // Message format: text;;id;;type
                String notif = extras.getString("message");
                // For example, "Promo;;42;;3" gives the text "Promo", the id 42 and the type 3.
                // The id and type parts must be integers.
                String strs[] = notif.split(";;");
                notifMsg = strs[0];
                int id = Integer.parseInt(strs[1]);
                final int type = Integer.parseInt(strs[2]);

                // makeReq releases the wake lock once the reply is handled.
                makeReq(id,type,intent);
                // The early return skips the release below. The wake lock stays held while the
                // network request runs, and one of makeReq's two listeners releases it.
                return;

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }



    // Post a notification that opens notificationIntent.
    private void createNotification() {
        // Because the request code is the constant 1 and FLAG_UPDATE_CURRENT is set, each new
        // PendingIntent reuses the earlier one and replaces its extras with those of the latest
        // notificationIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, notifyID /* Request code */, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The message text from the push becomes the body. The app name is the title, and
        // auto-cancel removes the notification when it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.icon_tunisie_passion)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notifMsg)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mBuilder.setContentIntent(pendingIntent);
        // The fixed id 0 makes each new notification replace the one already shown, so at most one
        // of these notifications is visible at a time.
        notificationManager.notify(0, mBuilder.build());




    }

    /**
     * Builds the item URL and queues a JSON array request. Its two listeners together own
     * releasing wakefulIntent, whatever the outcome.
     */
    private void makeReq(int id,int type,final Intent wakefulIntent) {
        AppPreferences apref = new AppPreferences(getApplicationContext());
        int idLang = apref.getUser_lang();
        // The path ends with the item id followed by the user's language id. For example, id 42
        // with language 2 ends in "/42/2/".
        String url = "http://poi-service.example/api/poi/"+id+"/"+idLang+"/";
        final int typeN = type;
        // Volley delivers both callbacks on the main thread, after onHandleIntent has already
        // returned.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {

                        try {
                            // Only the first element of the reply is used. An empty array throws
                            // JSONException, which is caught below, so no notification is posted.
                            JSONObject job = response.getJSONObject(0);
                            // The type code from the push picks how the object is parsed and which
                            // screen opens. 3 gives an ActuSecrete, 1 gives a Decouv, and any
                            // other value gives a POI2.
                            if(typeN == 3){


                                // This is the fallback used when the reply has no video_url field.
                                String videoUrl= "Im69kzhpR3I";

                                int idpoi = job.getInt("idpoi");
                                String namepoi = job.getString("namepoi");
                                String longitudepoi = job.getString("longitudepoi");
                                String latitudepoi = job.getString("latitudepoi");
                                String adressepoi = job.getString("adressepoi");
                                // If video_url is missing, the exception is swallowed and the
                                // fallback above stays in place. Every other field read here is
                                // required, and a missing one aborts the whole notification.
                                try {
                                    videoUrl = job.getString("video_url");
                                }catch (Exception e){}

                                String urlSite = job.getString("sitepoi");


                                JSONArray jsonDescritpion = job.getJSONArray("description");
                                List<DescriptionActu> descritpionsActu = new ArrayList<DescriptionActu>();
                                // Declared outside the loop, so an entry without langue_id keeps
                                // the value of the previous entry, or 0 for the first entry.
                                int langueId = 0;
                                for (int j = 0; j < jsonDescritpion.length(); j++) {
                                    JSONObject jsonObject = jsonDescritpion.getJSONObject(j);

                                    int id = jsonObject.getInt("id");
                                    int poiId = jsonObject.getInt("poi_id");

                                    try {
                                        langueId = jsonObject.getInt("langue_id");
                                    }catch (Exception ex){}

                                    String description = jsonObject.getString("description");
                                    String title = jsonObject.getString("title");

                                    DescriptionActu descriptionActu = new DescriptionActu(id, poiId, langueId, description, title);


                                    descritpionsActu.add(descriptionActu);
                                }



                                JSONArray jsonPictures = job.getJSONArray("pictures");
                                List<Picture> picturesActu = new ArrayList<Picture>();
                                for (int j = 0; j < jsonPictures.length(); j++) {
                                    JSONObject jsonObject = jsonPictures.getJSONObject(j);

                                    Integer id_picture = jsonObject.getInt("id");

                                    Boolean primaryImage = jsonObject.getBoolean("primary_image");
                                    // -1 is kept when an entry has no ordre field.
                                    Integer ordre= -1;
                                    try {
                                        ordre = jsonObject.getInt("ordre");
                                    }catch (Exception ex){}
                                    Integer idPoi = jsonObject.getInt("id_poi");
                                    String name = jsonObject.getString("name");

                                    Picture picture = new Picture(id_picture, primaryImage, ordre, idPoi, name);


                                    picturesActu.add(picture);
                                }


                                // All description and picture entries are passed along, not just
                                // the first.
                                ActuSecrete actuSecrete = new ActuSecrete(idpoi, namepoi, longitudepoi, latitudepoi, adressepoi, videoUrl, descritpionsActu, picturesActu, urlSite);

                                // The app counts as in front when the top activity of the first
                                // running task belongs to this package. This same check is
                                // repeated for each type.
                                boolean isActivityFound = false;
                                ActivityManager activityManager = (ActivityManager)GcmMessageHandler.this.getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
                                if(!services.isEmpty() && services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(GcmMessageHandler.this.getPackageName().toString())){
                                    isActivityFound = true;
                                }
                                // In front, the notification opens the detail screen directly with
                                // the item in the "actuS" extra.
                                if (isActivityFound) {
                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(), ActuDetailActivity.class);

                                    GcmMessageHandler.this.notificationIntent.putExtra("actuS",actuSecrete);

                                } else {

                                    // Otherwise the notification goes through SplashActivity. The
                                    // "from" and "to" extras name the source and the intended
                                    // destination, and the item travels along with them.
                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(),
                                            SplashActivity.class);
                                    GcmMessageHandler.this.notificationIntent.putExtra("from", "notif");
                                    GcmMessageHandler.this.notificationIntent.putExtra("to", "ActuDetailActivity");
                                    GcmMessageHandler.this.notificationIntent.putExtra("actuS",actuSecrete);
                                }

                                createNotification();

                            }else if(typeN == 1){

                                int idpoi = job.getInt("idpoi");
                                String namepoi = job.getString("namepoi");
                                // In this branch the coordinates are read as doubles, while type 3
                                // keeps them as strings, so each entity gets the form its
                                // constructor takes.
                                double longitudepoi = job.getDouble("longitudepoi");
                                double latitudepoi = job.getDouble("latitudepoi");
                                String adressepoi = job.getString("adressepoi");

                                // Unlike type 3, video_url is required here. If it is missing,
                                // JSONException is thrown and no notification is posted for this
                                // message.
                                String videoUrl = job.getString("video_url");


                                String urlSite = job.getString("sitepoi");

                                int subrubrique_id = job.getInt("subrubrique_id");
                                int rank = job.getInt("rank");


                                JSONArray jsonDescritpion = job.getJSONArray("description");
                                List<DescriptionActu> descritpionsDecs = new ArrayList<DescriptionActu>();
                                for (int j = 0; j < jsonDescritpion.length(); j++) {
                                    JSONObject jsonObject = jsonDescritpion.getJSONObject(j);

                                    int id = jsonObject.getInt("id");
                                    int poiId = jsonObject.getInt("poi_id");

                                    int langueId = jsonObject.getInt("langue_id");

                                    String description = jsonObject.getString("description");
                                    String title = jsonObject.getString("title");

                                    DescriptionActu descriptionDec = new DescriptionActu(id, poiId, langueId, description, title);


                                    descritpionsDecs.add(descriptionDec);
                                }



                                JSONArray jsonPictures = job.getJSONArray("pictures");
                                List<Picture> picturesDecs = new ArrayList<Picture>();
                                job.getInt("subrubrique_id");
                                for (int j = 0; j < jsonPictures.length(); j++) {
                                    JSONObject jsonObject = jsonPictures.getJSONObject(j);

                                    Integer id_picture = jsonObject.getInt("id");

                                    Boolean primaryImage = jsonObject.getBoolean("primary_image");
                                    // The picture order is fixed at 0 here. Any ordre field in the
                                    // reply is not read.
                                    Integer ordre= 0;
                                    Integer idPoi = jsonObject.getInt("id_poi");
                                    String name = jsonObject.getString("name");

                                    Picture pictureDec = new Picture(id_picture, primaryImage, ordre, idPoi, name);

                                    picturesDecs.add(pictureDec);
                                }


                              Decouv decou = new Decouv(idpoi, namepoi, longitudepoi, latitudepoi, adressepoi, videoUrl, descritpionsDecs, picturesDecs, urlSite, subrubrique_id, rank);

                                boolean isActivityFound = false;
                                ActivityManager activityManager = (ActivityManager)GcmMessageHandler.this.getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
                                if(!services.isEmpty() && services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(GcmMessageHandler.this.getPackageName().toString())){
                                    isActivityFound = true;
                                }

                                if (isActivityFound) {

                                    // The shared application state is reset to a one-item list at
                                    // position 0, along with its color. Both branches do this, so
                                    // the target screen finds it however it is reached.
                                    AppController appController =
                                            (AppController) getApplication();
                                    appController.positionList = 0;
                                    appController.listDecouv=new ArrayList<>();
                                    appController.listDecouv.add(decou);
                                    appController.colorCode=job.getString("color");

                                    // The same single-item list and color also travel as extras.
                                    // "who" is "list", and "position" and "pos" are both 0.
                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(), DecouvrirDetailActivity.class);

                                    GcmMessageHandler.this.notificationIntent.putExtra("who", "list");
                                    GcmMessageHandler.this.notificationIntent.putExtra("position", 0);
                                    ArrayList<Decouv> list = new ArrayList<Decouv>();
                                    list.add(decou);
                                    GcmMessageHandler.this.notificationIntent.putExtra("list",list);
                                    GcmMessageHandler.this.notificationIntent.putExtra("color", job.getString("color"));
                                    GcmMessageHandler.this.notificationIntent.putExtra("pos", 0);
                                } else {

                                    AppController appController =
                                            (AppController) getApplication();
                                    appController.positionList = 0;
                                    appController.listDecouv=new ArrayList<>();
                                    appController.listDecouv.add(decou);
                                    appController.colorCode=job.getString("color");
                                    // The splash route carries the list and color but not the
                                    // position extras. The position is available only through
                                    // appController.positionList.
                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(),
                                            SplashActivity.class);
                                    GcmMessageHandler.this.notificationIntent.putExtra("from", "notif");
                                    GcmMessageHandler.this.notificationIntent.putExtra("to", "DecouvrirDetailActivity");
                                    ArrayList<Decouv> list = new ArrayList<Decouv>();
                                    list.add(decou);
                                    GcmMessageHandler.this.notificationIntent.putExtra("list",list);
                                    GcmMessageHandler.this.notificationIntent.putExtra("color", job.getString("color"));
                                }

                                createNotification();
                            }else {
                                // The title and description come from the first description entry
                                // only. An empty array throws JSONException and the notification
                                // is dropped.
                                JSONArray jarr = job.getJSONArray("description");
                                JSONObject desJobj = jarr.getJSONObject(0);
                                String urlVideo = "";
                                // isNull is true both for a missing key and for JSON null, and
                                // either case leaves the video URL empty.
                                if (!job.isNull("video_url")) {
                                    urlVideo = job.getString("video_url");
                                }
                                String rating;
                                // A JSON null rating reads back as the text "null". It is mapped
                                // to "0" so that Float.parseFloat below gets a number. For
                                // example, a rating of null becomes 0.0.
                                if (job.getString("rating").equals("null")) {
                                    rating = "0";
                                } else {
                                    rating = job.getString("rating");
                                }


                                List<Pictures> picName = new ArrayList<Pictures>();
                                // With no pictures field, or a null one, the list stays empty and
                                // POI2 gets no images.
                                if (!job.isNull("pictures")) {
                                    JSONArray jarr2 = job.getJSONArray("pictures");
                                    for (int p = 0; p < jarr2.length(); p++) {
                                        JSONObject picJobj = jarr2.getJSONObject(p);
                                        Pictures image = new Pictures();

                                        int idPOIImg = picJobj.getInt("id_poi");
                                        String nameImg = picJobj.getString("name");
                                        Boolean primary = picJobj.getBoolean("primary_image");
                                        // This stays 0 when the picture has no ordre field.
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
                                // Every field passed here except the picture list is required. A
                                // missing idpoi, telpoi, mailpoi or rating_total, for example,
                                // aborts this notification.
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
                                        Float.parseFloat(rating),
                                        job.getInt("rating_total"));

                                poi.setColor(job.getString("color"));
                                poi.setUrlVideo(urlVideo);
                                Promotion promo = new Promotion();

                                // Getting Promo JSON object node
                                if (!job.isNull("promotions")) {
                                    // A promotion is attached only when the field is present and
                                    // not null. Its title and description come from the first
                                    // description entry.
                                    JSONObject promoObj = job.getJSONObject("promotions");
                                    String date_debut = promoObj.getString("datedebut");
                                    String date_fin = promoObj.getString("datefin");
                                    String code_promo = promoObj.getString("code");

                                    JSONArray descPromoArray = promoObj.getJSONArray("description");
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

                                boolean isActivityFound = false;
                                ActivityManager activityManager = (ActivityManager)GcmMessageHandler.this.getSystemService(ACTIVITY_SERVICE);
                                List<ActivityManager.RunningTaskInfo> services = activityManager.getRunningTasks(Integer.MAX_VALUE);
                                if(!services.isEmpty() && services.get(0).topActivity.getPackageName().toString().equalsIgnoreCase(GcmMessageHandler.this.getPackageName().toString())){
                                    isActivityFound = true;
                                }

                                // The color is passed separately as "code_couleur" in both
                                // branches, next to the POI that also carries it.
                                if (isActivityFound) {
                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(), POIItemActivity2.class);

                                    GcmMessageHandler.this.notificationIntent.putExtra("poi", poi);
                                    GcmMessageHandler.this.notificationIntent.putExtra("code_couleur", poi.getColor());
                                } else {

                                    GcmMessageHandler.this.notificationIntent = new Intent(
                                            GcmMessageHandler.this.getApplicationContext(),
                                            SplashActivity.class);
                                    GcmMessageHandler.this.notificationIntent.putExtra("from", "notif");
                                    GcmMessageHandler.this.notificationIntent.putExtra("to", "POIItemActivity2");
                                    GcmMessageHandler.this.notificationIntent.putExtra("poi", poi);
                                    GcmMessageHandler.this.notificationIntent.putExtra("code_couleur", poi.getColor());
                                }

                                createNotification();
                            }
                        } catch (JSONException e) {
                            // On a parse failure the error is only logged. No notification is
                            // posted, and control still reaches the release below.
                            e.printStackTrace();
                        }
                        // Placed after the try/catch so the wake lock is released whether or not
                        // parsing succeeded.
                        WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);

                    }

                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error posts nothing and only releases the wake lock, so a
                // failed fetch stays silent.
                WakefulBroadcastReceiver.completeWakefulIntent(wakefulIntent);
            }
        });
        // The request goes on the application-wide queue, so it outlives this service's worker
        // thread and the return from onHandleIntent.
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }



}
