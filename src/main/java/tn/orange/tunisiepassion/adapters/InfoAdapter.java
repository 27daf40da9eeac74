/*
 * Feeds one list from two sources in an InfoPratique: its "autres" entries first, then its
 * companies. Position p below the autres count shows autres[p]; any higher p shows companies[p
 * minus that count]. Each row gets an image from InfoPlusDetailActivity.URL_IMG plus the entry's
 * file name, taken from the loader's disc cache when present and downloaded otherwise, and a title
 * from the entry's description.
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

import tn.orange.tunisiepassion.InfoPlusDetailActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.InfoPratique;
import tn.orange.tunisiepassion.utils.Utils;

public class InfoAdapter extends ArrayAdapter<InfoPratique> {

    Context context;
    InfoPratique infoPratique;
    /**
     * Initial options. The download branches replace them with a rebuilt set before each display
     * call.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.img_loading_img)
            .showImageForEmptyUri(R.drawable.img_loading_img)
            .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
            .cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
            .considerExifParams(true).build();

    /**
     * Instantiates a new Info adapter.
     *
     * @param context       the context
     * @param infoPratique1 the info pratique 1
     */
    public InfoAdapter(Context context, InfoPratique infoPratique1) {
        // The ArrayAdapter is created with resource 0 and no list, so its own storage stays empty.
        // Rows come only from infoPratique, which is why getCount is overridden.
        super(context, 0);
        this.context = context;
        this.infoPratique = infoPratique1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Rows are recycled, so every branch below must set both the image and the title to
        // overwrite what a previous row left.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.item_info, parent, false);
        }

        ImageView imgInfo = (ImageView) convertView.findViewById(R.id.img_poi);
        TextView txtTitleInfo = (TextView) convertView
                .findViewById(R.id.txt_title_poi);

        // Autres section. Example: 3 autres and 2 companies give 5 rows, and positions 0 to 2 land
        // here.
        if (position < infoPratique.getAutres().size()) {
            // The image field holds the literal text "null" when there is no picture; such rows
            // skip image loading and show the placeholder, as a new row does.
            if (!(infoPratique.getAutres().get(position).getImage())
                    .equals("null")) {
                ImageLoader imageLoader = ImageLoader.getInstance();

                // The disc-cache key is the full image URL built from URL_IMG and the entry's file
                // name.
                final File cachedImage = imageLoader.getDiscCache().get(
                        InfoPlusDetailActivity.URL_IMG
                                + infoPratique.getAutres().get(position)
                                .getImage());
                if (!cachedImage.exists()) {
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.img_loading_img)
                            .showImageForEmptyUri(R.drawable.img_loading_img)
                            .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                            .considerExifParams(true).cacheOnDisc(true)
                            .considerExifParams(true).build();
                    // Asynchronous fetch into imgInfo, with placeholders shown while it loads.
                    imageLoader
                            .displayImage(
                                    InfoPlusDetailActivity.URL_IMG
                                            + infoPratique.getAutres()
                                            .get(position).getImage(),
                                    imgInfo, options);
                } else {
                    imageLoader.cancelDisplayTask(imgInfo); // a load still pending for this recycled row
                    imgInfo.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
                }

            } else {
                // A pending load from the row's earlier use is cancelled so it cannot overwrite
                // the placeholder set next.
                ImageLoader.getInstance().cancelDisplayTask(imgInfo);
                imgInfo.setImageResource(R.drawable.img_loading_img);
            }

            // Autres titles are always set, with no "null" check like the one used for companies.
            txtTitleInfo.setText(infoPratique.getAutres().get(position)
                    .getDescription().getTitle());
            // Applies the app font to the title after each bind.
            Utils.changeFont(context.getAssets(), txtTitleInfo);
        } else if (position >= infoPratique.getAutres().size()) {
            // Companies section. With 3 autres, position 3 reads companies[0] and position 4 reads
            // companies[1].
            if (!(infoPratique.getCompanies()
                    .get(position - infoPratique.getAutres().size()).getImage())
                    .equals("null")) {
                ImageLoader imageLoader = ImageLoader.getInstance();

                // The same cache-or-download steps as the autres branch, keyed on the company's
                // image URL.
                final File cachedImage = imageLoader.getDiscCache().get(
                        InfoPlusDetailActivity.URL_IMG
                                + infoPratique.getCompanies()
                                .get(position - infoPratique.getAutres().size())
                                .getImage());
                if (!cachedImage.exists()) {
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.drawable.img_loading_img)
                            .showImageForEmptyUri(R.drawable.img_loading_img)
                            .showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
                            .considerExifParams(true).cacheOnDisc(true)
                            .considerExifParams(true).build();
                    imageLoader
                            .displayImage(
                                    InfoPlusDetailActivity.URL_IMG
                                            + infoPratique
                                            .getCompanies()
                                            .get(position
                                                    - infoPratique.getAutres()
                                                    .size()).getImage(), imgInfo,
                                    options);
                } else {
                    imageLoader.cancelDisplayTask(imgInfo); // a load still pending for this recycled row
                    imgInfo.setImageURI(Uri.parse(cachedImage.getAbsolutePath()));
                }

            } else {
                // Stops any earlier load for this recycled view before showing the placeholder.
                ImageLoader.getInstance().cancelDisplayTask(imgInfo);
                imgInfo.setImageResource(R.drawable.img_loading_img);
            }

            // For companies, titre is checked against the text "null" (then no title is shown), but
            // the shown text is the description title, not titre.
            if (!infoPratique.getCompanies()
                    .get(position - infoPratique.getAutres().size()).getTitre()
                    .equals("null")) {
                txtTitleInfo.setText(infoPratique.getCompanies()
                        .get(position - infoPratique.getAutres().size())
                        .getDescriptionCompanie().getTitle());
                Utils.changeFont(context.getAssets(), txtTitleInfo);

            } else {
                // Cleared so a recycled row does not keep an earlier title.
                txtTitleInfo.setText("");
            }
        }
        return convertView;
    }

    @Override
    public int getCount() {

        // Row count is autres plus companies, matching the position split used in getView.
        return infoPratique.getAutres().size() + infoPratique.getCompanies().size();
    }
}
