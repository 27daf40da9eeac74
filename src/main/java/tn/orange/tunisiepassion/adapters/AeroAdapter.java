/*
 * Lists airline companies, each with a logo and a name. The logo URL is
 * CampanieAeroActivity.URL_IMG followed by the company's image name. If Universal Image Loader's
 * disc cache already holds that file, it is set directly; otherwise the loader fetches it with
 * placeholder options. The name is shown in the font that Utils.changeFont applies.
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

import tn.orange.tunisiepassion.CampanieAeroActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.AeroCompany;
import tn.orange.tunisiepassion.utils.Utils;

public class AeroAdapter extends ArrayAdapter<AeroCompany> {
    DisplayImageOptions options;
    Context context;

    public AeroAdapter(Context context, List<AeroCompany> aeros) {
        super(context, 0, aeros);
        this.context = context;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AeroCompany aero = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_list_companies, parent, false);
        }

        ImageView img = (ImageView) convertView.findViewById(R.id.img_companies);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.item_name);

        //Local Image
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The returned file marks where the URL would be cached and may not exist yet, so its
        // existence decides which path is taken.
        File file = imageLoader.getDiscCache().get(CampanieAeroActivity.URL_IMG + aero.getImage());
        if (!file.exists()) {
            // Rebuilt on every uncached row with the same placeholder and caching settings each
            // time.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading_img)
                    .showImageForEmptyUri(R.drawable.img_loading_img)
                    .showImageOnFail(R.drawable.img_loading_img)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true).build();

            // The load runs asynchronously; the placeholder is shown until it ends, and the result
            // is saved to the disc cache so later binds take the direct path.
            imageLoader.displayImage(CampanieAeroActivity.URL_IMG + aero.getImage(), img, options);
        } else {
            // A cached image is read straight from disc, skipping the loader and its placeholders;
            // a load still pending for this recycled row is cancelled first.
            imageLoader.cancelDisplayTask(img);
            img.setImageURI(Uri.parse(file.getAbsolutePath()));
        }

        txtTitle.setText(aero.getName());
        // Applied on every bind, so a recycled row always gets the font again.
        Utils.changeFont(context.getAssets(), txtTitle);

        return convertView;
    }
}
