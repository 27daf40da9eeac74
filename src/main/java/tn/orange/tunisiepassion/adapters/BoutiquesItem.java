/*
 * Binds each Boutique in the list to a recycled row. The picture comes from the image loader's
 * disc cache when a file is there and is loaded asynchronously otherwise. Each contact field is
 * shown only when it is non-empty, and taps on the email, site and phone fields are wired up. A
 * phone value containing commas is split into several numbers and offered in a list dialog that
 * leads to a yes/no call confirmation, while a single number goes straight to that confirmation.
 * Every tap handler captures the Boutique bound at that moment, so a recycled row acts on its
 * latest item.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.WebSiteActivity;
import tn.orange.tunisiepassion.entities.Boutique;
import tn.orange.tunisiepassion.utils.Utils;

public class BoutiquesItem extends ArrayAdapter<Boutique> {

    Context context;
    /**
     * Rebuilt in getView on each disc-cache miss before it is handed to the loader; it sets the
     * same placeholder drawable for loading, empty URI and failure, and enables memory and disc
     * caching.
     */
    DisplayImageOptions options;

    public BoutiquesItem(Context context,List<Boutique> boutiques) {
        // Resource id 0 is passed because getView inflates boutique_item itself instead of relying
        // on ArrayAdapter's default text binding.
        super(context, 0, boutiques);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the click listeners created below can capture this row's item.
        final Boutique boutique = getItem(position);

        // Inflation happens only when the list offers no recycled row; a reused row still holds
        // the previous item's listeners and visibility until they are replaced below.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.boutique_item, parent, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.item_name);
        TextView txtTel = (TextView) convertView.findViewById(R.id.tel);
        TextView txtEmail = (TextView) convertView.findViewById(R.id.email);
        TextView txtAdresse = (TextView) convertView.findViewById(R.id.adresse);
        TextView txtSite = (TextView) convertView.findViewById(R.id.site);

        // The image name is appended to a fixed upload path, and this one string is the key for
        // both the disc-cache lookup and the load, so the two must stay identical.
        String url = "http://cdn.example/uploads/boutique/"+ boutique.getImage();
        ImageLoader imageLoader = ImageLoader.getInstance();
        File file = imageLoader.getDiscCache().get(url);
        // A miss goes through the asynchronous loader, which shows the placeholder drawable while
        // loading, on failure or for an empty URI; a hit is decoded straight from the cached file.
        if (!file.exists()){
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_img)
                    .showImageForEmptyUri(R.drawable.img_loading_img).showImageOnFail(R.drawable.img_loading_img)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .build();
            imageLoader.displayImage(url, img,options);
        }else {
            imageLoader.cancelDisplayTask(img); // a load still pending for this recycled row
            img.setImageURI(Uri.parse(file.getAbsolutePath()));
        }

        // A contact field is shown only when its text is non-empty and collapsed with GONE
        // otherwise, so no blank line is left. Visibility is set in both branches because a
        // recycled row keeps the previous item's state. The getters must not return null, since
        // length() is called on them.
        if(boutique.getTel().length()>0){
            txtTel.setVisibility(View.VISIBLE);
            txtTel.setText(boutique.getTel());}

        else txtTel.setVisibility(View.GONE);

        if(boutique.getMail().length()>0) {
            txtEmail.setVisibility(View.VISIBLE);
            txtEmail.setText(boutique.getMail());
        }
        else txtEmail.setVisibility(View.GONE);

        if(boutique.getAdresse().length()>0) {
            txtAdresse.setVisibility(View.VISIBLE);
            txtAdresse.setText(boutique.getAdresse());
        }
        else txtAdresse.setVisibility(View.GONE);

        if(boutique.getSite().length()>0){
            txtSite.setVisibility(View.VISIBLE);
            txtSite.setText(boutique.getSite());}
        else txtSite.setVisibility(View.GONE);

        txtTitle.setText(boutique.getName());
        Utils.changeFont(context.getAssets(), txtTitle);
        // Opens a mail chooser addressed to the shop: the message/rfc822 type narrows the choice
        // to mail apps and EXTRA_EMAIL must be a String array. When no app can handle it, the
        // ActivityNotFoundException is caught and the tap does nothing.
        txtEmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("message/rfc822");
                String mailString=boutique.getMail();
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailString});
                i.putExtra(Intent.EXTRA_SUBJECT, "");
                i.putExtra(Intent.EXTRA_TEXT, "");
                try {
                    context.startActivity(Intent.createChooser(i,
                            "Send mail..."));
                } catch (ActivityNotFoundException ex) {

                }

            }
        });

        txtSite.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // The site text is passed unchanged under the "Url" extra for WebSiteActivity to
                // open.
                Intent i = new Intent(context, WebSiteActivity.class);
                i.putExtra("Url",boutique.getSite());
                context.startActivity(i);

            }
        });

        txtTel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // A comma marks several numbers; for example "111,222" splits into two list
                // entries. split keeps any spaces around the commas, and those spaces also end up
                // in the tel: URI.
                if (boutique.getTel().contains(",")){
                    // A custom TextView title is used instead of setTitle so the title gets the
                    // background colour, white centred text, padding and the shared font.
                    final  AlertDialog.Builder alertDialog = new AlertDialog.Builder (context);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    final View convertView = inflater.inflate(R.layout.dialog_phone_numbers, null);
                    alertDialog.setView(convertView);
                    TextView title = new TextView(context);
                    title.setText(context.getResources().getString(R.string.txt_appel_tel));
                    title.setBackgroundColor(context.getResources().getColor(R.color.colorBackParcAlternatif));
                    title.setPadding(20, 20, 20, 20);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(18);
                    Utils.changeFont(context.getAssets(), title);
                    alertDialog.setCustomTitle(title);



                    ListView lv = (ListView) convertView.findViewById(R.id.lv);
                    final String names[] = boutique.getTel().split(",");
                    // The three-argument constructor lets super.getView put names[position] into
                    // R.id.Itemname1. The override only applies the font when a row is first
                    // inflated, and recycled rows keep that font.
                    ListAdapter adapter2 = new ArrayAdapter<String>(context, R.layout.item_phone_number, R.id.Itemname1, names) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = convertView;
                            if (view == null) {
                                final LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                view = li.inflate(R.layout.item_phone_number, null);

                                TextView nameText = (TextView) view.findViewById(R.id.Itemname1);
                                Utils.changeFont(context.getAssets(),nameText);

                                return super.getView(position, view, parent);
                            } else {
                                return super.getView(position, convertView, parent);
                            }
                        }
                    };
                    lv.setAdapter(adapter2);


                    // The dialog window's attributes are copied first so that only width and
                    // height change; WRAP_CONTENT lets the dialog fit the list instead of taking
                    // the theme's default width.
                    final AlertDialog alert = alertDialog.create();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alert.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    alert.getWindow().setAttributes(lp);
                    // The animation is set on the live attributes object before show, so it
                    // applies when the window appears.
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alert.show();

                    // Looks up the platform title divider by name at run time; getIdentifier
                    // yields 0 when no such id exists, and findViewById then returns null, which
                    // the check below handles.
                    int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null,
                            null);
                    View divider = alert.findViewById(dividerId);
                    // the title divider is missing from newer dialog themes
                    if (divider != null) {
                        divider.setBackgroundColor(context.getResources().getColor(R.color.colorBackParcAlternatif));
                    }

                    // Registered right after show, before any tap can arrive. Picking a number
                    // closes the list and opens a non-cancelable yes/no dialog for
                    // names[position].
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                            alert.dismiss();
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            builder.setMessage(context.getResources().getString(R.string.txt_num_tel)+" : "+names[position]+"\n"+context.getResources().getString(R.string.msg_appel)).setCancelable(false)
                                    .setPositiveButton(context.getResources().getString(R.string.txt_oui),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    // ACTION_CALL dials immediately instead of opening
                                                    // the dialer, which requires the phone-call
                                                    // permission. The number is the split entry at the
                                                    // tapped position.
                                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                                    callIntent.setData(Uri.parse("tel:"+names[position]));
                                                    alert.cancel();
                                                    context.startActivity(callIntent);
                                                }
                                            })
                                    .setNegativeButton(context.getResources().getString(R.string.txt_non),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            });

                            AlertDialog alert = builder.create();
                            alert.show();

                        }
                    });

                }
                else
                {
                    // prepare the alert box
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
                    alertDialogBuilder.setView(convertView);
                    TextView title = new TextView(context);
                    title.setText(context.getResources().getString(R.string.txt_num_tel));
                    title.setBackgroundColor(context.getResources().getColor(R.color.colorBackParcAlternatif));
                    title.setPadding(20, 20, 20, 20);
                    title.setGravity(Gravity.CENTER);
                    title.setTextColor(Color.WHITE);
                    title.setTextSize(20);
                    Utils.changeFont(context.getAssets(), title);
                    alertDialogBuilder.setCustomTitle(title);

                    // The message is framed by blank lines: a leading newline, the number, an
                    // empty line, then the call prompt.
                    TextView text = (TextView) convertView.findViewById(R.id.textmsg2);

                    text.setText("\n" + boutique.getTel() + "\n\n" + context.getString(R.string.msg_appel));
                    Utils.changeFont(context.getAssets(), text);
                    text.setTextSize(18);
                    // Bottom padding is 20 dp converted to pixels; for example density 2.0 gives
                    // 40 px, and the int cast drops any fraction.
                    final int pading_buttom = 20;
                    DisplayMetrics dmm = new DisplayMetrics();
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dmm);
                    final float density = dmm.density;
                    final int buttom = (int) (pading_buttom * density);
                    text.setPadding(0, 0, 0, buttom);
                    text.setGravity(Gravity.CENTER);

                    alertDialogBuilder
                            .setPositiveButton(context.getString(R.string.txt_oui),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();

                                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                                            // Uses the whole phone value, because this branch runs
                                            // only when it contains no comma.
                                            callIntent.setData(Uri.parse("tel:" + boutique.getTel()));

                                            context.startActivity(callIntent);
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.txt_non),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });


                    // create alert dialog
                    final AlertDialog alert = alertDialogBuilder.create();
                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(alert.getWindow().getAttributes());
                    lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Unlike the list dialog, this one is also centred, once through the copied
                    // parameters and again on the live attributes after setAttributes.
                    lp.gravity = Gravity.CENTER;
                    alert.getWindow().setAttributes(lp);
                    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    alert.getWindow().getAttributes().gravity = Gravity.CENTER;
                    // show it
                    alert.show();

                    int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null,
                            null);
                    View divider = alert.findViewById(dividerId);
                    // the title divider is missing from newer dialog themes
                    if (divider != null) {
                        divider.setBackgroundColor(context.getResources().getColor(R.color.colorBackParcAlternatif));
                    }
                }
            }
        });



        // The same row view is returned whether it was freshly inflated or recycled.
        return convertView;
    }
}
