/*
 * Backs a swipeable list of the points saved in the route being edited, which is identified by
 * CreateParcoursActivity.id. Each row shows the point's name, address, colour and thumbnail, plus
 * the visit date stored in its Parcours_favoris link row. generateView inflates a row and
 * fillValues fills it. fillValues also wires two actions: a delete button that opens a
 * confirmation dialog, and a date icon that opens a Caldroid calendar bounded by the route's start
 * and end dates. Deleting removes the point from the shared list and the database, and when no
 * points remain it forces a dialog that deletes the whole route. One calendar fragment, one dialog
 * fragment and the prevDate/prevDatedate pair are shared by all rows, so only one date dialog can
 * be in use at a time.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.utils.Utils;

public class List_poi_parc_saved_adapter extends BaseSwipeAdapter {
    /**
     * The same ArrayList instance the constructor received, so removals in showalertFavoris are
     * also visible to whoever passed it in.
     */
    ArrayList<Favoris> favoris;
    /**
     * Working date as a "yyyy-MM-dd" string, loaded from the link row or set to today when the
     * dialog opens; Save and Cancel reset it to null.
     */
    private String prevDate;
    /**
     * Date currently picked in the calendar; onSelectDate overwrites it and Save checks it against
     * the route's start date.
     */
    protected Date prevDatedate;
    /**
     * Dialog last shown; the date icon checks it so that a tap while a dialog is showing creates
     * no second one.
     */
    private DialogFragment dialogFragment;
    private LinearLayout delete;
   /**
    * Holds the swipe layout from the most recent generateView call, not necessarily the layout of
    * the row being filled.
    */
   private SwipeLayout swipeLayout;
    /**
     * One calendar for every row; fillValues replaces its listener on each call, and each new
     * dialog adds it again as a child fragment.
     */
    private CaldroidFragment dialogCaldroidFragment;
    private TextView titreFavoris, adresseFavoris, colorFavoris;
    private Calendar calendar;
    /**
     * sdf is the "yyyy-MM-dd" storage format used in Parcours_favoris; sdfText is the "dd-MM-yyyy"
     * display format.
     */
    private SimpleDateFormat sdf, sdfText;
    private Favoris rr;
    Activity context;
    /**
     * Thumbnail file name chosen for the last row filled.
     */
    String pics;
    DisplayImageOptions options;

    public List_poi_parc_saved_adapter(Activity context, ArrayList<Favoris> favoris) {

        this.context = context;
        this.favoris = favoris;
        // Captured once, so the fallback "today" used for dates is the time the adapter was built.
        calendar = Calendar.getInstance();
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdfText = new SimpleDateFormat("dd-MM-yyyy");

        // Calendar.MONTH is zero-based, hence the +1; a calendar in March gives 2 + 1 = 3 for
        // Caldroid.
        dialogCaldroidFragment = CaldroidFragment.newInstance("Select a date", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));

    }

    @Override
    public int getCount() {
        // Unlike getItem and getItemId, expects favoris to be non-null.
        return favoris.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is outside
        // 0..size-1.
        Object o = null;

        if (favoris != null) {

            try {
                o = favoris.get(position);
            } catch (IndexOutOfBoundsException e) {

            }


        }
        return o;

    }

    @Override
    public void fillValues(final int position, View rowView) {

        // Closes the layout held in swipeLayout without animation.
        swipeLayout.close(false);

        titreFavoris = (TextView) rowView.findViewById(R.id.textFavoris_p);
        adresseFavoris = (TextView) rowView.findViewById(R.id.adresseFavoris_p);
        colorFavoris = (TextView) rowView.findViewById(R.id.colorFavoris_p);
        delete = (LinearLayout) rowView.findViewById(R.id.delete_p);
        final TextView datePoiText = (TextView) rowView.findViewById(R.id.dateFavoris_p);
        // Kept hidden unless a stored date is found further down.
        datePoiText.setVisibility(View.GONE);
        final ImageView datePoi = (ImageView) rowView.findViewById(R.id.parc_p);


        rr = (Favoris) getItem(position);

        titreFavoris.setText(rr.getNamePoiFav());
        adresseFavoris.setText(rr.getAdresseFav());
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException
        // otherwise; nothing here catches it.
        colorFavoris.setBackgroundColor(Color.parseColor(rr.getColorPoiFav()));
        delete.setBackgroundColor(Color.parseColor(rr.getColorPoiFav()));

        ImageView imageFavoris = (ImageView) rowView.findViewById(R.id.imageFavoris_p);

        try {

            // Orders pictures by ordreImg ascending; comparing 3 with 1 gives a positive result,
            // so order 1 comes first.
            Collections.sort(Pictures.getPic(rr.getIdPOI()), new Comparator<Pictures>() {
                @Override
                public int compare(Pictures lhs, Pictures rhs) {
                    Integer a = new Integer(lhs.getOrdreImg());
                    Integer b = new Integer(rhs.getOrdreImg());
                    return a.compareTo(b);

                }
            });

            int f;
            // Stops at the first primary picture; when none is found, f ends equal to size and the
            // check below falls back to picture 0.
            for (f = 0; f < Pictures.getPic(rr.getIdPOI()).size(); f++) {
                if (Pictures.getPic(rr.getIdPOI()).get(f).isPramaryImg()) {
                    pics = Pictures.getPic(rr.getIdPOI()).get(f).getImage();
                    break;
                }
            }
            // With no pictures, get(0) throws and the catch below leaves the image view unchanged.
            if (f == Pictures.getPic(rr.getIdPOI()).size())
                pics =  Pictures.getPic(rr.getIdPOI()).get(0).getImage();


            String url = "http://media.example/uploads/thumbnails/" + pics;
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The disc cache returns the file where this URL's image would be stored; an existing
            // file is shown straight from disk, otherwise displayImage downloads it with a
            // placeholder.
            File file = imageLoader.getDiscCache().get(url);
            if (!file.exists()) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_loading_img) // resource or drawable
                        .showImageForEmptyUri(R.drawable.img_loading_img) // resource or drawable
                        .showImageOnFail(R.drawable.img_loading_img)  // resource or drawable
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();


                imageLoader.displayImage(url,
                        imageFavoris, options);
            } else
                imageFavoris.setImageURI(Uri.parse(file.getAbsolutePath()));

        } catch (Exception e) {
        }


        // The position captured at fill time is what showalertFavoris will remove.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showalertFavoris(position);

            }
        });


        // Finds the link row for this route and this point; LIKE with no wildcard compares the
        // whole value.
        final Parcours_favoris id_Fav_in_parc = new Select()
                .from(Parcours_favoris.class)
                .where("idparcours like?", CreateParcoursActivity.id)
                .and("idfav like ?", favoris.get(position).getIdPOI())
                .executeSingle();

        try {
            // The stored "yyyy-MM-dd" parts are reversed to "dd-MM-yyyy". Only a
            // NullPointerException, from a missing row or a null date, leads to the text staying
            // hidden.
            String[] date = id_Fav_in_parc.getDateFav().split("-");
            datePoiText.setText(new StringBuilder().append(date[2]).append("-").append(date[1]).append("-").append(date[0]).toString());
            datePoiText.setVisibility(View.VISIBLE);
        } catch (NullPointerException e) {
            datePoiText.setVisibility(View.GONE);

        }

        // Set on every fill, so the last listener wins. It only touches shared state, so it
        // behaves the same for any row: it highlights the pick by making it "today" and keeps it
        // for Save.
        dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {


            @Override
            public void onSelectDate(Date date, View view) {
                dialogCaldroidFragment.today = date;
                dialogCaldroidFragment.refreshView();
                prevDatedate = date;
            }


        });

        datePoi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Queried again at click time so that a date saved after the row was filled is
                // picked up.
                final Parcours_favoris id_Fav_in_parc = new Select()
                        .from(Parcours_favoris.class)
                        .where("idparcours like?", CreateParcoursActivity.id)
                        .and("idfav like ?", favoris.get(position).getIdPOI())
                        .executeSingle();

                try {

                    // A missing link row throws here and is ignored, leaving prevDate as it was; a
                    // null value falls back to today below.
                    prevDate = id_Fav_in_parc.getDateFav();

                } catch (NullPointerException e) {

                }
                if (prevDate == null)
                    prevDate = sdf.format(calendar.getTime());


                // A new dialog is built only when none exists, or the previous one has no dialog
                // or is no longer showing.
                if (dialogFragment == null || dialogFragment.getDialog() == null || !dialogFragment.getDialog().isShowing()) {


                    dialogFragment = new DialogFragment() {
                        private Date dateMin;
                        private Date dateMax;

                        @Override
                        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                                 Bundle savedInstanceState) {
                            // Embeds the shared calendar into this dialog's calendar1 container
                            // through the child fragment manager.
                            super.onCreateView(inflater, container, savedInstanceState);
                            final View view = inflater.inflate(R.layout.calendar, container, false);

                            // Setup caldroid to use as dialog


                            getChildFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.calendar1, dialogCaldroidFragment).commit();

                            // Done in onCreateView because a window feature must be requested
                            // before the dialog's content view is set.
                            getDialog()
                                    .getWindow()
                                    .requestFeature(Window.FEATURE_NO_TITLE);


                            // Highlights the starting date, then bounds the calendar by the
                            // route's saved start and end dates, which are in "dd-MM-yyyy" form.
                            // The first parse failure skips the remaining steps; an unreadable
                            // start date leaves dateMin null, so Save accepts any date.
                            try {
                                dialogCaldroidFragment.today = sdf.parse(prevDate);

                                dialogCaldroidFragment.refreshView();

                                SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");

                                dateMin = sdff.parse(CreateParcoursActivity.dateDsaved);
                                dialogCaldroidFragment.setMinDate(dateMin);
                                dateMax = sdff.parse(CreateParcoursActivity.dateFsaved);
                                dialogCaldroidFragment.setMaxDate(dateMax);


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Makes Save keep the starting date when the user picks nothing.
                            try {
                                prevDatedate = sdf.parse(prevDate);
                                dialogCaldroidFragment.today = prevDatedate;

                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Button annuler, valider;

                            valider = (Button) view.findViewById(R.id.save);
                            valider.setOnClickListener(new View.OnClickListener() {
                                // Recomputed on every click, so an earlier result never carries
                                // over.
                                private boolean test = false;

                                public void onClick(View arg0) {


                                        // Only the lower bound is tested here; the upper bound is
                                        // left to the calendar's setMaxDate. A date before dateMin
                                        // makes Save do nothing and keeps the dialog open.
                                        if (dateMin != null) {
                                            if (prevDatedate.after(dateMin) || (prevDatedate).equals(dateMin))
                                                test = true;
                                            else
                                                test = false;
                                        } else {
                                            test = true;

                                        }

                                    if (test) {

                                        // The date is stored in sdf form and shown in sdfText
                                        // form, so the same day is written "yyyy-MM-dd" in the
                                        // database and "dd-MM-yyyy" on screen.
                                        prevDate = sdf.format(prevDatedate);

                                        datePoiText.setText(sdfText.format(prevDatedate));
                                        datePoiText.setVisibility(View.VISIBLE);

                                        id_Fav_in_parc.setDateFav(prevDate);
                                        id_Fav_in_parc.save();

                                        // Cleared so that the next opening reloads from the
                                        // database instead of reusing this pick.
                                        prevDatedate = null;
                                        prevDate = null;
                                        dialogFragment.dismiss();
                                    }
                                }
                            });

                            annuler = (Button) view.findViewById(R.id.cancel);
                            annuler.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View arg0) {

                                    // Discards the pick; nothing is written to the database.
                                    dialogFragment.dismiss();
                                    prevDate = null;
                                    prevDatedate = null;
                                }
                            });
                            return view;
                        }

                    };

                    // The cast requires the adapter's Activity to be a FragmentActivity, otherwise
                    // it throws ClassCastException.
                    dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "rd");


                }

            }
        });

    }


    /**
     * Asks before removing the point at pos from this route; the message wraps the point's name
     * between two string resources.
     */
    public void showalertFavoris(final int pos) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);

        TextView title = new TextView(context);
        title.setText(context.getResources().getString(R.string.delete_fav));
        title.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(context.getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(context.getResources().getString(R.string.delete_fav_1) + " " + favoris.get(pos).getNamePoiFav() + " " + context.getResources().getString(R.string.delete_fav_parc_2));
        Utils.changeFont(context.getAssets(), text);
        text.setTextSize(18);

        int pading_topp = 20;
        int pading_btmm = 20;

        DisplayMetrics dmmm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dmmm);
        float densityy = dmmm.density;

        // Converts 20 dp to pixels; a density of 1.5 gives 30 px, and the cast drops any fraction.
        int topp = (int) (pading_topp * densityy);
        int btmm = (int) (pading_btmm * densityy);

        text.setPadding(0, topp, 0, btmm);
        text.setGravity(Gravity.CENTER);


        alertDialogBuilder
                .setPositiveButton(context.getResources().getString(R.string.txt_oui),new DialogInterface.OnClickListener() {
                    private String imagePrincipal;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The link row is looked up before remove(pos), because afterwards
                        // favoris.get(pos) would name the following point.
                        Parcours_favoris toDelete = new Select()
                                .from(Parcours_favoris.class)
                                .where("idparcours like ?", CreateParcoursActivity.id)
                                .and("idfav like ?", favoris.get(pos).getIdPOI())
                                .executeSingle();
                        // The list is updated before the database. If it is now empty, the quit
                        // dialog is shown before the refresh.
                        favoris.remove(pos);
                        if (favoris.size() == 0) {
                            showalertQuit();
                        }
                        notifyDataSetChanged();
                        // Exceptions are swallowed. With an empty list, favoris.get(0) throws
                        // after the link row is deleted, so the route's image is not updated; the
                        // quit dialog then deletes the route anyway.
                        try {
                            toDelete.delete();
                            parcours p = new Select().from(parcours.class).where("id like ?",
                                    CreateParcoursActivity.id).executeSingle();
                            // The route's cover becomes the first primary picture, in ordreImg
                            // order, of the point now at the head of the list.
                            List<Pictures> pics =  Pictures.getPic(favoris.get(0).getIdPOI());

                            Collections.sort(pics, new Comparator<Pictures>() {
                                @Override
                                public int compare(Pictures lhs, Pictures rhs) {
                                    Integer a = new Integer(lhs.getOrdreImg());
                                    Integer b = new Integer(rhs.getOrdreImg());
                                    return a.compareTo(b);

                                }
                            });

                            for (int f = 0; f < pics.size(); f++) {
                                if (pics.get(f).isPramaryImg()) {
                                    imagePrincipal = pics.get(f).getImage();
                                    break;
                                }
                            }
                            // Falls back to that point's first picture when none is marked
                            // primary.
                            if(imagePrincipal == null)
                                imagePrincipal= Pictures.getPic(favoris.get(0).getIdPOI()).get(0).getImage();
                            p.setUrlImage(imagePrincipal);
                            p.save();
                        } catch (Exception e) {
                        }


                    }
                })
                .setNegativeButton(context.getResources().getString(R.string.txt_non),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Closes the dialog without changing anything.
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialogBuilder.create();

        // Copies the current window attributes, then centres the dialog and sizes it to its
        // content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);

        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // Looks up the platform title divider by name; getIdentifier returns 0 when the name is
        // unknown. The divider is then coloured to match the custom title.
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        divider.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated without a parent; the swipe adapter hands this view to fillValues later.
        View v = LayoutInflater.from(context).inflate(R.layout.activity_list_poi_parc_adapter, null);

        // Records this row's layout in the shared field and makes it drag from the left edge.
        swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

        swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

        return v;

    }


    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Every row uses the same swipe layout id.
        return R.id.swipe_p;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, or 0 when there is no list.
        return favoris != null ? position : 0;
    }

    /**
     * Shown when a route has no points left. It has only a confirming button and cannot be
     * cancelled, so the user must delete the route and leave the activity.
     */
    public void showalertQuit() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
        alertDialogBuilder.setView(convertView);

        TextView title = new TextView(context);
        title.setText("Quitter");
        title.setBackgroundResource(R.color.colorTextFav);
        title.setPadding(20, 20, 20, 20);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(context.getAssets(), title);
        alertDialogBuilder.setCustomTitle(title);
        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(context.getResources().getString(R.string.at_least_one_poi) + ". " + context.getResources().getString(R.string.parc_will_be_deleted));
        Utils.changeFont(context.getAssets(), text);
        text.setTextSize(18);

        text.setGravity(Gravity.CENTER);

        alertDialogBuilder
                .setPositiveButton(context.getResources().getString(R.string.txt_quitter), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Looks up the route record by the same id used for the link rows.
                        parcours toDel = new Select()
                                .from(parcours.class)
                                .where("id like ?", CreateParcoursActivity.id)
                                .executeSingle();

                        toDel.delete();

                        // Finishing the Activity closes the screen that hosted the deleted route.
                        context.finish();


                    }
                });

        // Blocks dismissal by the back button or an outside touch, so the route cannot be kept
        // without points.
        alertDialogBuilder.setCancelable(false);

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
        int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);
        divider.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
    }


}
