/*
 * Pages through the pictures of one Parc_alternatif in a ViewPager, one zoomable TouchImageView
 * per page. instantiateItem builds the image URL from a fixed uploads folder plus the picture's
 * file name. If the image loader's disc cache already holds that file, the image is set straight
 * from disk; otherwise the loader downloads it and shows placeholders while waiting. The view
 * returned by instantiateItem is also the page key that isViewFromObject and destroyItem work
 * with.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.views.TouchImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageParcAltAdapter extends PagerAdapter {

	Context context;
	DisplayImageOptions options;
	Parc_alternatif parc_alternatif;
	 PhotoViewAttacher mAttacher;
	/**
	 * Instantiates a new Image parc alt adapter.
	 *
	 * @param context           the context
	 * @param parc_alternatif the parc alternatif detail
	 */
	public ImageParcAltAdapter(Context context, Parc_alternatif parc_alternatif) {
		this.context = context;
		this.parc_alternatif = parc_alternatif;

	}

	@Override
	public int getCount() {

		// The page count follows the picture list, so an empty list shows no pages.
		return parc_alternatif.getPictures().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the image view itself as the page object.
		return view == ((ImageView) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		TouchImageView imgDisplay  = new  TouchImageView(container.getContext());

         // Limits pinch zoom to four times the fitted size.
         imgDisplay.setMaxZoom(4f);

		// These options matter only on the download path. The same placeholder covers loading, an
		// empty URI and failure, and EXACTLY scales the decoded bitmap to the view's size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_img)
				.showImageForEmptyUri(R.drawable.img_loading_img)
				.showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
				.cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();

		String url = "http://media.example/uploads/parcours/";

		ImageLoader imageLoader = ImageLoader.getInstance();

		// The disc cache is keyed by the full URL, so this lookup finds the file only if that
		// exact URL was downloaded before.
		final File cachedImage = imageLoader.getDiscCache().get(
				url
						+ parc_alternatif.getPictures().get(position)
						.getImage());
		if (!cachedImage.exists()) {
			imageLoader
					.displayImage(
							url
									+ parc_alternatif.getPictures().get(position)
									.getImage(), imgDisplay,
							options, null);
		} else {
			// A cached file is shown from its local path without going through the loader or the
			// options above.
			imgDisplay.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
		}


		((ViewPager) container).addView(imgDisplay, 0);
		return imgDisplay;
	}

	@Override
	public void destroyItem(ViewGroup container,int position, Object object) {
		((ViewPager) container).removeView((ImageView) object);
	}
}
