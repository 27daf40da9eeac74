/*
 * Renders each Subrubrique as a custom_tabhost row showing its name and POI count, with the
 * divider and a badge drawable tinted in the single colour string given to the constructor. The
 * colour is parsed again for every row on each getView call.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Subrubrique;

public class listSubCategAdapter extends ArrayAdapter<Subrubrique> {

    List<Subrubrique> SubCategorie;
    Context context;
    String couleur;

    /**
     * couleur must be a string that Color.parseColor accepts, such as "#ff6600". Otherwise every
     * getView call throws IllegalArgumentException.
     */
    public listSubCategAdapter(Context c, List<Subrubrique> SubCategorie, String couleur) {
        super(c, 0, SubCategorie);
        this.context = c;
        this.couleur = couleur;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get data from the dataSet
        Subrubrique SubCateg = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // Passing false inflates the row with the parent's layout params but leaves attaching
            // the row to the list itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tabhost, parent, false);

        }
        //declaration des elemts

        TextView txtTitle = (TextView) convertView.findViewById(R.id.tabLabel);
        TextView txtNbrPoi = (TextView) convertView.findViewById(R.id.txt_nbr_poi);
        TextView pastelle = (TextView) convertView.findViewById(R.id.img_nbr_poi);
        TextView divider = (TextView) convertView.findViewById(R.id.tabSelectedDivider);

        txtTitle.setText(SubCateg.getNameSubRub());
        // Appending "" turns the int into a String. setText(int) would instead treat the number as
        // a string resource id.
        txtNbrPoi.setText(SubCateg.getTotalPoi() + "");

        //assigner la couleur de la rubrique

        divider.setBackgroundColor(Color.parseColor(couleur));

        Drawable pastelleDrawable =  convertView.getResources().getDrawable(R.drawable.icon_pastelle);
        // SRC_IN keeps the badge's alpha shape and replaces its pixels with the rubric colour.
        pastelleDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(couleur), PorterDuff.Mode.SRC_IN));
        // setBackground only exists from API 16 (Jelly Bean), so older devices fall back to the
        // deprecated setBackgroundDrawable.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
            pastelle.setBackgroundDrawable(pastelleDrawable);
        } else {
            pastelle.setBackground(pastelleDrawable);
        }


        // Only the first row's divider is made visible here.
        if (position == 0) {
            divider.setVisibility(View.VISIBLE);


        }


        // Return the completed view to render on screen
        return convertView;

    }
}
