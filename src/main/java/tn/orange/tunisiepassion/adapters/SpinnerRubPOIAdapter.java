/*
 * Spinner adapter for Rubrique items. Both the closed spinner and its drop-down show the
 * rubrique's title in the user's saved language. getView and getDropDownView both delegate to
 * getCustomView. That method inflates a new item_spinner row on each call, reads the language id
 * from AppPreferences and shows the first title whose id_lang matches.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.entities.Title;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

public class SpinnerRubPOIAdapter extends ArrayAdapter<Rubrique> {
    Context context;
    List<Rubrique> rubriques;

    public SpinnerRubPOIAdapter(Context context, int textViewResourceId,
                                List<Rubrique> rubriques) {
        // The list is handed to ArrayAdapter, so getItem(position) below reads the same entries.
        super(context, textViewResourceId, rubriques);
        this.context = context;
        this.rubriques=rubriques;

    }


    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        return getCustomView(position, cnvtView, prnt);
    }

    @Override
    public View getView(int pos, View cnvtView, ViewGroup prnt) {
        return getCustomView(pos, cnvtView, prnt);
    }

    public View getCustomView(int position, View convertView,
                              ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused; a new row is inflated on every call.
        View row = inflater.inflate(R.layout.item_spinner, parent, false);
        TextView txtSpinner = (TextView) row.findViewById(R.id.txt_spinner);

        // Preferences are read on every row, so a language change shows on the next redraw.
        AppPreferences appPrefs = new AppPreferences(context);

        int idLangue = appPrefs.getUser_lang();



        Rubrique rubrique = getItem(position);

        // Only the first matching title is used. With no title in the user's language, the text
        // keeps the layout's default.
        for(int t=0;t<rubrique.getTitles().size();t++){
            Title title = rubrique.getTitles().get(t);
            if(title.id_lang==idLangue){
                txtSpinner.setText(title.getTitle());
                break;
            }
        }

        // The size is in scaled pixels, the unit TextView.setTextSize(float) uses.
        txtSpinner.setTextSize(16);
        Utils.changeFont(context.getAssets(), txtSpinner);

        return row;
    }


}
