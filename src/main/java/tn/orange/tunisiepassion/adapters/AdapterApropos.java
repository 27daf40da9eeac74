/*
 * Shows the rows of the about list, each built from a map whose "image" value is a drawable
 * resource id and whose "title" value is a string resource id.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.HashMap;
import java.util.List;

import tn.orange.tunisiepassion.R;

public class AdapterApropos extends ArrayAdapter<HashMap<String, Integer>> {

    DisplayImageOptions options;
    Context context;

    public AdapterApropos(Context context, List <HashMap<String, Integer> > items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final HashMap<String, Integer>  item = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.apropos_adapter, parent, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.image);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        // Both keys must be present: each Integer is unboxed to an int, so a missing key throws a
        // NullPointerException.
        img.setBackgroundResource(item.get("image"));
        // Unboxing resolves to setText(int), so the value is read as a string resource id, not
        // shown as a number.
        txtTitle.setText(item.get("title"));

        return convertView;
    }
}
