/*
 * Holds static constants: server base URLs, string key names, resource ID arrays and per-city map
 * data. Many arrays are parallel, meaning index i in one matches index i in its partners.
 * Reordering or resizing one array without its partners silently mismatches them.
 */
package tn.orange.tunisiepassion.utils;

import tn.orange.tunisiepassion.R;

public class DataResources {



    /**
     * All members are static, so an instance carries no state.
     */
    public DataResources() {

    }

    public static final String PACKAGE_NAME = "tn.orange.tunisiepassion";
    // Constante url
    public static final String URL_SERVEUR_Master = "http://media-api.example/api/master/";
    /**
     * Each base URL ends with a slash, so callers append a path or file name directly.
     */
    public static final String URL_SERVEUR = "http://legacy-api.example/";
    public static final String URL_SERVEUR_NEW = "http://media-api.example/api/";
    public static final String URL_SERVEUR_NEW_image = "http://media-api.example/";
    public static final String URL_SERVEUR_NEW_image_decouvrir = "http://media-api.example/uploads/imagesbackup/";

    public static final String URL_SERVEUR_image_boutique = "http://media-api.example/uploads/boutique/";
    public static final String URL_SERVEUR_image_parcours_alternatif = "http://media-api.example/uploads/parcours/";

    public static final String URL_IMG = "http://media-api.example/uploads/images/";
    public static final String  URL_SERVEUR_image_poi ="http://media-api.example/uploads/imageresized/";
    public static final String  URL_SERVEUR_image_ref ="http://media-api.example/uploads/reference/";
    public static final String URL_SHARE = "http://www.share-site.example/";

    /**
     * Parallel to iconChoice: the same index gives a choice's label and icon, five entries each.
     */
    public static final int[] strChoice = new int[]{
            R.string.txt_choice_decouvrir,
            R.string.txt_choice_parcours,
            R.string.txt_choice_info,
            R.string.txt_secret_tunisie,
            R.string.txt_choice_cultart
    };

    public static final int[] iconChoice = new int[]{
            R.drawable.icon_choice_decouvrir,
            R.drawable.icon_choice_mon_parcours,
            R.drawable.icon_choice_info,
            R.drawable.icon_choice_secret,
            R.drawable.icon_choice_cultart

    };

    public static final String KEY_POI_OBJ = "obj_poi";
    public static final String KEY_EVENT_OBJ = "obj_event";
    public static final String KEY_NAME = "name_poi";
    public static final String KEY_ID_POI = "id_poi";
    public static final String KEY_TYPE = "type_poi";
    public static final String KEY_LAT = "lat_poi";
    public static final String KEY_LNG = "lng_poi";

    public static final String KEY_POS_POI = "position_poi";
    public static final String KEY_POS_EVENT = "position_event";
    public static final String KEY_REGION = "id_region";

    public static final String KEY_ATOUT_IMG = "img_atout";
    public static final String KEY_ATOUT_TITLE = "title_atout";
    public static final String KEY_ATOUT_DESC = "desc_atout";


    /**
     * colorType, nameType and idType are parallel. For example, index 1 gives actionbar_relaxer,
     * txt_home_relaxer and id 18, which equals ID_RELAXER.
     */
    public static final int[] colorType = new int[]{
            R.color.actionbar_deguster,
            R.color.actionbar_relaxer,
            R.color.actionbar_sejourner,
            R.color.actionbar_offrir,
            R.color.actionbar_parcourir
    };

    public static final int[] nameType = new int[]{
            R.string.txt_home_deguster,
            R.string.txt_home_relaxer,
            R.string.txt_home_sejourner,
            R.string.txt_home_offrir,
            R.string.txt_home_parcourir_visiter
    };


    //Les types de POI
    public static final int[] idType = new int[] {14, 18 ,15 ,16 ,17};

    //Les regions
    public static final int[] idRegion = new int[] {51,53,63,62,50,52,54,49};
    /**
     * Parallel to idRegion: each name is built from the region id at the same index, for example
     * 51 gives "51_informations" and "Image_51".
     */
    public static final String[] jsonInfoRegion = new String[]{"51_informations","53_informations","63_informations","62_informations","50_informations","52_informations","54_informations","49_informations"};
    public static final String[] jsonImageRegion = new String[]{"Image_51","Image_53","Image_63","Image_62","Image_50","Image_52","Image_54","Image_49"};

    /**
     * Kept as a String rather than an int, unlike the other ids.
     */
    public static final String ID_PAYS_MASTER="2";
    //les id des type de décoveres
    public static final int ID_DEGUSTER=14;
    public static final int ID_SEJOURNER=15;
    public static final int ID_OFFRIR=16;
    public static final int ID_PARCOURIR=17;
    public static final int ID_RELAXER=18;

    /**
     * mbtiles, parcours and centers are parallel over eight cities; index 0 pairs
     * lamedina.mbtiles, parcourjsondata.txt and centreMedina.
     */
    public static final String[] mbtiles = new String[] {
            "lamedina.mbtiles",
            "SidiBouSaid.mbtiles",
            "hammamet.mbtiles",
            "mahdia.mbtiles",
            "Kef.mbtiles",
            "Kairouan.mbtiles",
            "Djerba.mbtiles",
            "maptozeur.mbtiles",
    };

    public static final String[] parcours = new String[] {
            "parcourjsondata.txt",
            "parcourscarthage.txt",
            "parcourshammamet.txt",
            "parcoursmahdia.txt",
            "parcoursKef.txt",
            "parcourskairouan.txt",
            "parcoursdjerba.txt",
            "parcoursTozeur.txt",
    };

    /**
     * Each city center is stored as {latitude, longitude}.
     */
    public static final double[] centreMedina = {36.797163, 10.171226};
    public static final double[] centreTozeur = {33.926981, 8.130398};
    public static final double[] centreKef = {36.183056, 8.714046};
    public static final double[] centreMahdia = {35.503974, 11.069031};
    public static final double[] centreDjerba = {33.879751, 10.856681};
    public static final double[] centreHammamet = {36.397296, 10.615196};
    public static final double[] centreSidibou = {36.871124, 10.348048};
    public static final double[] centreKairouan = {35.677145, 10.097240};
    /**
     * The order here follows the mbtiles and parcours arrays, not the declaration order of the
     * center constants above.
     */
    public static final double[][] centers = new double[][] {centreMedina, centreSidibou, centreHammamet,
            centreMahdia, centreKef, centreKairouan, centreDjerba, centreTozeur};





}
