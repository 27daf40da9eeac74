/*
 * Binds each Decouv to a list row showing one picture and the title of its first description with
 * a drop shadow. The picture is the one flagged as primary, the first picture when none is
 * flagged, or a fixed default image when the item has no pictures. It is read from the loader's
 * disc cache when a file is there and loaded asynchronously otherwise.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import tn.orange.tunisiepassion.DecouvrirDetailActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Decouv;

public class DecouvrirAdapterList  extends ArrayAdapter<Decouv> {
    Context context;
    /**
     * Initial options with placeholders and caching; getView replaces them on every disc-cache
     * miss with a set that uses stretched scaling.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_img)
            .showImageForEmptyUri(R.drawable.img_loading_img).showImageOnFail(R.drawable.img_loading_img)
            .cacheInMemory(true)
            .cacheInMemory(true)
            .considerExifParams(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .build();

    public DecouvrirAdapterList(Context context, final List<Decouv> decouvs) {
        super(context, 0, decouvs);
        this.context=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Decouv decou = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_decouvrir, parent, false);
        }

        ImageView img= (ImageView) convertView.findViewById(R.id.imgListDecouvrir);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.bigText);
        ImageLoader imageLoader = ImageLoader.getInstance();
        String url;
        String imagePrincipal=null;
        int index;

        // For pictures [a, b, c] with b and c both flagged primary, the loop stops at b with index
        // 1; when none is flagged, index stays -1 and a is used.
        if(decou.getPictures().size()!=0){
            // use the primary picture, or the first one if none is marked primary
            index=-1;
            for(int i=0;i<decou.getPictures().size();i++){
                if(decou.getPictures().get(i).getPrimaryImage()==true) {
                    imagePrincipal=decou.getPictures().get(i).getName();
                    index=i;
                    break;
                }
            }
            if(index==-1)
                imagePrincipal=decou.getPictures().get(0).getName();
            // Picture names are appended to DecouvrirDetailActivity.URL_IMG, whereas an item
            // without pictures uses the fixed default image URL instead.
            url = DecouvrirDetailActivity.URL_IMG+imagePrincipal;
        }
        else {
            url="http://cdn.example/assets/images/tt.png";
        }
        File file = imageLoader.getDiscCache().get(url);
        // A disc-cache hit is shown directly from the file, after cancelling any load still pending
        // for this recycled view; only a miss goes through the loader with stretched scaling.
        if (!file.exists()){
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading_img)
                    .showImageForEmptyUri(R.drawable.img_loading_img).showImageOnFail(R.drawable.img_loading_img).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .build();
            imageLoader.displayImage(url, img,options);
        }else {
            imageLoader.cancelDisplayTask(img);
            img.setImageURI(Uri.parse(file.getAbsolutePath()));
        }

        // Only the first description's title is shown, so every item needs at least one
        // description. The shadow has radius 5 and is offset 3 px right and 3 px down.
        txtTitle.setText(decou.getDescription().get(0).getTitle());
        txtTitle.setShadowLayer(5, 3, 3, Color.BLACK);

        txtTitle.setTextSize(22);

        return convertView;
    }
}
