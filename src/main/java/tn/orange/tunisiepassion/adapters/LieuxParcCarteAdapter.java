/*
 * Feeds a ViewPager with one map card per Lieux in the supplied list. Each card shows the place
 * title and its image, loaded through the Universal Image Loader singleton, between two arrows
 * tinted with the park colour. Pressing a card's button calls showalertLieu, which fills a
 * full-screen dialog with the title, the image and two HTML sections (description and bonplan),
 * hiding each part whose data is absent. The pager drives page creation and removal through
 * instantiateItem and destroyItem. The dialog is kept in one field, so a press while it is showing
 * reuses it.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Lieux;

public class LieuxParcCarteAdapter extends PagerAdapter {
	Context context;
	float xCurrentPos, yCurrentPos;
	int []flag ;
    /**
     * Overwritten by every instantiateItem call, so after the pager builds several pages these
     * point at the arrows of the most recently created page, not necessarily the visible one.
     */
    ImageView arrowLeft;
    ImageView arrowRight;
	LayoutInflater inflater;
	DisplayImageOptions options;
	String couleur;
	private Dialog dialogLieu;
	 /**
	  * Static, so it is shared by every adapter instance; instantiateItem sets it to the
	  * singleton, while loading itself calls getInstance directly.
	  */
	 public static ImageLoader imageLoader;
	List<Lieux> lieux;
	int from;
	 public static final String PREFS_NAME = "MyApp_Settings";
	 // Remembers which image URIs have already been loaded once
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
	        /**
	         * Static and synchronized, so the record is shared across every listener instance and
	         * outlives the adapter; a URI is added at most once, however often it loads.
	         */
	        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
	        @Override
	        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	            // Failed loads deliver no bitmap and are not recorded.
	            if (loadedImage != null) {
	                boolean firstDisplay = !displayedImages.contains(imageUri);
	                if (firstDisplay) {
	                    displayedImages.add(imageUri);
	                }
	            }
	        }
	    }
	 private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener(); 
	public LieuxParcCarteAdapter(Context context,List<Lieux> lieux, int from ) {
		this.context = context;
		// Loading, empty-URI and failure states all show the same placeholder drawable, and images
		// are cached in memory and on disc so returning to a page need not fetch them again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_img)
				.showImageForEmptyUri(R.drawable.img_loading_img)
				.showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
				.cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
				.considerExifParams(true)
				.build();
		this.lieux =lieux;
		this.from = from;
	}
	@Override
	public int getCount() {
		return this.lieux.size();
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated root view itself, so
		// identity comparison matches; the cast requires that root to be a RelativeLayout or it
		// throws ClassCastException.
		return view == ((RelativeLayout) object);
	}
	public Lieux getItemAt(int position){
		return lieux.get(position);
	}
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final Lieux lieu = this.lieux.get(position);
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching so the view can be added explicitly below and returned as the
		// page key.
		View itemView = inflater.inflate(R.layout.item_carte_parc_alter, container, false);
		Button btn_map_show_poi = (Button) itemView.findViewById(R.id.btn_map_show_poi);
		btn_map_show_poi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the list by position at click time rather than using the captured lieu, so
				// it shows whatever the list holds at that index when pressed.
				showalertLieu(lieux.get(position));
				
			}
		});
		 arrowLeft = (ImageView) itemView.findViewById(R.id.arrow_left);
		 arrowRight = (ImageView) itemView.findViewById(R.id.arrow_right);
			// Tint the navigation arrows with the park colour
			Drawable mDrawable =  context.getResources().getDrawable(R.drawable.icon_map_arrow);
			mDrawable.setColorFilter(new PorterDuffColorFilter(context.getResources().getColor(R.color.colorBackParcAlternatif), PorterDuff.Mode.SRC_IN));
			 arrowLeft.setImageDrawable(mDrawable);
			 arrowRight.setImageDrawable(mDrawable);
		TextView tvTitle = (TextView) itemView.findViewById(R.id.txt_map_lieu_title);
		ImageView image = (ImageView) itemView.findViewById(R.id.img_map_lieu);
		tvTitle.setText(lieu.getTitle());
		this.imageLoader = ImageLoader.getInstance();
		// Only a non-null name other than a single space starts a load; otherwise no request is
		// made for this view.
		if (lieu.getUrl_img() != null && !lieu.getUrl_img().equals(" ")){
			// The stored name is appended to a fixed upload path, so getUrl_img must hold a
			// relative file name rather than a full address.
			ImageLoader.getInstance().displayImage("http://media.example/uploads/lieux/"+lieu.getUrl_img(), image,this.options,animateFirstListener);
		}
		((ViewPager) container).addView(itemView);
		return itemView;
	}
	/**
	 * Removes the view that instantiateItem added; the cast carries the same RelativeLayout
	 * requirement as isViewFromObject.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}
	public void showalertLieu(Lieux lieu){
		
        // A new Dialog is built only when none exists or the last one is hidden; if one is still
        // showing, it is reused and its content is replaced in place instead of stacking a second
        // dialog.
        // requestWindowFeature must run before setContentView, so only a new dialog requests it;
        // the content is set only after the window is configured.
        if (dialogLieu == null || !dialogLieu.isShowing()) {
            dialogLieu = new Dialog(context);
            dialogLieu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialogLieu.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // Runs on every call, replacing the previous place's views, so all lookups below must come
        // after it; MATCH_PARENT sizing then makes the dialog full-screen.
        dialogLieu.setContentView(R.layout.detail_lieu_parc_alternatif);
        dialogLieu.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

        TextView title_desc = (TextView) dialogLieu.findViewById(R.id.title_description);
        WebView text_desc = (WebView) dialogLieu.findViewById(R.id.wv_description);
        RelativeLayout layout_desc = (RelativeLayout) dialogLieu.findViewById(R.id.Rel_layout_description);
        ImageView image= (ImageView) dialogLieu.findViewById(R.id.cancel);
        
        title_desc.setText(lieu.getTitle());
        
            
        String direction = "direction: ltr;";
        // Wraps place HTML in a page using a font from the app assets, black justified large text
        // and left-to-right direction; pas closes the same tags.
        String pish = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} body { "+direction+" color: #000000 !important;font-family: MyFont; font-size: large;text-align: justify;}</style></head><body>";
        String pas = "</body></html>"; 
        if (lieu.getDescription() != null && !lieu.getDescription().equals("") )
        {
               layout_desc.setVisibility(View.VISIBLE);
               String myHtmlString = pish + lieu.getDescription() + pas;
               text_desc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
               
               // Passed as UTF-8 HTML so non-ASCII characters in the description keep their form.
               text_desc.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
               text_desc.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }
        else 
        {
               // A null or empty description hides the whole description block.
               layout_desc.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) dialogLieu.findViewById(R.id.image);
        // Same rule as the pager card: a null or single-space name hides the image view entirely.
        if (lieu.getUrl_img() != null && !lieu.getUrl_img().equals(" ")){
        	imageView.setVisibility(View.VISIBLE);
        	ImageLoader.getInstance().displayImage("http://media.example/uploads/lieux/"+lieu.getUrl_img(), imageView,this.options, animateFirstListener);
        }
    	else{
        	imageView.setVisibility(View.GONE);
    	}
        
        
        image.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dialogLieu stays set after dismissal; the next call finds it not showing and
				// builds a fresh Dialog.
				dialogLieu.dismiss();
				
			}
		});

        WebView text_bonplan = (WebView) dialogLieu.findViewById(R.id.text_bonplan);
        RelativeLayout layout_bonplan = (RelativeLayout) dialogLieu.findViewById(R.id.Rel_layout_bonplan);
        // Follows the description's pattern with the same HTML wrapper, hidden when null or empty.
        if (lieu.getBonplan() != null && !lieu.getBonplan().equals("") )
        {
               layout_bonplan.setVisibility(View.VISIBLE);
               String myHtmlString = pish + lieu.getBonplan() + pas;
               text_bonplan.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
               
               text_bonplan.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);
               text_bonplan.setBackgroundColor(Color.parseColor("#FFFFFF"));

        }
        else 
        {
               layout_bonplan.setVisibility(View.GONE);
        }
        // Called last so every view is filled before display; on a reused dialog that is still
        // showing, it keeps the window up with the refreshed content.
        dialogLieu.show();
	}

}
