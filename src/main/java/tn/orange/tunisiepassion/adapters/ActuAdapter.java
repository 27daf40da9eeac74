/*
 * Lists news items, each with the title of its first description and the picture flagged as
 * primary. For every row, the primary picture's URL is looked up in Universal Image Loader's disc
 * cache. A cached file is set straight on the ImageView, an uncached one is fetched through the
 * loader with placeholder options, and a row with no primary picture shows the placeholder. A
 * recycled row view is reused, and any load still pending on it is cancelled before a local image
 * or placeholder is set.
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

import tn.orange.tunisiepassion.ActuDetailActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.utils.Utils;

public class ActuAdapter extends ArrayAdapter<ActuSecrete> {
    /**
     * Built in the constructor and replaced with equivalent settings each time an uncached picture
     * is loaded.
     */
    DisplayImageOptions options;
    Context context;

    public ActuAdapter(Context context, List<ActuSecrete> actuSecretes) {
        super(context, 0, actuSecretes);
        this.context = context;

        // One placeholder covers loading, an empty URI and failure, and results are cached both in
        // memory and on disc.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_img)
                .showImageForEmptyUri(R.drawable.img_loading_img)
                .showImageOnFail(R.drawable.img_loading_img)
                .cacheInMemory(true)
                .cacheInMemory(true)
                .considerExifParams(true)
                .cacheOnDisc(true)
                .considerExifParams(true).build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ActuSecrete actuSecretes = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_actu, parent, false);
        }
        ImageView imgPOI = (ImageView) convertView
                .findViewById(R.id.img_poi);
        TextView txtTitlePOI = (TextView) convertView
                .findViewById(R.id.txt_title_poi);

        //Local Image
        File file = null;
        // If several pictures are flagged primary, the last one wins; if none is, the row shows the
        // placeholder, as a new row does.
        int pos = -1;
        ImageLoader imageLoader  = ImageLoader.getInstance();
        for (int x = 0; x < actuSecretes.getPictures().size(); x++) {
            if (actuSecretes.getPictures().get(x).getPrimaryImage()) {
                // The disc cache gives the file where this URL would be stored, which may not
                // exist yet; that is why exists() is tested below.
                file = imageLoader.getDiscCache().get(ActuDetailActivity.URL_IMG + actuSecretes.getPictures().get(x).getName());
                pos = x;

            }

        }

        // file is non-null only if some picture was flagged primary, so pos is then a valid index.
        if (file != null) {
            if (!file.exists()) {
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.img_loading_img)
                        .showImageForEmptyUri(R.drawable.img_loading_img)
                        .showImageOnFail(R.drawable.img_loading_img)
                        .cacheInMemory(true)
                        .considerExifParams(true)
                        .cacheOnDisc(true)
                        .considerExifParams(true).build();
                // pos points to the same picture as file; for pictures [a primary, b, c primary]
                // both refer to c.
                ImageLoader.getInstance().displayImage(ActuDetailActivity.URL_IMG + actuSecretes.getPictures().get(pos).getName(), imgPOI, options, null);
            } else {
                imageLoader.cancelDisplayTask(imgPOI); // a load still pending for this recycled row
                imgPOI.setImageURI(Uri.parse(file.getAbsolutePath()));
            }

        } else {
            // Cancelling first stops an earlier load for the recycled view from replacing the
            // placeholder later.
            imageLoader.cancelDisplayTask(imgPOI);
            imgPOI.setImageResource(R.drawable.img_loading_img);
        }
        // If the description list is missing or empty, the exception is swallowed and the title
        // TextView keeps whatever text the recycled view held.
        try {
            txtTitlePOI.setText(actuSecretes.getDescription().get(0).getTitle());
            Utils.changeFont(context.getAssets(), txtTitlePOI);
        } catch (Exception e) {
        }
        return convertView;

    }
}
