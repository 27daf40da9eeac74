/*
 * Shows an about page with a fixed text and a two-column grid of four image-and-title entries
 * built from bundled resources and handed to AdapterApropos. The grid and its enclosing scroll
 * view are both disabled while the adapter is attached, then the scroll view is re-enabled.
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

public class Apropos3Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View rootView = inflater.inflate(R.layout.apropos1_fragment, container, false);

		TextView text = (TextView)rootView.findViewById(R.id.text);
		text.setText(R.string.text_apropos_page_2);

		// Each map holds a drawable id under "image" and a string id under "title"; the grid shows
		// them in the order they are added, not the order of the variable names, so item3 comes
		// first.
		ArrayList<HashMap<String, Integer>> gridList = new ArrayList<HashMap<String, Integer>>();

		HashMap<String, Integer> item3 = new HashMap<String, Integer>();
		item3.put("image", R.drawable.apropos_page2_pic2);
		item3.put("title", R.string.title_icon1_apropos_page2);
		gridList.add(item3);

		HashMap<String, Integer> item2 = new HashMap<String, Integer>();
		item2.put("image", R.drawable.apropos_page2_pic1);
		item2.put("title", R.string.title_icon2_apropos_page2);
		gridList.add(item2);

		HashMap<String, Integer> item1 = new HashMap<String, Integer>();
		item1.put("image", R.drawable.apropos_page2_pic3);
		item1.put("title", R.string.title_icon3_apropos_page2);
		gridList.add(item1);

		HashMap<String, Integer> item4 = new HashMap<String, Integer>();
		item4.put("image", R.drawable.safa);
		item4.put("title", R.string.title_icon4_apropos_page2);
		gridList.add(item4);

		AdapterApropos aa = new AdapterApropos(getActivity(),gridList);

		StaticGridView gv= (StaticGridView) rootView.findViewById(R.id.gv);
		// With 2 columns the four entries fill two rows.
		gv.setNumColumns(2);
		gv.setEnabled(false);
		gv.setAdapter(aa);


		ScrollView scrollview= (ScrollView) rootView.findViewById(R.id.sv);
		scrollview.setEnabled(false);
		gv.setFocusable(false);

		aa.notifyDataSetChanged();
		scrollview.setEnabled(true);



		return rootView;
	}


}
