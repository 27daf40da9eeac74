/*
 * Builds one zoomable TouchImageView page per picture, capped at 4x zoom. The image address is the
 * base url followed by the picture name. If the image loader's disc cache already holds that file,
 * it is loaded from local storage; otherwise it is downloaded asynchronously with a placeholder
 * shown meanwhile. Each view is added to the ViewPager and returned as its own key object, which
 * is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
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
import java.util.List;

import tn.orange.tunisiepassion.ActuDetailActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.views.TouchImageView;

/**
 * Pager showing each picture of a news item (ActuSecrete) as a zoomable image, in list order;
 * ImageDecouvrirAdapter does the same for a Découvrir item.
 */
public class ImageAdapter extends PagerAdapter {

    Activity context;
    /**
     * Rebuilt in each instantiateItem call; the last built set is kept here.
     */
    DisplayImageOptions options;
    private final List<Picture> pictures;
    private final String url;

    public ImageAdapter(Activity context, ActuSecrete actuS) {
        // Uses ActuDetailActivity.URL_IMG as the base. The protected constructor lets a subclass
        // give its own list and base.
        this(context, actuS.getPictures(), ActuDetailActivity.URL_IMG);
    }

    protected ImageAdapter(Activity context, List<Picture> pictures, String url) {
        this.context = context;
        this.pictures = pictures;
        this.url = url;
    }

    @Override
    public int getCount() {

        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((ImageView) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        TouchImageView imgDisplay  = new  TouchImageView(container.getContext());

        imgDisplay.setMaxZoom(4f);

        // The same placeholder covers loading, an empty uri and failure. Images are cached in
        // memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                .cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoader imageLoader = ImageLoader.getInstance();

        // The cache key is the full address, the same one passed to displayImage, so an image
        // downloaded once is found here next time.
        final File cachedImage = imageLoader.getDiscCache().get(
                url
                        + pictures.get(position)
                        .getName());
        if (!cachedImage.exists()) {
            imageLoader
                    .displayImage(
                            url
                                    + pictures.get(position)
                                    .getName(), imgDisplay,
                            options, null);
        } else {
            // A cached file is shown directly, skipping the loader.
            imgDisplay.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
        }


        ((ViewPager) container).addView(imgDisplay, 0);
        // The view itself is the page key that isViewFromObject and destroyItem expect.
        return imgDisplay;
    }

    @Override
    public void destroyItem(ViewGroup container,int position, Object object) {
        ((ViewPager) container).removeView((ImageView) object);
    }
}
