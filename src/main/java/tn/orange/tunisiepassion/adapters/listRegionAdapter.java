/*
 * A Fragment that shows one region as a list entry, with a pin image and the region's title in the
 * given language. Tapping the entry moves WelcomeActivity's shared viewPager to this entry's page
 * position.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.WelcomeActivity;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.Utils;

public class listRegionAdapter extends Fragment {

	Context context;
	Region_nv region;
	int pos;
	int idLangue;
	
	/**
	 * Needed so the framework can recreate the fragment. An instance made this way has no region,
	 * and the try below then leaves the title unset.
	 */
	public listRegionAdapter (){
		
	}
	
	/**
	 * pos is the ViewPager page this entry selects when tapped.
	 */
	public listRegionAdapter (Region_nv region, int idLng, int pos){
		this.region = region;
		this.idLangue=idLng;
		this.pos = pos;
	}
	
	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View view = inflater.inflate(R.layout.item_list_region, container, false) ;
	
		ImageView img = (ImageView) view.findViewById(R.id.pin_region);
		TextView txtTitle = (TextView) view.findViewById(R.id.txt_name_region);
		
		try {
			List<Description> descriptions = region.getDescriptions();
			// There is no break, so if several descriptions share idLangue, the last title set
			// wins.
			for (int j=0;j<descriptions.size();j++){
				if (descriptions.get(j).getId_lang()==idLangue){
					txtTitle.setText(descriptions.get(j).getTitle()) ;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		img.setImageResource(R.drawable.pin_orange_transparent);
		Utils.changeFont(getActivity().getAssets(), txtTitle);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WelcomeActivity.viewPager must already be set up when the entry is tapped.
				WelcomeActivity.viewPager.setCurrentItem(pos);
			}
		});
		return view;
		
		
	}
}
