/*
 * Shows the page-five about text above a grid of image-and-title entries supplied to
 * AdapterApropos.
 */
package tn.orange.tunisiepassion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.adapters.AdapterApropos;
import tn.orange.tunisiepassion.utils.StaticGridView;

public class Apropos5Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.apropos1_fragment, container, false);

		// The list is filled after the text is set; it holds only two entries, item1 then item3,
		// so with two columns they share a single row.
		ArrayList<HashMap<String, Integer>> gridList = new ArrayList<HashMap<String, Integer>>();

		TextView text = (TextView)rootView.findViewById(R.id.text);
		text.setText(R.string.text_apropos_page_5);

		HashMap<String, Integer> item1 = new HashMap<String, Integer>();
		item1.put("image", R.drawable.apropos_page5_icon1);
		item1.put("title", R.string.title_icon1_apropos_page5);
		gridList.add(item1);

		HashMap<String, Integer> item3 = new HashMap<String, Integer>();
		item3.put("image", R.drawable.apropos_page5_icon3);
		item3.put("title", R.string.title_icon3_apropos_page5);
		gridList.add(item3);

		AdapterApropos aa = new AdapterApropos(getActivity(),gridList);

		StaticGridView gv= (StaticGridView) rootView.findViewById(R.id.gv);
		gv.setEnabled(false);
		gv.setAdapter(aa);
		gv.setNumColumns(2);

		ScrollView scrollview= (ScrollView) rootView.findViewById(R.id.sv);
		scrollview.setEnabled(false);
		gv.setFocusable(false);

		// The grid redraws from the list as it stands; the scroll view is re-enabled only after
		// this.
		aa.notifyDataSetChanged();
		scrollview.setEnabled(true);

		return rootView;
	}


}
