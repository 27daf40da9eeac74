/*
 * Spinner adapter for Subrubrique items. The closed spinner and the drop-down both call
 * getCustomView, which inflates a new item_spinner row on every call. It fills the row with the
 * subrubrique's name at text size 16 in the app font.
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
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.utils.Utils;

public class SpinnerSubRubPOIAdapter extends ArrayAdapter<Subrubrique> {
    Context context;
    List<Subrubrique> subRubriques;

    public SpinnerSubRubPOIAdapter(Context context, int textViewResourceId,
                                   List<Subrubrique> subRubriques) {
        // The entries are held by ArrayAdapter, so getItem reads from this same list.
        super(context, textViewResourceId, subRubriques);
        this.context = context;
        this.subRubriques = subRubriques;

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
        // convertView is ignored; each call inflates a new row, so nothing carries over between
        // positions.
        View row = inflater.inflate(R.layout.item_spinner, parent, false);
        TextView txtSpinner = (TextView) row.findViewById(R.id.txt_spinner);

        Subrubrique subRubrique = getItem(position);

        txtSpinner.setText(subRubrique.getNameSubRub());
        txtSpinner.setTextSize(16);
        Utils.changeFont(context.getAssets(), txtSpinner);
        return row;
    }


}
