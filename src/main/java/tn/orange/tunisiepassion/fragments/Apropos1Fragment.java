package tn.orange.tunisiepassion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tn.orange.tunisiepassion.R;

/**
 * First about page: the same layout as the other about pages, with the welcome text only.
 */
public class Apropos1Fragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to container
		// itself.
		View rootView = inflater.inflate(R.layout.apropos1_fragment, container, false);

		TextView text = (TextView)rootView.findViewById(R.id.text);
		text.setText(R.string.text_apropos_page_1);

		return rootView;
	}
}
