/*
 * Static helpers for an Android app: checking email text, setting an asset font, copying streams,
 * testing network state, and above all turning a configuration JSON document into a Configurations
 * object. That object holds splash images, a date, languages, and regions with their descriptions,
 * layouts, rubriques and titles. The configuration text comes from a server response, a local file
 * or a bundled asset. writeJsonConfig and readJsonConfig store and reload it,
 * readJsonFileAssestsConfig reads the bundled copy, and either parse method turns the text into
 * objects. Other helpers find a downloaded map tile file, read the device id, choose the interface
 * language, format a timestamp and count calendar events.
 */
package tn.orange.tunisiepassion.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.Layout;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.Title;

public class Utils {
    static String reponse = null;
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
                            + "\\@"
                            + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
                            + "(" + "\\."
                            + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}"
                            + ")+"
            );

    /**
     * Matches the entire string against EMAIL_ADDRESS_PATTERN, so leading or trailing spaces make
     * the check fail.
     */
    public static boolean checkEmail(String email) {
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Loads the Helvetica face from the app's assets folder on every call and applies it to the
     * given view.
     */
    public static void changeFont(AssetManager assets, TextView txt) {
        Typeface font = Typeface.createFromAsset(assets, "fonts/helvetica.ttf");
        txt.setTypeface(font);
    }

    public static void changeFont(AssetManager assets, Button btn) {
    }

    public static void changeFontBold(AssetManager assets, TextView txt) {
    }

    public static void changeFontBold(AssetManager assets, Button btn) {
    }

    /**
     * Copies in chunks of up to 1024 bytes until read() returns -1. Neither stream is closed, so
     * closing them stays the caller's job. Any exception ends the copy silently, which can leave
     * os holding only part of the data.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte[] bytes = new byte[buffer_size];
            while (true) {
                // count can be smaller than the buffer size, so only the first count bytes are
                // written.
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    return;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns true only when there is an active network that reports itself both available and
     * connected. It needs the network-state permission for the ConnectivityManager call to
     * succeed.
     */
    public static boolean checkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null check comes first, so the later calls on getActiveNetworkInfo() run only when a
        // network object exists.
        if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a Configuration from the server's JSON. The top-level keys "splash", "date",
     * "langues" and "regions" must all be present. Inside each region, "id", "longitude",
     * "latitude", "pays_id", "img", "created_at", "updated_at", "descriptions_regions" and
     * "layout" are required. Any missing required key or unparseable text throws a JSONException,
     * which is caught. In that case the empty Configurations is returned, because its setters run
     * only after all parsing succeeds.
     */
    public static Configurations parseMasterConfiguration(String jsonResponse) {
        //tab des splash
        ArrayList<String> images;
        ArrayList<Region_nv> regions = new ArrayList<Region_nv>();
        Configurations config = new Configurations();
        try {
            JSONObject response = new JSONObject(jsonResponse);
            images = new ArrayList<String>();
            // Each splash entry contributes only its "image" string, in array order.
            JSONArray jsonArraySplash = response.getJSONArray("splash");
            for (int i = 0; i < jsonArraySplash.length(); i++) {
                //recup l'objet
                JSONObject jsonObjSplash = jsonArraySplash.getJSONObject(i);
                String img_splash = jsonObjSplash.getString("image");
                images.add(img_splash);
            }
            //recuperation  de la date
            String date = response.getString("date");
            //recuperation des langues
            ArrayList<Langue_nv> langues = new ArrayList<>();
            JSONArray jsonArrayLangues = response.getJSONArray("langues");
            // Unlike parseJsonFileLocalConfig, each language key here is optional. A missing id
            // becomes 0, and a missing code, title or image becomes a single space, so a language
            // entry never makes the parse fail.
            for (int i = 0; i < jsonArrayLangues.length(); i++) {
                Langue_nv langue = new Langue_nv();
                //recup l'objet
                JSONObject jsonObjLangue = jsonArrayLangues.getJSONObject(i);
                int langue_id = 0;
                String langue_code = " ";
                String langue_name = " ";
                String image_lng = " ";
                if (jsonObjLangue.has("id")) {
                    langue_id = jsonObjLangue.getInt("id");
                }
                if (jsonObjLangue.has("code")) {
                    langue_code = jsonObjLangue.getString("code");
                }

                if (jsonObjLangue.has("titre")) {
                    langue_name = jsonObjLangue.getString("titre");
                }
                if (jsonObjLangue.has("image")) {
                    image_lng = jsonObjLangue.getString("image");
                }
                langue.setIdlng(langue_id);
                langue.setCodelng(langue_code);
                langue.setNamelng(langue_name);
                langue.setImglng(image_lng);

                langues.add(langue);
            }
            //Parse regions
            JSONArray jsonArrayRegions = response.getJSONArray("regions");
            for (int i = 0; i < jsonArrayRegions.length(); i++) {
                Region_nv region = new Region_nv();
                //recup l'objet
                JSONObject jsonObjRegion = jsonArrayRegions.getJSONObject(i);
                int idRegion = jsonObjRegion.getInt("id");
                double longitude = jsonObjRegion.getDouble("longitude");
                double latitude = jsonObjRegion.getDouble("latitude");
                int pays_id = jsonObjRegion.getInt("pays_id");
                String url_img = jsonObjRegion.getString("img");
                String createdAtRegion = jsonObjRegion.getString("created_at");
                String updatedAtRegion = jsonObjRegion.getString("updated_at");
                region.setId(idRegion);
                region.setLongitude(longitude);
                region.setLatitude(latitude);
                region.setPays_id(pays_id);
                region.setImg(url_img);
                region.setCreated_at(createdAtRegion);
                region.setUpdated_at(updatedAtRegion);

                // parsing description Region
                List<Description> descriptions = new ArrayList<Description>();
                // Each description takes its id, language id, name and text from its own entry.
                // Its created_at and updated_at, however, are read from the enclosing region
                // object.
                JSONArray jsonArrayDescriptions = jsonObjRegion.getJSONArray("descriptions_regions");
                for (int j = 0; j < jsonArrayDescriptions.length(); j++) {
                    Description description_region = new Description();
                    JSONObject jsonObjDesc = jsonArrayDescriptions.getJSONObject(j);
                    int id = jsonObjDesc.getInt("id");
                    int id_lang = jsonObjDesc.getInt("langue_id");
                    String title = jsonObjDesc.getString("nom");
                    String description = jsonObjDesc.getString("description");
                    String createdAtDesc = jsonObjRegion.getString("created_at");
                    String updatedAtDesc = jsonObjRegion.getString("updated_at");

                    description_region.setId(id);
                    description_region.setId_lang(id_lang);
                    description_region.setTitle(title);
                    description_region.setDescription(description);
                    description_region.setCreated_at(createdAtDesc);
                    description_region.setUpdated_at(updatedAtDesc);

                    descriptions.add(description_region);
                }
                region.setDescriptions(descriptions);

                //parsing layout
                Layout layout = new Layout();
                int id = 0;
                String name = null;
                int size = 0;
                String createdAtLayout = null;
                String updatedAtLayout = null;
                // getJSONObject throws if "layout" is missing or is not an object, so every region
                // needs one.
                JSONObject jsonObjLayout = jsonObjRegion.getJSONObject("layout");
                // Runs once per key of the layout object, and each pass reads the same keys and
                // rebuilds the rubrique list from scratch. The layout therefore ends up with the
                // values of the last pass. An empty layout object skips the body entirely, leaving
                // the Layout at its defaults with no rubriques set.
                for (int k = 0; k < jsonObjLayout.length(); k++) {
                    if (jsonObjLayout.has("id")) {
                        id = jsonObjLayout.getInt("id");
                    }
                    if (jsonObjLayout.has("name")) {
                        name = jsonObjLayout.getString("name");
                    }
                    if (jsonObjLayout.has("taille")) {
                        size = jsonObjLayout.getInt("taille");
                    }
                    if (jsonObjLayout.has("created_at")) {
                        createdAtLayout = jsonObjLayout.getString("created_at");
                    }

                    if (jsonObjLayout.has("updated_at")) {
                        updatedAtLayout = jsonObjLayout.getString("updated_at");
                    }
                    layout.setId(id);
                    layout.setName(name);
                    layout.setSize(size);
                    layout.setCreated_at(createdAtLayout);
                    layout.setUpdated_at(updatedAtLayout);

                    //parsing rubriques
                    List<Rubrique> rubriques = new ArrayList<Rubrique>();
                    // These holders are declared outside the rubrique loop, so a rubrique that
                    // lacks a key inherits the value from the previous rubrique instead of the
                    // default. For example, if only the first rubrique has "color":"#fff", the
                    // second rubrique also gets "#fff".
                    int id_rub = 0;
                    String url_img_rub = null;
                    String code_couleur = null;
                    int position = 0;
                    int type_affichage = 0;
                    String createdAtRub = null;
                    String updatedAtRub = null;
                    // "rubriques" is required inside the layout; if it is missing, the
                    // JSONException aborts the whole parse.
                    JSONArray jsonArrayRubriques = jsonObjLayout.getJSONArray("rubriques");
                    for (int x = 0; x < jsonArrayRubriques.length(); x++) {
                        Rubrique rubrique = new Rubrique();
                        JSONObject jsonObjRub = jsonArrayRubriques.getJSONObject(x);

                        if (jsonObjRub.has("id")) {
                            id_rub = jsonObjRub.getInt("id");
                        }
                        if (jsonObjRub.has("url_image")) {
                            url_img_rub = jsonObjRub.getString("url_image");
                        }
                        if (jsonObjRub.has("color")) {
                            code_couleur = jsonObjRub.getString("color");
                        }
                        if (jsonObjRub.has("position")) {
                            position = jsonObjRub.getInt("position");
                        }
                        if (jsonObjRub.has("type")) {
                            type_affichage = jsonObjRub.getInt("type");
                        }
                        if (jsonObjRub.has("created_at")) {
                            createdAtRub = jsonObjRub.getString("created_at");
                        }
                        if (jsonObjRub.has("updated_at")) {
                            updatedAtRub = jsonObjRub.getString("updated_at");
                        }

                        rubrique.setId(id_rub);
                        rubrique.setUrl_img(url_img_rub);
                        rubrique.setCouleur(code_couleur);
                        rubrique.setPosition(position);
                        rubrique.setType_affichage(type_affichage);
                        rubrique.setCreated_at(createdAtRub);
                        rubrique.setUpdated_at(updatedAtRub);

                        //parse le titre de la rubrique
                        List<Title> titles = new ArrayList<Title>();
                        // As with rubriques, these values carry over between titles of the same
                        // rubrique when a key is absent. They are reset to 0 or null for each new
                        // rubrique.
                        int id_title_rub = 0;
                        int id_lang_rub = 0;
                        String title_rub = null;
                        String createdAtTitleRub = null;
                        String updatedAtTitleRub = null;
                        // Each rubrique must have a "titles" array, or the whole parse fails.
                        JSONArray jsonArrayTitles = jsonObjRub.getJSONArray("titles");
                        for (int v = 0; v < jsonArrayTitles.length(); v++) {
                            Title titre = new Title();
                            JSONObject jsonObjtitle = jsonArrayTitles.getJSONObject(v);
                            if (jsonObjtitle.has("id")) {
                                id_title_rub = jsonObjtitle.getInt("id");
                            }
                            if (jsonObjtitle.has("langue_id")) {
                                id_lang_rub = jsonObjtitle.getInt("langue_id");
                            }
                            if (jsonObjtitle.has("nom")) {
                                title_rub = jsonObjtitle.getString("nom");
                            }
                            if (jsonObjtitle.has("created_at")) {
                                createdAtTitleRub = jsonObjtitle.getString("created_at");
                            }
                            if (jsonObjtitle.has("updated_at")) {
                                updatedAtTitleRub = jsonObjtitle.getString("updated_at");
                            }


                            titre.setId(id_title_rub);
                            titre.setId_lang(id_lang_rub);
                            titre.setTitle(title_rub);
                            titre.setCreated_at(createdAtTitleRub);
                            titre.setUpdated_at(updatedAtTitleRub);

                            titles.add(titre);
                        }
                        rubrique.setTitles(titles);
                        rubriques.add(rubrique);
                    }
                    layout.setRubriques(rubriques);
                }
                region.setLayout(layout);

                regions.add(region);

            }
            config.setImgSplash(images);
            config.setDate(date);
            config.setLangues(langues);
            config.setRegions(regions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    //local configuration
    public static void writeJsonConfig(File file, String json) {
        // Creates the file if needed and then overwrites its contents, because FileWriter opens
        // without append. The parent directory must already exist, or createNewFile throws an
        // IOException, which is only logged.
        try {
            if (!file.exists()) {  // if the file does not exist
                file.createNewFile(); // create it
            }

            FileWriter fw = new FileWriter(file.getAbsoluteFile());
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(json);
            // Closing the BufferedWriter flushes its buffer; without this step the text could stay
            // unwritten.
            bw.close();

            System.out.println("Done");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file line by line and joins the lines without separators, since readLine drops
     * line endings. For example, a file holding "{", "\"a\":1" and "}" on three lines yields
     * "{\"a\":1}". A missing or unreadable file is logged, and the method returns whatever was
     * read so far, which is "" if nothing was read.
     */
    public static String readJsonConfig(File file) {
        StringBuffer sb = new StringBuffer();
        try {
            BufferedReader br = new BufferedReader(new FileReader(file));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();

    }

    /**
     * Behaves like readJsonConfig but reads a path relative to the assets folder. The finally
     * block closes the reader even if reading fails partway. A missing asset makes open() throw,
     * and the method then returns "".
     */
    public static String readJsonFileAssestsConfig(AssetManager manager, String file) {
        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(manager.open(file)));
            String temp;
            while ((temp = br.readLine()) != null) {
                sb.append(temp);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Parses the same layout as parseMasterConfiguration with the same rules and the same
     * carry-over of missing rubrique and title values. The one difference is that every language
     * entry must have "id", "code", "titre" and "image". If any is missing, the JSONException is
     * caught and an empty Configurations is returned.
     */
    public static Configurations parseJsonFileLocalConfig(String myjsonstring) {
        //tab des splash
        ArrayList<String> images;
        ArrayList<Region_nv> regions = new ArrayList<Region_nv>();
        Configurations config = new Configurations();
        try {
            JSONObject response = new JSONObject(myjsonstring);
            images = new ArrayList<String>();
            JSONArray jsonArraySplash = response.getJSONArray("splash");
            for (int i = 0; i < jsonArraySplash.length(); i++) {
                //recup l'objet
                JSONObject jsonObjSplash = jsonArraySplash.getJSONObject(i);
                String img_splash = jsonObjSplash.getString("image");
                images.add(img_splash);
            }
            //recuperation  de la date
            String date = response.getString("date");
            //recuperation des langues
            ArrayList<Langue_nv> langues = new ArrayList<>();
            JSONArray jsonArrayLangues = response.getJSONArray("langues");
            for (int i = 0; i < jsonArrayLangues.length(); i++) {
                Langue_nv langue = new Langue_nv();
                //recup l'objet
                JSONObject jsonObjLangue = jsonArrayLangues.getJSONObject(i);
                // A language entry missing any of these four keys makes getInt or getString throw,
                // which aborts the entire configuration parse.
                int langue_id = jsonObjLangue.getInt("id");
                String langue_code = jsonObjLangue.getString("code");
                String langue_name = jsonObjLangue.getString("titre");
                String image_lng = jsonObjLangue.getString("image");
                langue.setIdlng(langue_id);
                langue.setCodelng(langue_code);
                langue.setNamelng(langue_name);
                langue.setImglng(image_lng);

                langues.add(langue);
            }
            //Parse regions
            JSONArray jsonArrayRegions = response.getJSONArray("regions");
            for (int i = 0; i < jsonArrayRegions.length(); i++) {
                Region_nv region = new Region_nv();
                //recup l'objet

                JSONObject jsonObjRegion = jsonArrayRegions.getJSONObject(i);
                int idRegion = jsonObjRegion.getInt("id");
                double longitude = jsonObjRegion.getDouble("longitude");
                double latitude = jsonObjRegion.getDouble("latitude");
                int pays_id = jsonObjRegion.getInt("pays_id");
                String url_img = jsonObjRegion.getString("img");
                String createdAtRegion = jsonObjRegion.getString("created_at");
                String updatedAtRegion = jsonObjRegion.getString("updated_at");
                region.setId(idRegion);
                region.setLongitude(longitude);
                region.setLatitude(latitude);
                region.setPays_id(pays_id);
                region.setImg(url_img);
                region.setCreated_at(createdAtRegion);
                region.setUpdated_at(updatedAtRegion);

                // parsing description Region
                List<Description> descriptions = new ArrayList<Description>();
                JSONArray jsonArrayDescriptions = jsonObjRegion.getJSONArray("descriptions_regions");
                for (int j = 0; j < jsonArrayDescriptions.length(); j++) {
                    Description description_region = new Description();
                    JSONObject jsonObjDesc = jsonArrayDescriptions.getJSONObject(j);
                    int id = jsonObjDesc.getInt("id");
                    int id_lang = jsonObjDesc.getInt("langue_id");
                    String title = jsonObjDesc.getString("nom");
                    String description = jsonObjDesc.getString("description");
                    // As in the server parser, the description timestamps come from the region
                    // object, not from the description entry.
                    String createdAtDesc = jsonObjRegion.getString("created_at");
                    String updatedAtDesc = jsonObjRegion.getString("updated_at");

                    description_region.setId(id);
                    description_region.setId_lang(id_lang);
                    description_region.setTitle(title);
                    description_region.setDescription(description);
                    description_region.setCreated_at(createdAtDesc);
                    description_region.setUpdated_at(updatedAtDesc);

                    descriptions.add(description_region);
                }
                region.setDescriptions(descriptions);

                //parsing layout
                Layout layout = new Layout();
                int id = 0;
                String name = null;
                int size = 0;
                String createdAtLayout = null;
                String updatedAtLayout = null;
                JSONObject jsonObjLayout = jsonObjRegion.getJSONObject("layout");
                // The loop repeats once per layout key and rebuilds the same layout and rubriques
                // each time. An empty layout object leaves the Layout with its default values.
                for (int k = 0; k < jsonObjLayout.length(); k++) {
                    if (jsonObjLayout.has("id")) {
                        id = jsonObjLayout.getInt("id");
                    }
                    if (jsonObjLayout.has("name")) {
                        name = jsonObjLayout.getString("name");
                    }
                    if (jsonObjLayout.has("taille")) {
                        size = jsonObjLayout.getInt("taille");
                    }
                    if (jsonObjLayout.has("created_at")) {
                        createdAtLayout = jsonObjLayout.getString("created_at");
                    }

                    if (jsonObjLayout.has("updated_at")) {
                        updatedAtLayout = jsonObjLayout.getString("updated_at");
                    }
                    layout.setId(id);
                    layout.setName(name);
                    layout.setSize(size);
                    layout.setCreated_at(createdAtLayout);
                    layout.setUpdated_at(updatedAtLayout);

                    //parsing rubriques
                    List<Rubrique> rubriques = new ArrayList<Rubrique>();
                    int id_rub = 0;
                    String url_img_rub = null;
                    String code_couleur = null;
                    int position = 0;
                    int type_affichage = 0;
                    String createdAtRub = null;
                    String updatedAtRub = null;
                    JSONArray jsonArrayRubriques = jsonObjLayout.getJSONArray("rubriques");
                    for (int x = 0; x < jsonArrayRubriques.length(); x++) {
                        Rubrique rubrique = new Rubrique();
                        JSONObject jsonObjRub = jsonArrayRubriques.getJSONObject(x);

                        if (jsonObjRub.has("id")) {
                            id_rub = jsonObjRub.getInt("id");
                        }
                        if (jsonObjRub.has("url_image")) {
                            url_img_rub = jsonObjRub.getString("url_image");
                        }
                        if (jsonObjRub.has("color")) {
                            code_couleur = jsonObjRub.getString("color");
                        }
                        if (jsonObjRub.has("position")) {
                            position = jsonObjRub.getInt("position");
                        }
                        if (jsonObjRub.has("type")) {
                            type_affichage = jsonObjRub.getInt("type");
                        }
                        if (jsonObjRub.has("created_at")) {
                            createdAtRub = jsonObjRub.getString("created_at");
                        }
                        if (jsonObjRub.has("updated_at")) {
                            updatedAtRub = jsonObjRub.getString("updated_at");
                        }

                        rubrique.setId(id_rub);
                        rubrique.setUrl_img(url_img_rub);
                        rubrique.setCouleur(code_couleur);
                        rubrique.setPosition(position);
                        rubrique.setType_affichage(type_affichage);
                        rubrique.setCreated_at(createdAtRub);
                        rubrique.setUpdated_at(updatedAtRub);

                        //parse le titre de la rubrique
                        List<Title> titles = new ArrayList<Title>();
                        int id_title_rub = 0;
                        int id_lang_rub = 0;
                        String title_rub = null;
                        String createdAtTitleRub = null;
                        String updatedAtTitleRub = null;
                        JSONArray jsonArrayTitles = jsonObjRub.getJSONArray("titles");
                        for (int v = 0; v < jsonArrayTitles.length(); v++) {
                            Title titre = new Title();
                            JSONObject jsonObjtitle = jsonArrayTitles.getJSONObject(v);
                            if (jsonObjtitle.has("id")) {
                                id_title_rub = jsonObjtitle.getInt("id");
                            }
                            if (jsonObjtitle.has("langue_id")) {
                                id_lang_rub = jsonObjtitle.getInt("langue_id");
                            }
                            if (jsonObjtitle.has("nom")) {
                                title_rub = jsonObjtitle.getString("nom");
                            }
                            if (jsonObjtitle.has("created_at")) {
                                createdAtTitleRub = jsonObjtitle.getString("created_at");
                            }
                            if (jsonObjtitle.has("updated_at")) {
                                updatedAtTitleRub = jsonObjtitle.getString("updated_at");
                            }

                            titre.setId(id_title_rub);
                            titre.setId_lang(id_lang_rub);
                            titre.setTitle(title_rub);
                            titre.setCreated_at(createdAtTitleRub);
                            titre.setUpdated_at(updatedAtTitleRub);

                            titles.add(titre);
                        }
                        rubrique.setTitles(titles);
                        rubriques.add(rubrique);
                    }
                    layout.setRubriques(rubriques);
                }
                region.setLayout(layout);

                regions.add(region);

            }
            config.setImgSplash(images);
            config.setDate(date);
            config.setLangues(langues);
            config.setRegions(regions);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * File representing the local copy of the .MBTiles file.
     */
    public static File mbTileFile(String url) {
        // Resolves url as a path under the app-specific external Downloads directory, through the
        // application instance. getExternalFilesDir can return null when external storage is
        // unavailable; the File constructor then treats url as a path on its own.
        File mbTilesDir = new File(AppController.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), url);
        // A file that does not exist always yields null.
        if ((mbTilesDir != null) && mbTilesDir.exists()) {


            // Check whether a recorded download for this file has completed.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
            // The key combines "download_" with the url. If no id was stored, the default -1 skips
            // the status check, so any existing file is returned as-is.
            long id = preferences.getLong("download_" + url, -1);
            if (id != -1) {


                DownloadManager dm = (DownloadManager) AppController.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
                // A file with a recorded download id is returned only if the DownloadManager row
                // for that id exists and its status is STATUS_SUCCESSFUL. A pending, failed or
                // forgotten download makes the result null.
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(id));
                if (c == null || !c.moveToFirst()
                        || c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_SUCCESSFUL) {
                    // Download unknown or not finished yet.
                    mbTilesDir = null;
                }
            }
        } else {
            mbTilesDir = null;
        }
        return mbTilesDir;
    }

    /**
     * Returns the value of TelephonyManager.getDeviceId(), which requires the phone-state
     * permission. On devices without telephony it can be null.
     */
    public static String getIMEI(Context context) {
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }

    /**
     * Uses the device locale's language unless the user has changed the language in
     * AppPreferences, in which case the stored code is used. It then maps the result onto the
     * seven supported codes ar, de, en, fr, it, ru and zh. For example, a device in Spanish ("es")
     * with no stored choice gets "en", while one in French gets "fr".
     */
    public static String getUserLanguage(Context context) {
        String lang;
        AppPreferences appPrefs = new AppPreferences(context);
        if (!appPrefs.isLanguageChanged()) {
            lang = Locale.getDefault().getLanguage();
        } else {
            lang = appPrefs.getUser_code_lang();
        }
        // A switch on a String throws NullPointerException for null, so the stored language code
        // must not be null once a change is recorded.
        switch (lang) {
            case "ar": {
                return "ar";
            }
            case "de": {
                return "de";
            }
            case "en": {
                return "en";
            }
            case "fr": {
                return "fr";
            }
            case "it": {
                return "it";
            }
            case "ru": {
                return "ru";
            }
            case "zh": {
                return "zh";
            }
            // Any code outside the supported set falls back to English.
            default: {
                return "en";
            }
        }
    }

    /**
     * Formats an epoch time in milliseconds as day-month-year with a 12-hour clock and no AM/PM
     * marker, in the device's default time zone. For example, 0 in a UTC zone gives "01-01-1970
     * 12:00:00", because hh shows hour 0 as 12. As a result, morning and afternoon times look the
     * same.
     */
    public static String getDate(long milliSeconds) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

    /**
     * Queries the calendar provider's events table for the _id column only, copies every id into a
     * list and returns the list's size. The result is the number of event rows visible to the app,
     * and the query requires calendar read permission. Each call opens its own cursor and does not
     * reuse an earlier one.
     */
    public static int getIdsCountFromCalendarEvent(Context context) {
        ArrayList<String> list_ids = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.android.calendar/events"),
                new String[]{"_id"}, null, null, null);
        // Positions the cursor on the first row. For an empty result the count is 0, so the loop
        // body never reads from the cursor.
        cursor.moveToFirst();
        // fetching all events
        String[] CNames = new String[cursor.getCount()];
        for (int i = 0; i < CNames.length; i++) {
            // Column 0 is _id, the single column requested in the projection.
            list_ids.add(cursor.getString(0));
            cursor.moveToNext();
        }
        return list_ids.size();
    }
}
