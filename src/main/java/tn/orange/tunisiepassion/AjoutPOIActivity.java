/*
 * Shows a form for proposing a new point of interest and submits it to a web service. The user
 * enters a name, address, description and contact details, picks a rubrique and sub-rubrique from
 * two spinners, picks a position in MapsActivity, and can attach a photo from the camera or the
 * gallery. Choosing a rubrique recolours the button, icons and action bar with that rubrique's
 * colour and fills the sub-rubrique spinner, either from the list passed in the intent or from a
 * Volley request. A chosen photo is downscaled, turned upright, and saved as a new gallery image
 * whose file path is later uploaded. Submitting validates the fields, then runs LoadPOI, which
 * posts the form off the main thread and treats a reply containing "true" as success. Pressing
 * back asks for confirmation once anything has been entered.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.SpinnerRubPOIAdapter;
import tn.orange.tunisiepassion.adapters.SpinnerSubRubPOIAdapter;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;
import tn.orange.tunisiepassion.utils.VMHHTTP;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most state lives in fields that the listeners, onActivityResult and the background post all
 * read, so each listener writes what postImage later sends.
 */
public class AjoutPOIActivity extends Activity {
    /**
     * Request codes for startActivityForResult that onActivityResult matches: the camera uses 1,
     * the map picker uses 3, and both gallery pickers use 0.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int PICK_IMAGE = 2;
    public static final int PICK_POSITION = 3;
    public static final int PICK_FROM_CAMERA = 37;
    private static final int SELECT_PICTURE = 0;
    ImageButton btnCamera, btnGallery, btnMap , btnProfil;
    ImageView imgPOI;
    ImageView imgAppareilPhoto ;
    ImageView  arrow1, arrow2;
    /**
     * Absolute path of the resized copy of the chosen photo, or empty while no photo is chosen.
     * postImage attaches the file only when this path exists, and onBackPressed counts a non-empty
     * value as unsaved input.
     */
    private String mStrFile = "";
    /** The gallery row the camera app writes the photo it takes into. */
    private Uri photoUri;
    /**
     * Coordinates returned by MapsActivity, kept as strings. Both stay empty until a position is
     * picked, and submitting is refused while both are empty.
     */
    private String latitude="" , longitude="" ;

