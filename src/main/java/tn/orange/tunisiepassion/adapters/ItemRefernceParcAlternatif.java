/*
 * Shows a list of reference items, each row with an image, a name and a description. The image URL
 * is a fixed reference folder plus the item's image name. The image is read from the image
 * loader's disc cache when that URL is stored there, and downloaded with placeholders otherwise.
 * Rows are recycled through convertView, and every field is set again on each bind.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.reference;
import tn.orange.tunisiepassion.utils.Utils;

public class ItemRefernceParcAlternatif extends ArrayAdapter<reference> {
    /**
     * Replaced with a new options set before each download; not used on the cached path.
     */
    DisplayImageOptions options;
    Context context;

    /**
     * Instantiates a new Item refernce parc alternatif.
     *
     * @param context       the context
     * @param reference_list the reference list
     */
    public ItemRefernceParcAlternatif(Context context, List<reference> reference_list) {
        super(context, 0, reference_list);

        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken from the list passed to the constructor and held by ArrayAdapter.
        reference item = getItem(position);

        // Inflates a row only when there is no recycled one to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_parc_alternatif_ref, parent, false);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.img);
        TextView txtTitle = (TextView) convertView
                .findViewById(R.id.item_name);
        TextView descri = (TextView) convertView.findViewById(R.id.desci);

        // Serves both as the download address and as the disc-cache key looked up next.
        String url = "http://media.example/uploads/reference/" + item.getImage();

        ImageLoader imageLoader = ImageLoader.getInstance();
        final File cachedImage = imageLoader.getDiscCache().get(
                url);
        // Not on disk yet: the loader downloads the image asynchronously into img.
        if (!cachedImage.exists()) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading_img)
                    .showImageForEmptyUri(R.drawable.img_loading_img)
                    .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                    .considerExifParams(true).cacheOnDisc(true)
                    .considerExifParams(true).build();
            imageLoader.displayImage(url, img,
                    options);
        } else {
            imageLoader.cancelDisplayTask(img); // a load still pending for this recycled row
            img.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
        }

       // Both texts are set on every bind, so a recycled row never keeps the previous item's text.
       descri.setText(item.getDescri());
        txtTitle.setText(item.getName());

        // Only the title gets the app font; the description keeps the layout's font.
        Utils.changeFont(context.getAssets(), txtTitle);


        return convertView;
    }
}
