/*
 * Lists favourite POIs, each row with a thumbnail, name, address, colour strip and a check box for
 * adding the POI to the route being built. Rows come from the list given to the constructor, not
 * from the ArrayAdapter's own storage, so getCount and getView read that list directly. Checking
 * or unchecking a box updates static state held by MonParcoursActivity: fav_parc_list of id maps,
 * poi_fav_parc_list of POI2 objects, the map button and its label, and the nbrParcours counter.
 * Per-row check state is kept in mChecked by position, so recycled views show the right state.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;

public class poiFavAdapter extends ArrayAdapter<ArrayList<POI2>>{
	Activity context;
	String url;
	/**
	 * Shared by every getView call; it only matters while the current row's URL is built.
	 */
	private String imagePrincipal;
	ArrayList<POI2> favoris;
	/**
	 * Indexed by row position, so only positions 0 to 9999 can be recorded.
	 */
	private boolean[] mChecked ;
	DisplayImageOptions options;
	public poiFavAdapter(Activity context, ArrayList<POI2> listFav) {

		// Passes layout 0 and no items; getView inflates its own layout, and getCount overrides
		// the empty count.
		super(context, 0 );

			this.context = context;
			this.favoris = listFav;
			this.mChecked = new boolean[10000];
		}


	@Override
	public int getCount() {

		return favoris.size();
	}



	@Override
	public long getItemId(int position) {

		return position;

	}



	public View getView(final int position, View convertView, ViewGroup parent) {
		final POI2 rr = favoris.get(position);
		if (convertView == null) {
			// Inflate only when there is no recycled view; recycled views are refilled below.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_poi_fav, parent, false); 
		}

		final TextView titreFavoris = (TextView) convertView.findViewById(R.id.textFavoris);
		final ImageView imageFavoris = (ImageView) convertView.findViewById(R.id.imageFavoris);
		final TextView adresseFavoris = (TextView) convertView.findViewById(R.id.adresseFavoris);
		final TextView colorFavoris = (TextView) convertView.findViewById(R.id.colorFavoris);
		final CheckBox choiceFav = (CheckBox) convertView.findViewById(R.id.parc);
		titreFavoris.setText(rr.getNamePoi());
		adresseFavoris.setText(rr.getAdressePoi());
		// parseColor throws on a colour string it cannot parse, and this call sits outside the try
		// below.
		colorFavoris.setBackgroundColor(Color.parseColor(rr.getColor()));

		List<Pictures> pics = rr.getPictures();
		
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// Sorts the picture list in place by ascending ordreImg, so the primary search and the
		// fallback both follow display order.
		Collections.sort(pics, new Comparator<Pictures>() {

			@Override
			public int compare(Pictures lhs, Pictures rhs) {
				Integer i1 = new Integer(lhs.getOrdreImg());
				Integer i2 = new Integer(rhs.getOrdreImg());
				return i1.compareTo(i2);

			}

		});
		// Any failure while picking or loading the image is swallowed; the row is still returned
		// with its text and check box.
		try {

			if (pics.size() != 0) {
				int f;
				for (f = 0; f < pics.size(); f++) {

					// The first primary picture in sorted order wins; if none is marked primary, f
					// reaches pics.size() and the first picture is used.
					if (pics.get(f).isPramaryImg()) {

						imagePrincipal = pics.get(f).getImage();
						break;

					}

				}

				// no primary image: fall back to the first one
				if (f == pics.size())
					imagePrincipal = pics.get(0).getImage();
				url = "http://app-server.example/uploads/thumbnails/" + imagePrincipal;
			} else {

				// A POI with no pictures gets a fixed placeholder URL.
				url = "http://app-server.example/assets/images/tt.png";

			}
			// If the image is already in the loader's disc cache, its file is shown directly
			// instead of going through a load.
			File file = imageLoader.getDiscCache().get(url);
			if (!file.exists()) {

				options = new DisplayImageOptions.Builder()

				.showImageOnLoading(R.drawable.img_loading_img)

				.showImageForEmptyUri(R.drawable.img_loading_img)

				.showImageOnFail(R.drawable.img_loading_img)

				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)

				.cacheInMemory(true)

				.cacheOnDisc(true)

				.build();
				imageLoader.displayImage(url, imageFavoris, options);
			} else {
				imageFavoris.setImageURI(Uri.parse(file.getAbsolutePath()));

			}

		}
		catch (Exception e){}
		// The position is stored as a tag because the view is recycled; the click listener reads
		// the tag at click time.
		choiceFav.setTag(new Integer(position));
		choiceFav.setChecked(mChecked[position]);
		
		if (choiceFav.isChecked())
			choiceFav.setButtonDrawable(R.drawable.parc_check);
		else
			choiceFav.setButtonDrawable(R.drawable.parc_no_check);

		// A POI already in the route list is forced to checked and recorded in mChecked, even when
		// mChecked said otherwise.
		for (int i = 0; i <MonParcoursActivity.fav_parc_list.size(); i++) {

			if ((MonParcoursActivity.fav_parc_list.get(i).get("id")).equals("" + rr.getIdPoi())) {
				choiceFav.setChecked(true);
				mChecked[((Integer) choiceFav.getTag()).intValue()] = true;
				choiceFav.setButtonDrawable(R.drawable.parc_check);
			} 

		}
		
			
			// A CheckBox toggles itself before onClick runs, so isChecked() here is already the
			// new state.
			choiceFav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mChecked[((Integer) choiceFav.getTag()).intValue()] = choiceFav.isChecked();

					if (!choiceFav.isChecked()) {

						choiceFav.setButtonDrawable(R.drawable.parc_no_check);
						for (int i = 0 ; i <MonParcoursActivity.fav_parc_list.size();i++){
							
							// Route entries store ids as strings, so the POI id is turned into a
							// string before comparing.
							if(MonParcoursActivity.fav_parc_list.get(i).get("id").equals(""+rr.getIdPoi())){
								
								
								MonParcoursActivity.fav_parc_list.remove(i);
								
							}
							
						}
						for (int j = 0;j<MonParcoursActivity.poi_fav_parc_list.size();j++){
							
							
							POI2 poi = MonParcoursActivity.poi_fav_parc_list.get(j);
							if(poi.getIdPoi()==rr.getIdPoi())
								MonParcoursActivity.poi_fav_parc_list.remove(j);

						}
						// When the last route entry is removed, the map button and its label are
						// hidden.
						if(MonParcoursActivity.fav_parc_list.size()==0){
							MonParcoursActivity.btnActionCarte.setVisibility(View.INVISIBLE);
							MonParcoursActivity.txtActionCarte.setVisibility(View.INVISIBLE);
							
						}
						
					}
					else {

						choiceFav.setButtonDrawable(R.drawable.parc_check);
						// Each route entry is a map with type "poi" and the POI id as a string.
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("type", "poi");
						item.put("id", ""+rr.getIdPoi());
						MonParcoursActivity.fav_parc_list.add(item);
						MonParcoursActivity.poi_fav_parc_list.add(rr);
						MonParcoursActivity.btnActionCarte.setVisibility(View.VISIBLE);
						MonParcoursActivity.txtActionCarte.setVisibility(View.VISIBLE);
						
					}
					String nbr;

					// The counter caps its text: 42 entries show "42", 100 entries show "99+".
					if(MonParcoursActivity.fav_parc_list.size() > 99)
						nbr = "99+";
					else {
						nbr = Integer.toString(MonParcoursActivity.fav_parc_list.size());
					}
					MonParcoursActivity.nbrParcours.setText(nbr);
					
				}
			});
		return convertView;
	}

}
