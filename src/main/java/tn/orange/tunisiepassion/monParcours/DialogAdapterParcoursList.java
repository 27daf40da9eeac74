/*
 * Fills a dialog list with parcours entries, one row for each item of the list given to the
 * constructor, each showing a name and an image. The row count and the row content come from that
 * list. The ArrayAdapter's own storage is not used, and the constructor leaves it empty. A row's
 * image is read straight from the ImageLoader disk cache file when that file exists; otherwise
 * ImageLoader fetches it from the network and shows a placeholder until it arrives.
 */
package tn.orange.tunisiepassion.monParcours;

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
import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.R;

public class DialogAdapterParcoursList extends ArrayAdapter<ArrayList<parcours>> {

	Context context;
	/**
	 * Holds the caller's list by reference, so changes the caller makes to it show up here after
	 * the adapter is refreshed.
	 */
	List<parcours> favoris;	
	DisplayImageOptions options;

	public DialogAdapterParcoursList(Context context, List<parcours> parcList) {
		super(context, 0);		
		this.context = context;		
		favoris = parcList;	
	}


	/**
	 * The count comes from the constructor's list, not from the superclass, which holds no items.
	 */
	public int getCount() {
		return favoris.size();
	}

	/**
	 * The position doubles as the id, so an item's id changes whenever items before it are
	 * removed.
	 */
	public long getItemId(int position) {
		return position;
	}


	public View getView(final int position, View convertView, ViewGroup parent) {			

		final parcours rr = favoris.get(position);			

		// A new row is inflated only when there is no recycled one; a recycled row has its text
		// and image overwritten below.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_adapter_list_parcours, parent, false);
		}				

		TextView titre = (TextView) convertView.findViewById(R.id.nom_p);
		ImageView img = (ImageView) convertView.findViewById(R.id.image);	

		titre.setText(rr.getNameParc());
		titre.setShadowLayer(5, 3, 3,Color.BLACK);	

		final String url = "http://media.example/uploads/imageresized/"+rr.getUrlImage();

		final ImageLoader imageLoader = ImageLoader.getInstance();	

		// The disk cache returns a file path for the URL even when nothing has been downloaded
		// yet, which is why existence is tested separately.
		File file =imageLoader.getDiscCache().get(url);
		if(!file.exists())
		{

			// The options are rebuilt on every cache miss and stored in the shared field; one
			// placeholder covers loading, an empty URI and failure.
			options =new DisplayImageOptions.Builder()				
					.showImageOnLoading(R.drawable.img_loading_img)
					.showImageForEmptyUri(R.drawable.img_loading_img)
					.showImageOnFail(R.drawable.img_loading_img)
					.cacheInMemory(true)
					.considerExifParams(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();


			imageLoader.displayImage(url, img,options);						
		}else{
			// A cached file is shown directly from its path, without going through ImageLoader or
			// its memory cache.
			final Uri location = Uri.parse(file.getAbsolutePath());
			img.setImageURI(location);

		}

		return convertView;

	}

}
