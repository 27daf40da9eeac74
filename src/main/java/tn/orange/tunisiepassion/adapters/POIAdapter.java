/*
 * Binds each point of interest (POI2) into a list row and lets the user mark it as a favourite and
 * file it into a saved route. getView fills the row: its rating (a locally stored value wins over
 * the POI's own), its address, its title, its main image (read from the image loader's disk cache
 * when the file is there, otherwise loaded) and a heart that is filled when a Favoris row of type
 * "fav" exists for the POI. Tapping an empty heart saves a Favoris with copies of its pictures and
 * opens the route dialog (showAlert). Tapping a filled heart opens the removal confirmation
 * (showalertFavoris). The fields alertDialogBuilder and dialogg are shared by the row listeners,
 * so at most one of these dialogs is started from a heart tap at a time.
 */
package tn.orange.tunisiepassion.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import tn.orange.tunisiepassion.POIItemActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.monParcours.DialogAdapterParcoursList;
import tn.orange.tunisiepassion.monParcours.Favoris;
import tn.orange.tunisiepassion.monParcours.Parcours_favoris;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.monParcours.parcours;
import tn.orange.tunisiepassion.utils.Utils;

/**
 * The list given to the constructor is also the ArrayAdapter's backing list, so getItem, pois.get
 * and update all work on the same list.
 */
public class POIAdapter extends ArrayAdapter<POI2> {
    Activity context;
    ArrayList<POI2> pois;

    DisplayImageOptions options;

    private String imagePrincipal;
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Index into the route grid of the route picked in showAlert; -1 means no route is selected.
     */
    protected int pos_click = -1;
    /**
     * Public, but overwritten on every getView call, so it only ever holds the rating bar of the
     * row bound most recently.
     */
    public RatingBar ratingBarPoi;

    public POIAdapter(Activity context, ArrayList<POI2> pois) {
        super(context, 0, pois);
        this.context= context;
        this.pois = pois;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final POI2 poi = getItem(position);
        // Rows are recycled: a new row is inflated only when the ListView has none to reuse, so
        // every widget below must be set again for the current POI.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_poi2, parent, false);
        }
        ImageView imgPOI = (ImageView) convertView.findViewById(R.id.img_poi);
        ratingBarPoi = (RatingBar) convertView.findViewById(R.id.bar_rating_valuee);
        // A rating stored on the device, keyed by the POI id as a string (POI 42 uses key "42"),
        // takes precedence; when there is none, the POI's own rating is shown.
        SharedPreferences sp =context.getSharedPreferences("rating", Context.MODE_PRIVATE);
        float rate = sp.getFloat(String.valueOf(poi.getIdPoi()),
                poi.getRatingPoi());
        ratingBarPoi.setRating(rate);

        final ImageView imgFavoris = (ImageView) convertView.findViewById(R.id.coeur_favoris);
        TextView txtTitlePOI = (TextView) convertView.findViewById(R.id.txt_title_poi);
        ImageView imgSepPOI = (ImageView) convertView.findViewById(R.id.img_sep_poi);
        TextView txtAdressePOI = (TextView) convertView.findViewById(R.id.txt_adresse_poi);

        // An empty address shows the no_information placeholder rather than a blank line.
        if (!poi.getAdressePoi().equals("")) {
            txtAdressePOI.setText(poi.getAdressePoi());
        } else {
            txtAdressePOI.setText(context.getString(R.string.no_information));

        }
        Utils.changeFont(context.getAssets(), txtAdressePOI);

