/*
 * Builds the rows of the alternative-routes list. Each row shows a chosen picture, the route's
 * name with a shadow, its distance in km, its duration in hours, a colored difficulty badge and a
 * tinted separator. The picture is the one flagged as primary, else the first, else a fixed
 * default image. It is loaded from the image loader's disc cache when present and downloaded
 * otherwise. Tapping a row opens DetailParcoursAlternatifActivity with the whole Parc_alternatif
 * passed as the extra "parcours".
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.utils.Utils;

public class Item_list_parcours_alternatif extends ArrayAdapter<Parc_alternatif> {

	Activity context;
	/**
	 * The same list handed to super; getView reads items through getItem.
	 */
	ArrayList<Parc_alternatif> pois;
	DisplayImageOptions options;
	/**
	 * Shared by all rows and rewritten for each row before its URL is built, so it only holds the
	 * last computed name.
	 */
	private String imagePrincipal;
	/**
	 * One listener instance serves every row's download.
	 */
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * The Pos click.
	 */
	protected int pos_click = -1;
	/**
	 * The Add.
	 */
	protected boolean add;

	/**
	 * Instantiates a new Item list parcours alternatif.
	 *
	 * @param context the context
	 * @param items   the items
	 */
	public Item_list_parcours_alternatif(Activity context, ArrayList<Parc_alternatif> items) {
		super(context, 0, items);
		this.context = context;
		this.pois = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listener below can capture the item.
		final Parc_alternatif poi = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.tem_list_parcours_alternatif, parent, false);
		}

		final ImageView imgPOI = (ImageView) convertView
				.findViewById(R.id.img_poi);
		final TextView txtTitlePOI = (TextView) convertView
				.findViewById(R.id.txt_title_poi);
		TextView distance = (TextView) convertView
				.findViewById(R.id.distance_item);
		TextView duree = (TextView) convertView
				.findViewById(R.id.duree);

		ImageView imgSepPOI = (ImageView) convertView
				.findViewById(R.id.img_sep_poi);
		String url;
		// Ends the scan at the first flagged picture. For pictures [a, b(primary), c(primary)], b
		// is chosen.
		Boolean trouve = false;

		// With no pictures at all, a fixed default image URL is used instead.
		if (poi.getPictures().size() != 0) {

			// use the picture flagged as primary, otherwise the first one
			for (int f = 0; f < poi.getPictures().size() && !trouve; f++) {
				if (poi.getPictures().get(f).isPramaryImg()) {
					imagePrincipal = poi.getPictures().get(f).getImage();
					trouve = true;
				}
			}

			if (!trouve) {

				imagePrincipal = poi.getPictures().get(0).getImage();
			}

			url = "http://media.example/uploads/parcours/" + imagePrincipal;

		} else {
			url = "http://media.example/assets/images/tt.png";

		}

		final ImageLoader imageLoader = ImageLoader.getInstance();

		// The disc cache is keyed by the full URL chosen above.
		final File cachedImage = imageLoader.getDiscCache().get(url);

		if (!cachedImage.exists()) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.img_loading_img)
					.showImageForEmptyUri(R.drawable.img_loading_img)
					.showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
					.considerExifParams(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();

			// Downloads with placeholders; the listener is told when each load completes.
			imageLoader.displayImage(
					url,
					imgPOI,
					options, animateFirstListener);
		} else {
			imageLoader.cancelDisplayTask(imgPOI); // a load still pending for this recycled row
			imgPOI.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
		}

		txtTitlePOI.setText(poi.getName());

		// Black shadow with radius 5, shifted 3 pixels right and 3 down, behind the name.
		txtTitlePOI.setShadowLayer(5, 3, 3, Color.BLACK);
		// The raw distance value, followed by a space and the localized km label.
		distance.setText(poi.getDistance()+" "+
                            context.getResources().getString(R.string.km));

		// The duration value with a literal "H" appended, for example 3 becomes "3H".
		duree.setText(poi.getDuree() + "H");
		TextView difficulté = (TextView) convertView.findViewById(R.id.text_difficulte);
		// Difficulty 1, 2 and 3 map to "facile", "moyenne" and "difficile", each with its own
		// color. Any other value, such as 0, hides the badge. Every branch sets visibility, so a
		// recycled row cannot keep a hidden or shown state by mistake.
		if(poi.getDificulte() == 1){
			difficulté.setVisibility(View.VISIBLE);
			difficulté.setText("facile");
			difficulté.setBackgroundColor(context.getResources().getColor(R.color.facile));
		}else{
			if(poi.getDificulte() == 2){
				difficulté.setVisibility(View.VISIBLE);
				difficulté.setText("moyenne");
				difficulté.setBackgroundColor(context.getResources().getColor(R.color.moyen));
				}else{
					if(poi.getDificulte() == 3){
						difficulté.setVisibility(View.VISIBLE);
						difficulté.setText("difficile");
						difficulté.setBackgroundColor(context.getResources().getColor(R.color.difficile));
				     }else{
				    	 difficulté.setVisibility(View.GONE);
				     }
		}
		}
		
		Utils.changeFont(context.getAssets(), txtTitlePOI);

		Drawable mDrawable = context.getResources().getDrawable(
				R.drawable.trait);
		// SRC_IN keeps the drawable's shape and alpha but replaces its colors with the route
		// background color.
		mDrawable.setColorFilter(new PorterDuffColorFilter(context
				.getResources().getColor(R.color.colorBackParcAlternatif),
				PorterDuff.Mode.SRC_IN));

		// setBackground exists only from API 16 (Jelly Bean), so older devices use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			imgSepPOI.setBackgroundDrawable(mDrawable);
		} else {
			imgSepPOI.setBackground(mDrawable);
		}
		// A new listener is set on each bind and replaces the old one, so a recycled row opens the
		// item it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, DetailParcoursAlternatifActivity.class);
				// Passing the object as an extra requires Parc_alternatif to be Serializable or
				// Parcelable.
				intent.putExtra("parcours", poi);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Records each image URI the first time a non-null bitmap finishes loading. The list is static
	 * and synchronized, so every instance and loader thread shares it, and no code here ever
	 * removes entries.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
