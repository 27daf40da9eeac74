package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.utils.AppPreferences;

/**
 * Shows each Rubrique as a tab label in the user's language, with an orange divider.
 */
public class listRubriquesAdapter extends ArrayAdapter<Rubrique> {

    List<Rubrique> SubCategorie;
    Context context;

    public listRubriquesAdapter(Context c, List<Rubrique> Categorie) {
        super(c, 0, Categorie);
        this.context = c;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // get data from the dataSet
        Rubrique categ = getItem(position);

        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.custom_tabhost, parent, false);

        }
        //declaration des elemts
        TextView txtTitle = (TextView) convertView.findViewById(R.id.tabLabel);
        TextView divider = (TextView) convertView.findViewById(R.id.tabSelectedDivider);

        // shared preferences
        AppPreferences appPrefs = new AppPreferences(context);
        // The language is read from preferences for every row, so a language change shows up on
        // the next redraw without rebuilding the adapter.
        int idLangue = appPrefs.getUser_lang();

        //travers des titres en fonction de la langue
        for (int i = 0; i < categ.getTitles().size(); i++) {
            // If several titles share the language, the last one wins. If none match, the label
            // keeps whatever text the reused view already had.
            if (categ.getTitles().get(i).getId_lang() == idLangue)
                txtTitle.setText(categ.getTitles().get(i).getTitle());
        }
        //assigner la couleur orange
        divider.setBackgroundColor(Color.parseColor("#ff6600"));

        // Only row 0 makes the divider visible here; no other row changes its visibility.
        if (position == 0) {
            divider.setVisibility(View.VISIBLE);

        }


        // Return the completed view to render on screen
        return convertView;

    }
}