        // Sorts the POI's own picture list in place by ascending ordreImg (orders 3, 1, 2 become
        // 1, 2, 3), so the fallback below picks the picture with the lowest order number.
        Collections.sort(poi.getPictures(),new Comparator<Pictures>() {

			@Override
			public int compare(final Pictures p1,
					final Pictures p2) {
				Integer a = new Integer(p1.getOrdreImg());
				Integer b = new Integer(p2.getOrdreImg());
				return a.compareTo(b);
			}
		});
        String url = "";
        if (poi.getPictures().size() != 0) {
            int f = 0;
            Boolean trouve = false;
            // Linear search that stops at the first picture flagged as primary; when none is
            // flagged, trouve stays false and the first picture after sorting is used.
            while (f < poi.getPictures().size() && !trouve) {

                if (poi.getPictures().get(f).isPramaryImg()) {
                    imagePrincipal = poi.getPictures().get(f).getImage();
                    trouve = true;
                }
                f++;
            }
            if (!trouve) {
                imagePrincipal = poi.getPictures().get(0).getImage();
            }
            // The image name is appended to the resized-images base URL. A POI with no pictures
            // falls back to a fixed default image URL.
            url = "http://media.example/uploads/imageresized/" + imagePrincipal;
        } else {
            url = "http://media.example/assets/images/tt.png";
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        File file = imageLoader.getDiscCache().get(url);
        // On a disk-cache miss the image is loaded with placeholders for loading, empty URI and
        // failure, and is cached in memory and on disk. On a hit, the cached file is set directly,
        // without going through the loader.
        if (!file.exists()) {
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_img) //
                    .showImageForEmptyUri(R.drawable.img_loading_img) //
                    .showImageOnFail(R.drawable.img_loading_img) //
                    .cacheInMemory(true) //
                    .considerExifParams(true) //
                    .cacheOnDisc(true) //
                    .considerExifParams(true) //
                    .imageScaleType(ImageScaleType.EXACTLY) //

                    .build();
            imageLoader.displayImage(url, imgPOI, options, animateFirstListener);
        } else {
            imageLoader.cancelDisplayTask(imgPOI); // a load still pending for this recycled row
            imgPOI.setImageURI(Uri.parse(file.getAbsolutePath()));
        }

        txtTitlePOI.setText(poi.getNamePoi());
        Utils.changeFont(context.getAssets(), txtTitlePOI);
        Drawable mDrawable = context.getResources().getDrawable(R.drawable.trait);
        // TabListPoiActivity.code_couleur must be a string Color.parseColor accepts (such as
        // #RRGGBB); otherwise parseColor throws IllegalArgumentException. The separator, the
        // filled heart and both dialogs are tinted with it.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));