    EditText editTextName ,editTextPosition ,editTextDesc  ,editTextSiteWeb ,editTextTel  ,editTextMail ,
    editTextNameUser  ,editTextTelUser  ,editTextMailUser  ;
    Spinner spinnerRbrique , spinnerSubRub ;
    /**
     * The spinner adapter for the subrubriques
     */
    SpinnerSubRubPOIAdapter subRubAdapter;
    /**
     * The list of subrubriques to display
     */
    List<Subrubrique> subrubriques;
    ActionBar actionBar;
    /**
     * Index in the region's rubrique list of the rubrique passed in the intent. It sets the first
     * selection of the rubrique spinner and stays 0 when nothing matches.
     */
    int posRub = 0;
    /**
     * User language id from preferences. It becomes the last path segment of the sub-rubrique
     * request.
     */
    int idLangue ;
    Region_nv currentRegion ;
    /**
     * Region id from the intent, sent unchanged as the "site" field.
     */
    int selectedIdRegion ;
    /**
     * Starts as the intent's type_poi and then follows the rubrique spinner. It is sent as
     * "category", and readSubRubrique compares against it to drop replies for a rubrique that is
     * no longer shown.
     */
    int idselectedRubrique = 0;
    /**
     * The rubrique whose sub-rubriques arrived in the intent. It is set once in onCreate, so
     * selecting that rubrique again reuses subrub without a network call.
     */
    int idRubriqueOfSubrub = 0;
    /**
     * Selected sub-rubrique id; 0 means none. The submit button does nothing while it is 0.
     */
    int idselectedSubCat = 0;
    /**
     * Colour string for Color.parseColor, used to tint every icon, title and button. It starts as
     * the tab list's colour and is replaced by the colour of the matched or selected rubrique.
     */
    public static  String RubColor ;
    /**
     * Sub-rubriques of the intent's rubrique, as passed by the caller in the "subrubriques" extra.
     */
    public static ArrayList<Subrubrique> subrub;
    Button btn;
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to every view
        // this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ajout_poi);
        // The launching intent must carry the type_poi and id_region extras, because getExtras()
        // returns null when there are none and the calls here would then throw.
        idselectedRubrique = getIntent().getExtras().getInt("type_poi");
        selectedIdRegion = getIntent().getExtras().getInt("id_region");
        subrub = (ArrayList<Subrubrique>) getIntent().getSerializableExtra("subrubriques");
        idRubriqueOfSubrub= idselectedRubrique;
        imgPOI = (ImageView) findViewById(R.id.btn_poi_camera);
        imgAppareilPhoto = (ImageView) findViewById(R.id.poi_camera);
        btnCamera = (ImageButton) findViewById(R.id.ttt);
        btnGallery = (ImageButton) findViewById(R.id.btn_poi_gallery);
        arrow2 = (ImageView) findViewById(R.id.arrow2);
        arrow1 = (ImageView) findViewById(R.id.arrow1);
        editTextPosition = (EditText) findViewById(R.id.edit_text_position);
        editTextName= (EditText) findViewById(R.id.edit_text_name);
        editTextDesc= (EditText) findViewById(R.id.edit_text_desc);
        spinnerSubRub= (Spinner) findViewById(R.id.spinner_sub);
        spinnerRbrique= (Spinner) findViewById(R.id.spinner_type);
        editTextSiteWeb= (EditText) findViewById(R.id.edit_text_site_web);
        editTextTel= (EditText) findViewById(R.id.edit_text_tel);
        editTextMail= (EditText) findViewById(R.id.edit_text_mail);
        editTextNameUser= (EditText) findViewById(R.id.edit_text_nom_user);
        editTextTelUser= (EditText) findViewById(R.id.edit_text_tel_user);
        editTextMailUser= (EditText) findViewById(R.id.edit_text_mail_user);
        btnMap = (ImageButton) findViewById(R.id.btn_map);
        btnProfil = (ImageButton) findViewById(R.id.btn_profil);
        btn = (Button) findViewById(R.id.confirmation);

        Utils.changeFont(getAssets(), editTextName);
        Utils.changeFont(getAssets(), editTextPosition);
        Utils.changeFont(getAssets(), editTextSiteWeb);
        Utils.changeFont(getAssets(), editTextTel);
        Utils.changeFont(getAssets(), editTextDesc);
        Utils.changeFont(getAssets(), editTextMail);
        Utils.changeFont(getAssets(), btn);
        // Fallback colour, used only if no rubrique of the region matches the intent's id in the
        // loop below.
        RubColor= TabListPoiActivity.code_couleur;

        final AppPreferences appPrefs=new AppPreferences(this);
        editTextNameUser.setText(appPrefs.getname_user());
        editTextTelUser.setText(appPrefs.gettel_user());
        editTextMailUser.setText(appPrefs.getmail_user());
        idLangue= appPrefs.getUser_lang();
        // Reads the region that HomeActivity keeps in a static field; it must be set before this
        // activity starts, because its layout supplies the rubrique list.
        currentRegion = HomeActivity.currentRegion;
        final List<Rubrique> rubriques = currentRegion.layout.getRubriques() ;

        // Finds the intent's rubrique in the region list to get its spinner position and colour.
        // If ids repeat, the last match wins.
        for (int k=0;k<rubriques.size();k++){
            if (rubriques.get(k).getId() == idselectedRubrique){
                posRub = k ;
                RubColor= rubriques.get(k).getCouleur();
            }
        }
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Drawable mDrawable = getResources().getDrawable(R.drawable.alerte);
                mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                mDrawable.setBounds(new Rect(0, 0, mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight()));

