/*
 * Shows the pictures of one POI2 as swipeable, zoomable pages in a ViewPager. Each page is a
 * TouchImageView whose image comes from a resized-images folder plus the picture's file name.
 * instantiateItem checks the image loader's disc cache for that URL first: a cached file is set
 * directly from its path, otherwise the loader fetches it with placeholder drawables. The created
 * view doubles as the page key, which isViewFromObject compares and destroyItem removes.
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
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.views.TouchImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The type Image poi adapter.
 */
public class ImagePoiAdapter extends PagerAdapter {

    Context context;
    DisplayImageOptions options;
    POI2 poi;
    PhotoViewAttacher mAttacher;

    /**
     * Instantiates a new Image poi adapter.
     *
     * @param context the context
     * @param poi     the poi detail
     */
    public ImagePoiAdapter(Context context, POI2 poi) {
        this.context = context;
        this.poi = poi;

    }

    @Override
    public int getCount() {

        // One page per picture; an empty picture list gives a pager with no pages.
        return poi.getPictures().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity check that works because the page key is the image view added in
        // instantiateItem.
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TouchImageView imgDisplay  = new  TouchImageView(container.getContext());

        // Zoom stops at four times the base scale.
        imgDisplay.setMaxZoom(4f);

        // Rebuilt for each page and used only when downloading. img_loading_img stands in while
        // loading, for an empty URI and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                .cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        // The folder prefix is joined directly to each picture's file name, so getImage must
        // return a bare name with no leading slash.
        String url = "http://media.example/uploads/imageresized/";

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Lookup key is the complete URL. A file found here was stored by an earlier download of
        // that same URL.
        final File cachedImage = imageLoader.getDiscCache().get(
                url
                        + poi.getPictures().get(position)
                        .getImage());
        // Not cached: the loader fetches the image asynchronously into imgDisplay, with no
        // listener.
        if (!cachedImage.exists()) {
            imageLoader
                    .displayImage(
                            url
                                    + poi.getPictures().get(position)
                                    .getImage(), imgDisplay,
                            options, null);
        } else {
            // Cached: the image is set from the local file path and the loader is skipped.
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
