/*
 * Binds each Rubrique to a filter row for both the collapsed view and the dropdown list. The row
 * shows the rubric's title in the user's saved language and one of two check icons, chosen by its
 * checked flag. getView and getDropDownView both hand off to getCustomView, which inflates a new
 * row on every call and reads the language id from AppPreferences each time.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Rubrique;
import tn.orange.tunisiepassion.utils.AppPreferences;

public class FilterAdapter extends ArrayAdapter<Rubrique> {

    Context context;
    List<Rubrique> rubriques;
    /**
     * Overwritten on each getCustomView call, so it holds the item of whichever row was built
     * last.
     */
    Rubrique rubrique;

    /**
     * Instantiates new Filteradapter.
     *
     * @param context    the context
     * @param id         the text view resource id
     * @param rubriques1 the rubriques 1
     */
    public FilterAdapter(Context context, int id, List<Rubrique> rubriques1) {
        super(context, id, rubriques1);
        this.context = context;
        this.rubriques = rubriques1;
    }

    @Override
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Gets custom view.
     *
     * @param position    the position
     * @param convertView the convert view
     * @param parent      the parent
     * @return the custom view
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // A new layout is inflated on every call. Passing parent with attachToRoot false gives the
        // row the parent's layout params while leaving it unattached, since the list attaches the
        // returned view itself.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.item_list_filter,
                        parent, false);

        TextView txtRub = (TextView) view.findViewById(R.id.subRubName);
        ImageView btnCheked = (ImageView) view.findViewById(R.id.btn_check);
        ImageView btnNoCheked = (ImageView) view.findViewById(R.id.btn_no_check);


        rubrique = getItem(position);
        AppPreferences appPrefs = new AppPreferences(context);
        int idLangue = appPrefs.getUser_lang();

        // Every title is scanned with no early exit. If two titles share the language id, the
        // later one wins; if none matches, the text keeps the layout's default.
        for (int i= 0; i <rubrique.getTitles().size() ; i++) {
            if ( rubrique.getTitles().get(i).getId_lang() == idLangue){
                txtRub.setText(rubrique.getTitles().get(i).getTitle());
            }
        }

        // Exactly one of the two icons is visible. The hidden one uses GONE, so it takes no space
        // in the row.
        if (rubrique.isChecked()) {
            btnCheked.setVisibility(View.VISIBLE);
            btnNoCheked.setVisibility(View.GONE);

        } else {
            btnCheked.setVisibility(View.GONE);
            btnNoCheked.setVisibility(View.VISIBLE);

        }

        return view;
    }

}
