/*
 * Wraps one private SharedPreferences file named USER_PREFS. Each getter reads a single key with a
 * hard-coded default, and each setter writes through one shared editor and commits right away.
 * Most keys live in instance string fields. A few, such as "version", "rateValue", "totalRate" and
 * "pos", are inline literals.
 */
package tn.orange.tunisiepassion.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {


    private static final String USER_PREFS = "USER_PREFS" ;
    private SharedPreferences appSharedPrefs;
    /**
     * Created once in the constructor and reused by every setter; each setter calls commit(), so
     * each write is stored synchronously before the setter returns.
     */
    private SharedPreferences.Editor prefsEditor;

    /**
     * These field values are the stored key names; renaming one makes previously saved values
     * unreachable under the new key.
     */
    private String user_lang = "user_lang_prefs";
    private String flag_lang = "flag_lang_prefs";
    private String user_code_lang = "user_code_lang_prefs";
    private String user_geofencing = "user_geofencing_prefs";
    private String show_demo = "user_demo_prefs";
    private String user_change_lang = "user_change_lang_prefs";
    private String user_change_config = "user_change_config_prefs";
    private String user_init_geofence = "user_init_geofence";
    private String user_geofencing_date = "user_geofencing_prefs_date";
    private String user_notif = "user_notif";
    //free events prefs
    private String cinema = "cinema_prefs";
    private String theatre = "theatre_prefs";
    private String musique = "musique_prefs";
    private String livres = "livres_prefs";
    private String soirees = "soirees_prefs";
    private String expos = "expos_prefs";
    private String rencontre = "rencontre_prefs";

    private String user_current_geofencing = "user_current_geofencing_prefs";
    private String name_user="name_user";
    private String tel_user="tel_user";
    private String mail_user="mail_user";

    public  AppPreferences(Context context){
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public String getUser_current_geofencing() {
        // Returns the literal "unknow" when nothing is stored, so callers testing for absence must
        // compare against that exact string.
        return appSharedPrefs.getString(user_current_geofencing, "unknow");
    }


    public void setUser_current_geofencing(String _user_geofencing) {
        prefsEditor.putString(user_current_geofencing, _user_geofencing).commit();
    }

    public String getUser_geofencing_date() {
        return appSharedPrefs.getString(user_geofencing_date, "");
    }

    public void setName_user(String _name_user) {
        prefsEditor.putString(name_user, _name_user).commit();
    }
    /**
     * Lowercase getter paired with setName_user; both use the "name_user" key, and an empty string
     * means unset.
     */
    public String getname_user() {
        return appSharedPrefs.getString(name_user, "");
    }


    public void setMail_user(String _mail_user) {
        prefsEditor.putString(mail_user, _mail_user).commit();
    }
    public String gettel_user() {
        return appSharedPrefs.getString(tel_user, "");
    }

    public void settel_user(String _tel_user) {
        prefsEditor.putString(tel_user, _tel_user).commit();
    }
    public String getmail_user() {
        return appSharedPrefs.getString(mail_user, "");
    }
    public void setUser_geofencing_date(String _user_geofencing_date) {
        prefsEditor.putString(user_geofencing_date, _user_geofencing_date).commit();
    }

    public boolean getUser_notif() {
        return appSharedPrefs.getBoolean(user_notif, false);
    }


    public void setUser_notif(boolean isChecked) {
        prefsEditor.putBoolean(user_notif, isChecked).commit();
    }
    public String getAppVersion() {
        // Defaults to "v2" when no version has been saved.
        return appSharedPrefs.getString("version", "v2");
    }


    public void setAppVersion(String version) {
        prefsEditor.putString("version", version).commit();
    }
    public float getUserRate() {
        return appSharedPrefs.getFloat("rateValue", 0);
    }


    public void setUserRate(float rate) {
        prefsEditor.putFloat("rateValue", rate).commit();
    }
    public int getTotalRate() {
        // -1 distinguishes "never set" from a stored count of zero.
        return appSharedPrefs.getInt("totalRate", -1);
    }

    public void setTotalRate(int nbrRate) {
        prefsEditor.putInt("totalRate", nbrRate).commit();
    }
    public int getCurrentPosition() {
        // -1 when no position has been stored.
        return appSharedPrefs.getInt("pos", -1);
    }
    public void setCurrentPosition(int pos) {
        prefsEditor.putInt("pos", pos).commit();
    }




    public boolean isConfigChanged() {
        return appSharedPrefs.getBoolean(user_change_config, false);
    }


    public void setConfigChanged(boolean config_change) {
        prefsEditor.putBoolean(user_change_config, config_change).commit();
    }




    public String getFlag_lang() {
        return appSharedPrefs.getString(flag_lang, "");
    }

    public void setFlag_lang(String _flag_lang) {
        prefsEditor.putString(flag_lang, _flag_lang).commit();
    }

    public int getUser_lang() {
        // Defaults to 14 when no language index has been saved.
        return appSharedPrefs.getInt(user_lang, 14);
    }

    public void setUser_lang(int _user_lang) {
        prefsEditor.putInt(user_lang, _user_lang).commit();
    }
    public String getUser_code_lang() {
        // Defaults to the literal "unkown" when no code is stored.
        return appSharedPrefs.getString(user_code_lang, "unkown");
    }

    public void setUser_code_lang(String _user_code_lang) {
        prefsEditor.putString(user_code_lang, _user_code_lang).commit();
    }

    public  boolean isGeofenceInitialized(){
        return appSharedPrefs.getBoolean(user_init_geofence,false);
    }

    /**
     * One-way flag: it only ever writes true, and nothing in this class clears it.
     */
    public void setGeofenceInitialized(){
        prefsEditor.putBoolean(user_init_geofence,true).commit();
    }

    public  boolean isLanguageChanged(){
        return appSharedPrefs.getBoolean(user_change_lang,false);
    }

    /**
     * Like setGeofenceInitialized, it only sets the flag to true.
     */
    public void setLanguageChanged(){
        prefsEditor.putBoolean(user_change_lang,true).commit();
    }
    public boolean getUser_geofencing() {
        return appSharedPrefs.getBoolean(user_geofencing, false);
    }


    public void setUser_geofencing(boolean _user_geofencing) {
        prefsEditor.putBoolean(user_geofencing, _user_geofencing).commit();
    }

    public boolean get_demo() {
        return appSharedPrefs.getBoolean(show_demo, false);
    }


    public void set_demo(boolean _user_demo) {
        prefsEditor.putBoolean(show_demo, _user_demo).commit();
    }

    public boolean getCinema() {
    // Defaults to true, unlike every other event-category flag here (which default to false), so
    // cinema is enabled before the user chooses.
    return appSharedPrefs.getBoolean(cinema, true);
    }

    public void setCinema(boolean _cinema) {
    prefsEditor.putBoolean(cinema, _cinema).commit();
    }

    public boolean getTheatre() {
        return appSharedPrefs.getBoolean(theatre, false);
    }

    public void setTheatre(boolean _theatre) {
        prefsEditor.putBoolean(theatre, _theatre).commit();
    }

    public boolean getMusique() {
        return appSharedPrefs.getBoolean(musique, false);
    }

    public void setMusique(boolean _musique) {
        prefsEditor.putBoolean(musique, _musique).commit();
    }
    /**
     * Reads the "soirees_prefs" key written by setSoiree below.
     */
    public boolean getSoiree() {
        return appSharedPrefs.getBoolean(soirees, false);
    }
    /**
     * Reads the key written by setRencontre at the end of the class.
     */
    public boolean getRencontre() {
        return appSharedPrefs.getBoolean(rencontre, false);
    }

    public void setSoiree(boolean _soiree) {
        prefsEditor.putBoolean(soirees, _soiree).commit();
    }

    public boolean getExpos() {
        return appSharedPrefs.getBoolean(expos, false);
    }

    public void setExpos(boolean _expos) {
        prefsEditor.putBoolean(expos, _expos).commit();
    }

    public boolean getLivres() {
        return appSharedPrefs.getBoolean(livres, false);
    }

    public void setLivres(boolean _livres) {
        prefsEditor.putBoolean(livres, _livres).commit();
    }

    public void setRencontre(boolean _rencontre) {
        prefsEditor.putBoolean(rencontre, _rencontre).commit();
    }
}
