/*
 * Fills an adapter_recherche row for each POI2 in the given list, showing the name, the address
 * when there is one, a colour strip and a thumbnail. The count and the rows are read from the list
 * given to the constructor, not from ArrayAdapter's own storage. For the thumbnail, getView sorts
 * the pictures by order and takes the primary one, or else the first, to build a thumbnail URL; a
 * POI with no pictures gets a default image URL. A copy already in the image loader's disc cache
 * is shown directly; otherwise the loader fetches it.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.monParcours.Pictures;

public class RechercheAdapter extends ArrayAdapter<ArrayList<POI2>> {

	Activity context;
	ArrayList<POI2> favoris;

	/**
	 * imagePrincipal and url hold values for the row being built; each getView call overwrites
	 * them.
	 */
	private String imagePrincipal;
	String url;
	/**
	 * Rebuilt on each disc-cache miss.
	 */
	DisplayImageOptions options;

	public RechercheAdapter(Activity context, ArrayList<POI2> listFav) {
		// getView inflates its own layout, so the resource id given here is not used for rows.
		super(context, 0);
		this.context = context;
		this.favoris = listFav;

	}

	@Override
	public int getCount() {
		return favoris.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final POI2 poi = favoris.get(position);

		// Recycled rows keep their old state, so every view is set again below, including the
		// address's visibility.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_recherche, parent, false);
		}

		TextView titreFavoris = (TextView) convertView.findViewById(R.id.textFavoris);
		ImageView imageFavoris = (ImageView) convertView.findViewById(R.id.imageFavoris);
		TextView adresseFavoris = (TextView) convertView.findViewById(R.id.adresseFavoris);
		TextView colorFavoris = (TextView) convertView.findViewById(R.id.colorFavoris);

		titreFavoris.setText(poi.getNamePoi());
		if (poi.getAdressePoi().equals("null")){
			adresseFavoris.setVisibility(View.GONE);

		}else{
			adresseFavoris.setText(poi.getAdressePoi());
			adresseFavoris.setVisibility(View.VISIBLE);

		}
		// The POI's colour must be a code that Color.parseColor accepts, such as "#RRGGBB"; this
		// call sits outside the try below.
		colorFavoris.setBackgroundColor(Color.parseColor(poi.getColor()));

		List<Pictures> pics = poi.getPictures();

		// Sorting by getOrdreImg in ascending order comes first. If several pictures are primary,
		// the one with the lowest order wins, and the fallback is the lowest-ordered picture.
		Collections.sort(pics, new Comparator<Pictures>() {
			@Override
			public int compare(Pictures p1, Pictures p2) {
				Integer Pci1=new Integer(p1.getOrdreImg());
				Integer Pci2=new Integer(p2.getOrdreImg());
				return Pci1.compareTo(Pci2);

			}
		});
		try {
			if (pics.size() != 0) {
				int f;
				// f is declared outside the loop so the check below can tell whether the loop ran
				// to the end without a break.
				for (f = 0; f < pics.size(); f++) {
					if (pics.get(f).isPramaryImg()) {
						imagePrincipal = pics.get(f).getImage();
						break;
					}
				}
				// no primary picture: fall back to the first one
				if (f == pics.size()) {
					imagePrincipal = pics.get(0).getImage();
				}
				url = "http://media-server.example/uploads/thumbnails/" + imagePrincipal;

			} else {
				url = "http://media-server.example/assets/images/tt.png";

			}
			ImageLoader imageloader = ImageLoader.getInstance();
			// Asks the disc cache for the file it would hold for this URL; that file may not exist
			// yet.
			File file = imageloader.getDiscCache().get(url);

			if (!file.exists()) {
				Log.d("cashh", "file not exist");
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.img_loading_img)
						.showImageForEmptyUri(R.drawable.img_loading_img).showImageOnFail(R.drawable.img_loading_img)
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true).build();
				imageloader.displayImage(url, imageFavoris, options);

			} else {
				Log.d("cashh", "file exist");
				imageloader.cancelDisplayTask(imageFavoris); // a load still pending for this recycled row
				// A cached file is set by path straight onto the view, skipping the loader and its
				// options.
				imageFavoris.setImageURI(Uri.parse(file.getAbsolutePath()));
			}

		} catch (Exception ncn) {

		}
		
		return convertView;
	}

}
