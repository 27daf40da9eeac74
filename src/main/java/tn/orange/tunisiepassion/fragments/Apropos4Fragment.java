/*
 * Fills the shared about layout with page-four text and a two-column grid of four image-and-title
 * entries from bundled resources, shown through AdapterApropos.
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

public class Apropos4Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.apropos1_fragment, container, false);

		TextView text = (TextView)rootView.findViewById(R.id.text);
		text.setText(R.string.text_apropos_page_4);

		// Entries appear in the order they are added, left to right then top to bottom: item1 and
		// item2 on the first row, item3 and item4 on the second.
		ArrayList<HashMap<String, Integer>> gridList = new ArrayList<HashMap<String, Integer>>();

		HashMap<String, Integer> item1 = new HashMap<String, Integer>();
		item1.put("image", R.drawable.ameljait);
		item1.put("title", R.string.title_icon1_apropos_page4);
		gridList.add(item1);

		HashMap<String, Integer> item2 = new HashMap<String, Integer>();
		item2.put("image", R.drawable.mohamed_tlili);
		item2.put("title", R.string.title_icon2_apropos_page4);
		gridList.add(item2);

		HashMap<String, Integer> item3 = new HashMap<String, Integer>();
		item3.put("image", R.drawable.taher_ayachi);
		item3.put("title", R.string.title_icon3_apropos_page4);
		gridList.add(item3);

		HashMap<String, Integer> item4 = new HashMap<String, Integer>();
		item4.put("image", R.drawable.apropos_page4_icon3);
		item4.put("title", R.string.title_icon4_apropos_page4);
		gridList.add(item4);


		AdapterApropos aa = new AdapterApropos(getActivity(),gridList);

		StaticGridView gv= (StaticGridView) rootView.findViewById(R.id.gv);
		// The grid is disabled and not focusable; the scroll view is likewise disabled until the
		// adapter has been set and notified, and only then re-enabled.
		gv.setEnabled(false);
		gv.setNumColumns(2);
		gv.setAdapter(aa);

		ScrollView scrollview= (ScrollView) rootView.findViewById(R.id.sv);
		scrollview.setEnabled(false);
		gv.setFocusable(false);

		aa.notifyDataSetChanged();
		scrollview.setEnabled(true);

		return rootView;
	}


}