        // setBackground exists only from API 16 (JELLY_BEAN); older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            imgSepPOI.setBackgroundDrawable(mDrawable);
        } else {
            imgSepPOI.setBackground(mDrawable);
        }

        // set Heart image

        Drawable mDrawable2 = context.getResources().getDrawable(R.drawable.heartfull);
        mDrawable2.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));

        // The empty heart is set before the loop, so a recycled row that showed a favourite is
        // reset when this POI is not one, including when there are no favourites at all.
        imgFavoris.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.heart));
        Select select = new Select();
        // Only records of type "fav" count as favourites; a record kept with type "poi" by
        // showalertFavoris leaves the heart empty.
        List<Favoris> favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();
        for (int i = 0; i < favoris.size(); i++) {
            if (poi.getIdPoi() != favoris.get(i).getIdPOI()) {
                imgFavoris.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.heart));
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    imgFavoris.setBackgroundDrawable(mDrawable2);
                } else {
                    imgFavoris.setBackground(mDrawable2);
                }

                // Stops at the first matching favourite, so the filled heart set just above is not
                // overwritten by later records.
                break;
            }
        }

        imgFavoris.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the static updateFav flag of TabListPoiActivity on every heart tap.
                TabListPoiActivity.updateFav = true;
                boolean existe = false;

                // Favourites are queried again at tap time because they may have changed since the
                // row was bound.
                List<Favoris> favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();
                for (int i = 0; i < favoris.size(); i++) {
                    if (poi.getIdPoi() == favoris.get(i).getIdPOI()) {
                        // The removal dialog opens only when no confirmation builder is alive and
                        // the route dialog is not showing; existe becomes true only when the
                        // dialog is actually opened.
                        if (alertDialogBuilder == null && (dialogg == null || !dialogg.isShowing())) {
                            showalertFavoris(favoris.get(i), imgFavoris);
                            existe = true;
                        }
                    }
                }

                if (!existe) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        imgFavoris.setBackgroundDrawable(mDrawable2);
                    } else {
                        imgFavoris.setBackground(mDrawable2);
                    }

                    POI2 p = pois.get(position);

                    // Reuses a stored Favoris for this id when there is one; otherwise a new one
                    // is built from the POI's fields.
                    Favoris f = Favoris.fav_by_id(p.getIdPoi());
                    if (f == null) {
                        f = new Favoris();
                        f.setIdPOI(p.getIdPoi());
                        f.setNamePoiFav(p.getNamePoi());
                        f.setRegionPoiFav(p.getRegionPoi());
                        f.setTypePoiFav(p.getTypePoi());

                        f.setLatitudePoiFav(p.getLatitudePoi());
                        f.setLongitudePoiFav(poi.getLongitudePoi());

                        f.setColorPoiFav(TabListPoiActivity.code_couleur);

                        f.setAdresseFav(p.getAdressePoi());

                        f.setSiteWebPoi(p.getSiteWebPoi());
                        f.setTelPoi(p.getTelPoi());
                        f.setMailPoi(p.getMailPoi());

                        f.setDescPoi(p.getDescPoi());
                        // A POI without a promo throws NullPointerException on getPromo().save();
                        // it is caught and the favourite's promo id is left unset.
                        try {
                            p.getPromo().save();
                            f.setIdPromo(p.getPromo().getId());
                        } catch (NullPointerException e) {

                        }
                        f.setRubrique_id(p.getRubrique_id());

                        f.setSubRbrique_id(p.getSubRbrique_id());
                        f.setType("fav");
                        f.setRatingPoi(p.getRatingPoi());
                        f.setRatingTotal(p.getRatingTotal());
                        // The favourite is saved before its pictures, and each picture is copied
                        // into a new Pictures row. These are the rows Pictures.getPic later
                        // returns for the route cover and for deletion.
                        f.save();
                        // save Image
                        for (int i = 0; i < p.getPictures().size(); i++) {
                            Pictures pic = new Pictures();
                            pic.setIdPoi(p.getPictures().get(i).getIdPoi());
                            pic.setImage(p.getPictures().get(i).getImage());
                            pic.setOrdreImg(p.getPictures().get(i).getOrdreImg());
                            pic.setPramaryImg(p.getPictures().get(i).isPramaryImg());
                            pic.save();
                        }

                    } else {
                        // A record that already exists, for instance one kept with type "poi"
                        // because routes still use it, becomes a favourite again without copying
                        // its pictures a second time.
                        f.setType("fav");
                        f.save();
                    }

                    // The route dialog is offered only when neither it nor the removal
                    // confirmation is open, so quick repeated taps do not stack dialogs.
                    if (dialogg == null || !dialogg.isShowing()) {
                        if (alertDialogBuilder == null) {
                            showAlert(f.getIdPOI());
                        }
                    }
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, POIItemActivity.class);
                intent.putExtra("position_poi", position);
                intent.putExtra("type_poi", poi.getRubrique_id());
                intent.putExtra("code_couleur", TabListPoiActivity.code_couleur);
                // The whole current list and the tapped index are passed, so POIItemActivity gets
                // every POI along with which one was tapped.
                intent.putExtra("list_poi", pois);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * add is true while the "create a route" form is open; save then creates a route instead of
     * adding to the selected one.
     */
    protected boolean add;
	/**
	 * Non-null only while a removal confirmation is alive; each of its three exits sets it back to
	 * null.
	 */
	private AlertDialog.Builder alertDialogBuilder;
	private Dialog dialogg;
    /**
     * 1 while the create-route form is shown: cancel then goes back to the grid instead of closing
     * the dialog.
     */
    int delete;
    /**
     * Appends to the backing list and refreshes, so the new POIs appear after the existing rows.
     */
    public void update(ArrayList<POI2> p) {
        pois.addAll(p);

        notifyDataSetChanged();
    }

    /**
     * fav is the POI id. Opens a full-screen dialog with a transparent background, anchored at the
     * bottom. It switches between three views: the grid of saved routes, an empty-state image when
     * there are none, and a form for naming a new route. Save either creates a route or adds the
     * POI to the selected one.
     */
    public void showAlert(final int fav) {
        dialogg = new Dialog(context);
        dialogg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogg.setContentView(R.layout.dialog_list_parcours);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        dialogg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        lp.copyFrom(dialogg.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        dialogg.getWindow().setAttributes(lp);
        dialogg.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        final GridView gridView = (GridView) dialogg.findViewById(R.id.list_sub_caparc);

        final LinearLayout llProblem = (LinearLayout) dialogg.findViewById(R.id.ll_event_problem);
        final ImageView imgProblem = (ImageView) dialogg.findViewById(R.id.view_actu_problem);

        final LinearLayout llCreateParc = (LinearLayout) dialogg.findViewById(R.id.ll_create_parc);
        final EditText text = (EditText) dialogg.findViewById(R.id.text_create_parc);

        final Button titre = (Button) dialogg.findViewById(R.id.add_parc);
        titre.setTextColor(Color.parseColor(TabListPoiActivity.code_couleur));
        ImageView annuler = (ImageView) dialogg.findViewById(R.id.cancel);
        TextView separateur = (TextView) dialogg.findViewById(R.id.text_separateur1);
        separateur.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));
        LinearLayout layoutConfirmation = (LinearLayout) dialogg.findViewById(R.id.layoutValidation);
        layoutConfirmation.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));
        final Button btn_save = (Button) dialogg.findViewById(R.id.save);
        final Button btn_add_parc = (Button) dialogg.findViewById(R.id.add);

        // Every new dialog starts in grid mode with nothing pending, whatever an earlier dialog
        // left behind.
        add = false;

        delete = 0;
        // open database
        Select select = new Select();
        // Routes are loaded once, newest first (id DESC). The cancel handler and the grid
        // selection index rely on this same list.
        final List<parcours> parc = select.all().from(parcours.class).orderBy("id DESC").execute();
        // Sizes the grid before deciding which view to show; with zero routes it ends up hidden
        // behind the empty state.
        gridViewSetting(gridView, parc.size());
        if (parc.size() == 0) {
            imgProblem.setImageResource(R.drawable.pasdeparcours);
            if (llProblem.getVisibility() == View.GONE) {
                llProblem.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
            btn_save.setVisibility(View.GONE);
            dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur
            titre.setText(context.getResources().getString(R.string.create_parc));

        } else {
            if (gridView.getVisibility() == View.GONE) {
                llProblem.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
            }
            btn_save.setVisibility(View.GONE);
            dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur

            DialogAdapterParcoursList adapter = new DialogAdapterParcoursList(context, parc);
            gridView.setAdapter(adapter);
        }
        // The name field is filled with the default new-route title, and the cursor is put at its
        // end so typing adds to it.
        text.setText(context.getResources().getString(R.string.new_parcours)); // titre par defaut
        text.setSelection(text.getText().length());
        btn_add_parc.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                add = true;
                // The field must be made focusable in touch mode and focused before showSoftInput,
                // or the keyboard does not open.
                text.setFocusableInTouchMode(true);
                text.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);

                if (llCreateParc.getVisibility() == View.GONE) {
                    llCreateParc.setVisibility(View.VISIBLE);
                    gridView.setVisibility(View.GONE);
                    llProblem.setVisibility(View.GONE);
                }
                titre.setText(context.getResources().getString(R.string.create_parc));
                dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur
                btn_save.setVisibility(View.VISIBLE);
                btn_save.setText(context.getResources().getString(R.string.valider));
                btn_add_parc.setVisibility(View.GONE);

                delete = 1;

            }
        });
        annuler.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With delete at 0 the dialog is closed, and any keyboard still open on the
                // activity is hidden.
                if (delete == 0) {
                    dialogg.dismiss();
                    View view = context.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }

                } else {

                    // Backs out of the create form and rebuilds the grid, or the empty state, from
                    // the routes loaded when the dialog opened. The new adapter also clears any
                    // checkbox left ticked.
                    delete = 0;
                    add = false;

                    llCreateParc.setVisibility(View.GONE);
                    if (parc.size() == 0) {
                        imgProblem.setImageResource(R.drawable.pasdeparcours);
                        if (llProblem.getVisibility() == View.GONE) {
                            llProblem.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                        btn_save.setVisibility(View.GONE);
                        btn_add_parc.setVisibility(View.VISIBLE);
                        dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur
                        titre.setText(context.getResources().getString(R.string.create_parc));

                    } else {
                        if (gridView.getVisibility() == View.GONE) {
                            llProblem.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                        }
                        btn_save.setVisibility(View.GONE);
                        btn_add_parc.setVisibility(View.VISIBLE);
                        dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur

                        DialogAdapterParcoursList adapter = new DialogAdapterParcoursList(context, parc);
                        gridView.setAdapter(adapter);
                    }

                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                // Only one route can be selected: ticking a cell first unticks the others, and
                // unticking the selected cell sets pos_click back to -1 and hides save.
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    pos_click = -1; // clicked
                    btn_save.setVisibility(View.GONE);
                    btn_add_parc.setVisibility(View.VISIBLE);
                    dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur
                } else {
                    checkGridView(gridView);
                    cb.setChecked(true);
                    pos_click = position; // clicked
                    btn_save.setVisibility(View.VISIBLE);
                    btn_save.setText(context.getResources().getString(R.string.add_to_parc));
                    btn_add_parc.setVisibility(View.GONE);
                    dialogg.findViewById(R.id.sepa).setVisibility(View.GONE); // barre separateur
                }
            }
        });
        // color cancel icon
        Drawable cancel_drawable = context.getResources().getDrawable(R.drawable.cancel_apropos);
        // The cancel icon is tinted with the same code_couleur as the other dialog parts.
        cancel_drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            annuler.setBackgroundDrawable(cancel_drawable);
        } else {
            annuler.setBackground(cancel_drawable);
        }
        btn_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // case create new parcours
                if (add) {
                	// Uses the first stored picture of this POI as the route cover; with no stored
                	// pictures the route has no cover ("").
                	List<Pictures> pics = Pictures.getPic(fav);
                	// The first stored picture of this POI becomes the route cover; with no
                	// pictures the cover is "".
                	String image = pics.isEmpty() ? "" : pics.get(0).getImage();
                    parcours p = new parcours(text.getText().toString(), "", "", "", "", image);
                    // save() gives the route its id, which is read just after to link the route to
                    // the POI.
                    p.save();
                    Long last = p.getId();
                    // The new route id and the POI id are both passed as strings to a new
                    // Parcours_favoris.
                    new Parcours_favoris(last.toString(), fav + "");

                    dialogg.dismiss();

                } else {
                    // case add fav to poi to existed parcour
                    if (pos_click > -1) {
                        // Runs only when a grid cell is selected. Otherwise save does nothing and
                        // the dialog stays open.
                        new Parcours_favoris(parc.get(pos_click).getId().toString(), fav + "");
                        dialogg.dismiss();
                    }

                }

            }
        });
        dialogg.show();

    }

    /**
     * Unticks the checkbox of every child view the grid currently holds.
     */
    private void checkGridView(GridView gridView) {
        for (int i = 0; i < gridView.getChildCount(); i++) {
            ((CheckBox) gridView.getChildAt(i).findViewById(R.id.cb)).setChecked(false);

        }
    }

    /**
     * Lays the grid out as one row with one 250 x 150 dp column per route. With density 2 and 3
     * routes, the grid is 1500 px wide, and each cell is 500 px wide and 300 px tall.
     */
    private void gridViewSetting(GridView gridview, int size) {
        int width = 250;
        int height = 150;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = context.getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridWidth = (int) (width * size * density);
        int singleCellWidth = (int) (width * density);
        int singleCellHeight = (int) (height * density);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidth, singleCellHeight);
        gridview.setLayoutParams(params);

        gridview.setColumnWidth(singleCellWidth);
        gridview.setHorizontalSpacing(0);
        gridview.setStretchMode(GridView.STRETCH_SPACING);
        gridview.setNumColumns(size);
    }
    /**
     * Asks whether to remove PoiFav from the favourites and empties btnFavoris when the user
     * confirms. The builder is kept in the alertDialogBuilder field so that heart taps are ignored
     * while the dialog is alive.
     */
    public void showalertFavoris(final Favoris PoiFav, final ImageView btnFavoris) {

        alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);

        alertDialogBuilder.setView(convertView);
        TextView title = new TextView(context);
        title.setText("Favoris");
        title.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(context.getAssets(), title);

        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);

        text.setText(context.getResources().getString(R.string.delete_fav_1) + " " + PoiFav.getNamePoiFav() + " "
                + context.getResources().getString(R.string.delete_fav_2));

        Utils.changeFont(context.getAssets(), text);

        text.setTextSize(18);

        int pading_top = 20;
        int pading_btm = 20;
        DisplayMetrics dmm = new DisplayMetrics();
        android.view.WindowManager windwManager = context.getWindowManager();
        windwManager.getDefaultDisplay().getMetrics(dmm);
        float density = dmm.density;
        // 20 dp is turned into pixels with the screen density; at density 1.5 the text gets 30 px
        // of padding above and below.
        int top = (int) (pading_top * density);
        int btm = (int) (pading_btm * density);
        text.setPadding(0, top, 0, btm);
        text.setGravity(Gravity.CENTER);

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Deleting from fav

                List<Parcours_favoris> toDelete = new Select().from(Parcours_favoris.class).where("idfav like ?", PoiFav.getIdPOI()).execute();
                // With no route using it, the favourite and its copied pictures are deleted.
                // Otherwise the record is kept for those routes, and its type becomes "poi" so it
                // no longer shows as a favourite.
                if (toDelete.size() == 0) {
                    PoiFav.delete();
                    List<Pictures> pics = Pictures.getPic(PoiFav.getIdPOI());
                    for (int i = 0; i < pics.size(); i++)
                        pics.get(i).delete();
                } else {
                    PoiFav.setType("poi");
                    PoiFav.save();
                }
                btnFavoris.setBackgroundResource(R.drawable.heart);
                // Clearing the builder lets the heart open a dialog again; the No and cancel
                // handlers below do the same.
                alertDialogBuilder = null;

            }
        });
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                alertDialogBuilder = null;
            }
        });
        // a dialog closed with back must also allow the heart to be used again
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                alertDialogBuilder = null;
            }
        });

        // The window size, position and animation are set on the created dialog before show().
        AlertDialog alert = alertDialogBuilder.create();

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        alert.getWindow().getAttributes().gravity = Gravity.CENTER;

        alert.show();

        // The divider is looked up after show(), once the dialog's views exist.
        int dividerId = alert.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        // not every dialog layout has a title divider
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));
        }

    }
    /**
     * Adds each image URI to a static list the first time it finishes loading with a bitmap. The
     * synchronized list is shared by every adapter instance, and this listener only ever adds to
     * it.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A load that ends with no bitmap is not recorded, so a later successful load of the
            // same URI still counts as the first display.
            if (loadedImage != null) {
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