                // Checks are made in order and stop at the first failure, so only one field shows
                // an error per click. With no connectivity, only a toast is shown.
                if (Utils.checkConnectivity(getApplicationContext())) {
                    if (editTextName.getText().length() == 0) {
                        editTextName.setError(getResources().getString(R.string.txt_err_site));
                    }else if (editTextPosition.getText().length() == 0) {
                        editTextPosition.setError(getResources().getString(R.string.txt_err_adresse_site));
                    } else if (editTextDesc.getText().length() == 0) {
                        editTextDesc.setError(getResources().getString(R.string.txt_err_desc));
                    }else if (longitude.isEmpty() && latitude.isEmpty()) {
                        editTextPosition.setError(getResources().getString(R.string.txt_err_position_site));
                    } else
                    if ( idselectedSubCat!=0 && idselectedRubrique!=0) {
                        new LoadPOI().execute();
                        final String mNomPrenomUser = editTextNameUser.getText().toString();
                        final String mTelUser = editTextTelUser.getText().toString();
                        final String mMailPOIUser = editTextMailUser.getText().toString();
                        appPrefs.setName_user(mNomPrenomUser);
                        appPrefs.settel_user(mTelUser);
                        appPrefs.setMail_user(mMailPOIUser);

                    }
                } else {
                    Toast.makeText(AjoutPOIActivity.this, getResources().getString(R.string.msg_connexion_impossible), Toast.LENGTH_LONG).show();
                }

            }
        });


        // One list object is shared by every sub-rubrique adapter. Clearing or refilling it and
        // then calling notifyDataSetChanged is how the spinner gets updated.
        subrubriques = new LinkedList<>();
        spinnerRbrique.setAdapter(new SpinnerRubPOIAdapter(this, R.layout.item_spinner, rubriques));

        // The selection is set before the listener is attached, but Android reports a spinner's
        // selection to its listener once it is laid out. That first call fills the sub-rubriques
        // and applies the colours.
        spinnerRbrique.setSelection(posRub);
        spinnerRbrique.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Emptying the list first means the sub-rubriques of the previous rubrique never
                // stay visible while a network reply is pending.
                subrubriques.clear();
                Rubrique rubSelected = (Rubrique) parent.getAdapter().getItem(position);
                idselectedRubrique = rubSelected.getId();

                // Example: the intent's rubrique is 5. Selecting 5 copies subrub and preselects
                // its first entry, while selecting 7 calls readSubRubrique(7), whose reply fills
                // the list later.
                if (idRubriqueOfSubrub == rubSelected.getId())
                {
                    subrubriques.addAll(subrub);
                    idselectedSubCat = subrubriques.get(0).getId();


                }else
                {
                    readSubRubrique (idselectedRubrique);

                }
                // A new adapter is built on each selection. readSubRubrique's reply calls
                // notifyDataSetChanged on whichever adapter is current by then, and that adapter
                // wraps the same list.
                subRubAdapter = new SpinnerSubRubPOIAdapter(AjoutPOIActivity.this, R.layout.item_spinner, subrubriques);
                spinnerSubRub.setAdapter(subRubAdapter);

                RubColor= rubSelected.couleur;
                // The action bar is rebuilt so its background takes the new rubrique colour.
                initActionBar();
                btn.setBackgroundColor(Color.parseColor(RubColor));
                // SRC_IN keeps each icon's shape from its alpha and fills it with the rubrique
                // colour; the same tint is applied to each of the seven images below.
                final Drawable mDrawable = getResources().getDrawable(R.drawable.icon_poi_camera);
                mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                btnCamera.setImageDrawable(mDrawable);
                final Drawable mDrawable2 = getResources().getDrawable(R.drawable.icon_poi_gallery);
                mDrawable2.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                btnGallery.setImageDrawable(mDrawable2);
                final Drawable mDrawable3 = getResources().getDrawable(R.drawable.pin_tp100);
                mDrawable3.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                btnMap.setImageDrawable(mDrawable3);
                final Drawable mDrawable4 = getResources().getDrawable(R.drawable.icon_profil);
                mDrawable4.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                btnProfil.setImageDrawable(mDrawable4);
                final Drawable mDrawable5 = getResources().getDrawable(R.drawable.nophoto);
                mDrawable5.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                imgPOI.setImageDrawable(mDrawable5);
                final Drawable mDrawablearrow1 = getResources().getDrawable(R.drawable.arrow_ajout_poi);
                mDrawablearrow1.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                arrow1.setImageDrawable(mDrawablearrow1);
                final Drawable mDrawablearrow2 = getResources().getDrawable(R.drawable.arrow_ajout_poi);
                mDrawablearrow2.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
                arrow2.setImageDrawable(mDrawablearrow2);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts over the empty shared list; the rubrique listener replaces the adapter once the
        // first selection is reported.
        subRubAdapter = new SpinnerSubRubPOIAdapter(this, R.layout.item_spinner, subrubriques);

        spinnerSubRub.setAdapter(subRubAdapter);
        spinnerSubRub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                Subrubrique subRubSelected = (Subrubrique) parent.getAdapter().getItem(position);
                // Tracks the user's choice. Loading a new list also resets this id to the list's
                // first entry.
                idselectedSubCat = subRubSelected.getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Opens the map picker with the current rubrique. Its result returns "lat", "lon" and
        // "adresse", which onActivityResult reads.
        btnMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent map = new Intent(AjoutPOIActivity.this, MapsActivity.class);
                map.putExtra("type_poi", idselectedRubrique);
                startActivityForResult(map, PICK_POSITION);



            }
        });
        // Tapping the address field opens the same map picker, so the address is normally filled
        // from the map result.
        editTextPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent map = new Intent(AjoutPOIActivity.this, MapsActivity.class);

                map.putExtra("type_poi", idselectedRubrique);
                startActivityForResult(map, PICK_POSITION);

            }
        });
        btnGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

            }
        });
        // Tapping the photo area offers camera or gallery through selectImage.
        imgPOI.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


    }

    /**
     * Loads the sub-rubriques of one rubrique through the Volley queue kept by AppController. Each
     * element of the JSON array gives an id, a rubrique_id and a name taken from the first entry
     * of its "description" array. Elements that fail to parse are skipped, and an error reply
     * leaves the list as the rubrique listener cleared it.
     */
    public void readSubRubrique(final int typePOI)
    {
        // The path ends with the rubrique id and then the language id, so rubrique 5 in language 2
        // ends in "/5/2".
        String URL_SUBCATEG = "http://poiportal.example/api/subrub/"+typePOI+"/"+idLangue;

        JsonArrayRequest jsonArrayReq = new JsonArrayRequest(URL_SUBCATEG,

                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // A reply for a rubrique the user has left since is dropped; a reply for the
                        // rubrique shown replaces its list, as it holds all of its sub-rubriques.
                        if (typePOI != idselectedRubrique)
                            return;
                        // The list is cleared again here because the rubrique listener may have
                        // run more than once while this request was pending.
                        subrubriques.clear();

                        for (int i = 0; i < response.length(); i++) {

                            Subrubrique subCateg = new Subrubrique();

                            try {
                                JSONObject obj = response.getJSONObject(i);
                                int id = obj.getInt("id");
                                int rub_id = obj.getInt("rubrique_id");
                                String name_subCateg = obj.getJSONArray("description").getJSONObject(0)
                                        .getString("nom");

                                subCateg.setId(id);
                                subCateg.setRubrique_id(rub_id);
                                subCateg.setNameSubRub(name_subCateg);
                                subrubriques.add(subCateg);

                                // This runs for every parsed element, so after the loop the
                                // selected id is the first element that parsed successfully.
                                idselectedSubCat = subrubriques.get(0).getId();


                            } catch (JSONException e) {

                                e.printStackTrace();
                            }

                        }
                        // Refreshes the spinner over the shared list that has just been refilled.
                        subRubAdapter.notifyDataSetChanged();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }


        });


        // The tag names the request in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonArrayReq, "queue_subcateg");


    }

    /**
     * Builds a title-less dialog with a transparent background and two options, gallery and
     * camera. Its title and both icons take the rubrique colour.
     */
    private void selectImage() {

        final Dialog dialogselectImage = new Dialog(AjoutPOIActivity.this);
        dialogselectImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogselectImage.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialogselectImage.setContentView(R.layout.select_image_dialog);

        final TextView title = (TextView) dialogselectImage.findViewById(R.id.titre);
        title.setBackgroundColor(Color.parseColor(RubColor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(getAssets(), title);
        title.setText(getString(R.string.prendre_photo));

        Button btn_annuler = (Button) dialogselectImage.findViewById(R.id.btn_annuler);
        btn_annuler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogselectImage.dismiss();
            }
        });

        ImageView icon_take_photo = (ImageView) dialogselectImage.findViewById(R.id.icon_take_photo);
        final Drawable mDrawable = getResources().getDrawable(R.drawable.cam);
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
        icon_take_photo.setImageDrawable(mDrawable);

        ImageView icon_select = (ImageView) dialogselectImage.findViewById(R.id.icon_gallery);
        final Drawable albumphotoDrawable = getResources().getDrawable(R.drawable.albumphoto);
        albumphotoDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(RubColor), PorterDuff.Mode.SRC_IN));
        icon_select.setImageDrawable(albumphotoDrawable);


        final LinearLayout ll_select = (LinearLayout) dialogselectImage.findViewById(R.id.ll_gallery);
        final LinearLayout ll_take_photo = (LinearLayout) dialogselectImage.findViewById(R.id.ll_take_photo);

        ll_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pick an image from the gallery
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_PICTURE);
                dialogselectImage.dismiss();
            }
        });

        ll_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a device without a camera, the user is told so by a toast and the activity
                // finishes.
                if (isDeviceSupportCamera() == false) {
                    Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
                    finish();
                }
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    // The camera app writes the full photo there and returns no data URI.
                    photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
                dialogselectImage.dismiss();

            }
        });
        dialogselectImage.show();
    }

    /**
     * The map result is read whenever data is present. Photo results are handled only when
     * resultCode is RESULT_OK. Both photo branches resize the image, save the copy as a new
     * gallery image, store that copy's path in mStrFile, show it with Picasso and reveal the
     * camera overlay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == PICK_POSITION && data != null) {
            latitude =data.getStringExtra("lat");
            longitude = data.getStringExtra("lon");
            editTextPosition.setText(data.getStringExtra("adresse"));

        }
        Uri selectedImageUri;
        if (resultCode == RESULT_OK)

            if (requestCode == REQUEST_IMAGE_CAPTURE && photoUri != null) {
                selectedImageUri = photoUri;
                Log.e("((((((((( uriiii 621 ", selectedImageUri.toString());
                // Converts the content address into a file path, because ExifInterface and
                // BitmapFactory in ImageResizer read files by path.
                final File OldPath = new File(getRealPathFromURI(selectedImageUri));
                // 700 is the target pixel size passed to ImageResizer; see that method for how the
                // scale is chosen.
                Bitmap imageBitmap = ImageResizer(OldPath.getAbsolutePath(), 700);
                // The resized bitmap is saved as a new gallery image, and its file becomes the one
                // uploaded. The original photo is left as it is.
                final Uri tempUri = getImageUri(getApplicationContext(), imageBitmap);
                mStrFile = getRealPathFromURI(tempUri);
                final File Path = new File(getRealPathFromURI(tempUri));
                // The copy's pixels are already upright, so only its EXIF orientation tag is
                // reset, using the original file's tag as the trigger.
                FixOrientation(OldPath.getAbsolutePath(), Path.getAbsolutePath());
                Picasso.with(this).load(tempUri).into(imgPOI);
                imgAppareilPhoto.setVisibility(View.VISIBLE);

            } else if (requestCode == SELECT_PICTURE && data != null && data.getData() != null) {
                // The picker returns a content address, which is turned into a file path as in the
                // camera branch.
                Uri filePath = data.getData();
                final File OldPath = new File(getRealPathFromURI(filePath));
                //Getting the Bitmap from Gallery

                Bitmap bm = ImageResizer(OldPath.getAbsolutePath(), 700);

                final Uri tempUri = getImageUri(getApplicationContext(), bm);
                mStrFile = getRealPathFromURI(tempUri);
                final File Path = new File(getRealPathFromURI(tempUri));
                FixOrientation(OldPath.getAbsolutePath(), Path.getAbsolutePath());
                Picasso.with(this).load(tempUri).into(imgPOI);
                imgAppareilPhoto.setVisibility(View.VISIBLE);
            }

    }

    /**
     * Returns a new bitmap turned clockwise by the given angle in degrees, with filtering.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Writes the bitmap into the device's images collection and returns the content address of the
     * new row. The title given is "Title" and the description is null.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

        return Uri.parse(path);
    }

    /**
     * Queries the content resolver for the address and reads the first row's DATA column, which
     * holds the file path of the stored image.
     */
    public String getRealPathFromURI(Uri uri) {
        Log.e("((((((((( uriiii ", uri.toString());
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        return cursor.getString(idx);
    }

    /**
     * Returns the image decoded at reduced size and turned upright. The EXIF orientation gives the
     * turn angle: 90, 180 or 270 for the rotation values, and 0 for normal, missing or mirrored
     * values or when EXIF cannot be read.
     */
    public Bitmap ImageResizer(String selectedImagePath, int Size) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(selectedImagePath);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills in only outWidth and outHeight and allocates
        // no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(selectedImagePath, options);
        int scale = 1;

        // The scale doubles while both dimensions would still be at least Size after another
        // halving. For a 4000x3000 photo and Size 700: 2000/1500 passes, so scale becomes 2;
        // 1000/750 passes, so scale becomes 4; 500 fails. The decode at scale 4 is therefore
        // 1000x750.
        while (options.outWidth / scale / 2 >= Size && options.outHeight / scale / 2 >= Size) {
            scale *= 2;
        }
        options.inSampleSize = scale;
        options.inJustDecodeBounds = false;
        // Second pass decodes the pixels at 1/scale of each dimension.
        Bitmap bm = BitmapFactory.decodeFile(selectedImagePath, options);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Applies the angle read from EXIF, so the returned pixels are upright whatever the
        // orientation tag said.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

    }

    /**
     * Sets the new file's orientation tag to normal, but only when the old file has an orientation
     * tag. An IOException from either file is printed and the method returns without writing.
     */
    public void FixOrientation(String OldPath, String NewPath) {
        try {

            ExifInterface oldexif = new ExifInterface(OldPath);
            String exifOrientation = oldexif.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (exifOrientation != null) {
                ExifInterface newExif = new ExifInterface(NewPath);
                // ImageResizer has already turned the pixels upright, so the copy says upright.
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
                newExif.saveAttributes();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form from the LoadPOI background thread and returns the reply as JSON text, or
     * null on any exception. It reads the current field values itself, so it sees whatever is on
     * screen when the task runs.
     */
    private String postImage() {
        String strResp = null;
        try {


            AppPreferences appPrefs=new AppPreferences(this);
            // The language id is read from preferences again here and sent as "langue".
            String idLangue = String.valueOf(appPrefs.getUser_lang());

            String url = "http://poiportal.example/api/addpoi";

            HttpPost httpPost = new HttpPost(url);
            // With mStrFile still empty the file does not exist, so no picture part is added
            // below.
            File file = new File(mStrFile);
            FileBody uploadFilePart = null;
            if (file.exists()) {
                uploadFilePart = new FileBody(file, "image/jpeg");
            }
            // Concatenating with "" turns each value into a string for the form fields.
            final String latit = "" + latitude;
            final String longit = "" + longitude;
            final String mNamePoi = editTextName.getText().toString();
            final String mAdressePoi = editTextPosition.getText().toString();
            final String mSitePoi = editTextSiteWeb.getText().toString();
            final String mTelPoi = editTextTel.getText().toString();
            //*****************type de lieu****************//
            final String mSubPoi = "" + idselectedSubCat;
            final String mTypePoi = "" + idselectedRubrique;
            final String mPlacePoi = "" + selectedIdRegion;

            final String mDescPoi = editTextDesc.getText().toString();
            final String mMailPOI = editTextMail.getText().toString();
            final String mNomPrenomUser = editTextNameUser.getText().toString();
            final String mTelUser = editTextTelUser.getText().toString();
            final String mMailPOIUser = editTextMailUser.getText().toString();

            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            reqEntity.addPart("title", new StringBody(mNamePoi));
            reqEntity.addPart("adresse", new StringBody(mAdressePoi));
            reqEntity.addPart("longitude", new StringBody(longit));
            reqEntity.addPart("latitude", new StringBody(latit));
            reqEntity.addPart("website", new StringBody(mSitePoi));
            reqEntity.addPart("tel", new StringBody(mTelPoi));
            reqEntity.addPart("category", new StringBody(mTypePoi));
            reqEntity.addPart("site", new StringBody(mPlacePoi));
            reqEntity.addPart("mail", new StringBody(mMailPOI));
            reqEntity.addPart("description", new StringBody(mDescPoi));
            reqEntity.addPart("subcategory", new StringBody(mSubPoi));
            reqEntity.addPart("langue", new StringBody(idLangue));
            reqEntity.addPart("name_user", new StringBody(mNomPrenomUser));
            reqEntity.addPart("tel_user", new StringBody(mTelUser));
            reqEntity.addPart("mail_user", new StringBody(mMailPOIUser));

            if (uploadFilePart != null)
                reqEntity.addPart("poipicture", uploadFilePart);


            System.out.println("content : " + reqEntity.getContentLength());
            httpPost.setEntity(reqEntity);


            // The fields sent form this map of fifteen text values; the photo goes in a separate
            // file map under "poipicture".
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("title", mNamePoi);
            params.put("adresse", mAdressePoi);
            params.put("latitude", latit);
            params.put("longitude", longit);
            params.put("website", mSitePoi);
            params.put("tel", mTelPoi);
            params.put("category", mTypePoi);
            params.put("site", mPlacePoi);
            params.put("mail", mMailPOI);
            params.put("description", mDescPoi);
            params.put("subcategory", mSubPoi);
            params.put("langue", idLangue);
            params.put("name_user", mNomPrenomUser);
            params.put("tel_user", mTelUser);
            params.put("mail_user", mMailPOIUser);
            HashMap<String, File> files = new HashMap<String, File>();
            // The photo is attached only when the resized copy exists on disk.
            if (file != null && file.exists()) {
                files.put("poipicture", file);
            }


            // The reply object is turned back into text, and LoadPOI looks for "true" in it. Any
            // exception here makes the result null, which LoadPOI reports as a failure.
            JSONObject objReturn = VMHHTTP.requestObject("POST", url, params, files);
            strResp = objReturn.toString();
        } catch (NullPointerException e) {
            e.printStackTrace();
            strResp = null;
        } catch (Exception e) {
            e.printStackTrace();
            strResp = null;
        }
        return strResp;
    }


    /**
     * Replaces the action bar with a custom view whose background takes RubColor. The back arrow
     * goes through onBackPressed so the unsaved-input check still applies.
     */
    private void initActionBar() {

        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_no_option,null);
        TextView mTitleActionBar = (TextView)mCustomView.findViewById(R.id.title_action_bar);

        Utils.changeFont(getAssets(),mTitleActionBar);
        mTitleActionBar.setText(getString(R.string.txt_home_ajout_poi));

        RelativeLayout rlActionBar = (RelativeLayout)mCustomView.findViewById(R.id.layout_action_bar);
        rlActionBar.setBackgroundColor(Color.parseColor(RubColor));

        ImageButton btnActionBack = (ImageButton)mCustomView.findViewById(R.id.btn_action_bar_back);
        btnActionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AjoutPOIActivity.this.onBackPressed();
            }
        });

        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);

    }

    /**
     * Reports whether the system declares the camera feature, checked before the capture intent is
     * built.
     */
    private boolean isDeviceSupportCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    /**
     * Leaves straight away only when the rubrique is still the one from the intent, no photo is
     * chosen, and the six POI text fields are all empty. The three contact fields are not checked,
     * because they are prefilled from preferences. Anything else opens the quit confirmation.
     */
    @Override
    public void onBackPressed() {

        final String mNamePoi = editTextName.getText().toString();
        final String mAdressePoi = editTextPosition.getText().toString();
        final String mSitePoi = editTextSiteWeb.getText().toString();
        final String mTelPoi = editTextTel.getText().toString();
        final String mDescPoi = editTextDesc.getText().toString();
        final String mMailPOI = editTextMail.getText().toString();
        if ( idselectedRubrique == getIntent().getExtras().getInt("type_poi") && mStrFile.length()<=0  && mNamePoi.length()<=0
                && mAdressePoi.length()<=0 && mSitePoi.length()<=0&& mTelPoi.length()<=0&& mDescPoi.length()<=0&& mMailPOI.length()<=0)
        {

            super.onBackPressed();
            // Slide animation on leaving, the same one the confirmation's yes button uses.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
        else
        {

            showalertQuit();
        }
    }

    /**
     * Asks whether to leave without saving. The title is a TextView in RubColor; yes finishes the
     * activity with the slide animation, and no only closes the dialog.
     */
    public void showalertQuit() {
        android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AjoutPOIActivity.this);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);
        final TextView title = new TextView(AjoutPOIActivity.this);
        title.setText(R.string.txt_quitter);
        title.setBackgroundColor(Color.parseColor(RubColor));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);

        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(getResources().getString( R.string.quit_without_save_poi));
        Utils.changeFont(getAssets(), text);
        text.setTextSize(18);
        int pading_top = 20;
        int pading_btm = 20;
        // Converts the 20 dp paddings to pixels with the display density; at a density of 2.0 each
        // becomes 40 px.
        DisplayMetrics dmm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics((dmm));
        float density = dmm.density;
        int top = (int) (pading_top * density);
        int btm = (int) (pading_btm * density);
        text.setPadding(0, top, 0, btm);
        text.setGravity(Gravity.CENTER);
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Finishing the activity
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();

            }
        });

        android.app.AlertDialog alert = alertDialogBuilder.create();
        // Copies the dialog window's attributes so only size and gravity change: the dialog wraps
        // its content and stays centred.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // Looks up the platform's title divider id by name so its colour can be changed after the
        // dialog is shown.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        // the title divider is not present on every platform version
        if (divider != null) {
            divider.setBackgroundColor(getResources().getColor(R.color.colorTextFav));
        }
    }



    /**
     * Background Async Task for loading AjoutPOI service
     * */
    class LoadPOI extends AsyncTask<String, String, String> {
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog takes the rubrique colour and stays up until onPostExecute.
            DialogGenerator.getInstance().showProgressDialog(AjoutPOIActivity.this,(Color.parseColor(RubColor)));

        }

        /**
         * Posts the new POI
         * */
        protected String doInBackground(String... args) {

            // The network post runs here, off the main thread.
            String st = postImage();

            System.out.println(st);
            return st;

        }

        /**
         * After completing background task Dismiss the progress dialog
         */
        protected void onPostExecute(String result) {
            System.out.println(result);

            DialogGenerator.getInstance().hideProgressDialog();

            // Success is decided by the text alone: any reply whose text contains "true" counts,
            // such as {"success":true}.
            if (result != null && result.trim().contains("true")) {

                Toast.makeText(getApplicationContext(), getString(R.string.txt_add_site_succ), Toast.LENGTH_LONG).show();
                // Only a successful post closes the form; on failure the entered data stays for
                // another try.
                finish();

            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_add_site_err), Toast.LENGTH_LONG).show();

            }
        }

    }
}
