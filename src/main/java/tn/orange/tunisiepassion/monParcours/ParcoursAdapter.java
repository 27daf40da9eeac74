/*
 * Supplies swipeable rows for the saved-route list and handles deleting a route from its row.
 * generateView inflates each row and sets its swipe layout to drag from the left edge. fillValues
 * then fills the title, a combined region line, a combined date line and the route image, and
 * attaches the delete action. Deleting goes through a confirmation dialog that removes the route
 * and its linked favourite rows from the database. It then drops the route from the list shared
 * with the activity and refreshes the rows.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.utils.Utils;

public class ParcoursAdapter extends BaseSwipeAdapter{

	Activity context;
	/**
	 * This is the same list instance the activity holds, so removing an entry here also shifts the
	 * activity's tap positions.
	 */
	List<parcours> favoris;
	
	  private DisplayImageOptions options;
	private parcours rr;
	private SwipeLayout swipeLayout;
	public ParcoursAdapter(Activity context, List<parcours> parcList) {
		
		this.context = context;
		this.favoris = parcList;
	}
	
	  @Override
	    public int getCount() {
	        return favoris.size(); 
	    }

	    @Override
	    public Object getItem(int position) {
	        // Item and id are both just the row position; the route itself is looked up in favoris
	        // by that position.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    

	    
	    @Override
	    public void fillValues(final int position, View rowView) {
	    	swipeLayout.close(false);
	    	 // rr holds the route of the row currently being filled.
	    	 rr = favoris.get(position);
	    	TextView titre=(TextView) rowView.findViewById(R.id.nom_p);
	    	TextView region=(TextView) rowView.findViewById(R.id.region_p);
	    	TextView dateD=(TextView) rowView.findViewById(R.id.date_p);
	    	ImageView img=(ImageView) rowView.findViewById(R.id.image);
	    	LinearLayout delete=(LinearLayout) rowView.findViewById(R.id.delete);
	    	
	    ImageView imgSepPOI=(ImageView) rowView.findViewById(R.id.img_sep_poi);
		Drawable mDrawable = this.context.getResources().getDrawable(R.drawable.trait);
		// SRC_IN keeps the alpha shape of the trait drawable and paints it entirely in the given
		// color.
		mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff6600"), PorterDuff.Mode.SRC_IN));
		// setBackground exists only from API 16 (Jelly Bean); older devices need
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			imgSepPOI.setBackgroundDrawable(mDrawable);
			}else
				imgSepPOI.setBackground(mDrawable);
		 	
	  		titre.setText(rr.getNameParc());
			 titre.setShadowLayer(5, 3, 3, Color.BLACK);
			
	  		// When both regions are set, equal values are shown once and different ones as
	  		// "departure - arrival". Otherwise the two are concatenated, which yields whichever
	  		// one is non-empty: for example "Tunis" and "" give "Tunis", and two empty values give
	  		// an empty line.
	  		if(rr.getRegionParcArriv().length()>0 && rr.getRegionParcDepart().length()>0)
	  		{
	  			if(rr.getRegionParcArriv().equals(rr.getRegionParcDepart()))
	  				region.setText(rr.getRegionParcDepart());
	  			else
	  				region.setText(rr.getRegionParcDepart()+" - "+rr.getRegionParcArriv());
	  		}
		
	    	else
	    		region.setText(rr.getRegionParcDepart()+rr.getRegionParcArriv());
	    	
	    	// Dates follow the same pattern: one date if both match, "de : X à : Y" if they
	    	// differ, or only the "de :" or "à :" part when just one is set.
	    	if(rr.getDateParcDepart().length()>0 && rr.getDateParcArriv().length()>0){
	    		if((rr.getDateParcDepart().equals(rr.getDateParcArriv())))
	    			dateD.setText(rr.getDateParcDepart());
	    		else
	    			dateD.setText("de : "+rr.getDateParcDepart()+" à : "+rr.getDateParcArriv());
	    	}
			else{
				if(rr.getDateParcDepart().length()>0)
					dateD.setText("de : "+rr.getDateParcDepart());
				else
				if(rr.getDateParcArriv().length()>0)
					dateD.setText("à : "+rr.getDateParcArriv());
				else
					dateD.setText("");
			}
			
	    	// The separator is hidden when either the region line or the date line has nothing to
	    	// show.
	    	if((rr.getRegionParcArriv().length()==0 &&  rr.getRegionParcDepart().length()==0)||( rr.getDateParcDepart().length()==0 &&  rr.getDateParcArriv().length()==0)){
	    		rowView.findViewById(R.id.img_sep_poi).setVisibility(View.GONE);
	    	}else
	    		rowView.findViewById(R.id.img_sep_poi).setVisibility(View.VISIBLE);
			
   	String url="http://images.example/uploads/imageresized/"+rr.getUrlImage();
			ImageLoader imageLoader = ImageLoader.getInstance();
			 // The disk cache is checked for the URL first; a cached file is shown directly from
			 // its path without going through the loader.
			 File file = imageLoader.getDiscCache().get(url);
		     if(!file.exists())
		        {
    	
		// Placeholders cover loading, an empty URL and failure; the downloaded image is kept in
		// memory and on disk, so later rows find it in the cache.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_loading_img)	.showImageForEmptyUri(R.drawable.img_loading_img).showImageOnFail(
				R.drawable.img_loading_img)
				.cacheInMemory(true)
				.considerExifParams(true)
				.cacheOnDisc(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
		    	
		imageLoader.displayImage(url,img,options);
		
		        }
		     else
		     {
		    	 img.setImageURI(Uri.parse(file.getAbsolutePath()));
		     }
		 
	    	// The position is captured for each row, so the dialog targets the entry bound when
	    	// the row was filled.
	    	delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showalert(position);	
				}
			}) ;
	    	
	    	
			
	    }
	    
	
	
	  @Override
      public View generateView(final int position, ViewGroup parent) {
          View v = LayoutInflater.from(context).inflate(R.layout.parcours_adapter, null);
          swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
          // The hidden delete panel is revealed by dragging from the left edge.
          swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
      return v;
      }

	    @Override
	    public int getSwipeLayoutResourceId(int position) {
	        // Every row uses the same swipe layout id inside parcours_adapter.
	        return R.id.swipe_lp;
	    }
    /**
     * Asks for confirmation before deleting the route at position; the database only changes if
     * the positive button is pressed.
     */
    public void showalert(final int position)
    {
			 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
				
				LayoutInflater inflater = (LayoutInflater) context
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
				alertDialogBuilder.setView(convertView);
				
				TextView title = new TextView(context);
				title.setText(R.string.delete_fav);
				title.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
				title.setPadding(20, 20, 20, 20);
				title.setGravity(Gravity.CENTER);
				title.setTextColor(Color.WHITE);
				title.setTextSize(20);
				Utils.changeFont(context.getAssets(), title);
				alertDialogBuilder.setCustomTitle(title);
			
				
				TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
				// The message places the route name between two localized text parts.
				text.setText(context.getResources().getString(R.string.delete_fav_1)+" "+favoris.get(position).getNameParc()+" "+context.getResources().getString(R.string.delete_parc_2));
				Utils.changeFont(context.getAssets(),text);
				text.setTextSize(18);
				int pading_top = 20;
				int pading_btm = 20;
				DisplayMetrics dmm = new DisplayMetrics();
			    context.getWindowManager().getDefaultDisplay().getMetrics(dmm);
			    float density  = dmm.density;
			    // The padding of 20 is in dp; multiplying by density gives pixels, so 20 × 2.0 =
			    // 40 px on a density-2 screen, truncated by the int cast.
			    int top = (int) (pading_top*density);
			    int btm = (int) (pading_btm*density);
			    text.setPadding(0, top, 0, btm);
			    text.setGravity(Gravity.CENTER);
			    
				 alertDialogBuilder
	                .setPositiveButton(context.getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int id) {
				                	// remember the id of the deleted route to remove its favourites
				                	Long idParcours = favoris.get(position).getId();
				                	favoris.get(position).delete();
				                	// Favourite links store the route id as text, so every
				                	// Parcours_favoris row that matches it is loaded and deleted
				                	// one by one.
				                	List<Parcours_favoris> list_id_Fav_in_parc=new Select().from(Parcours_favoris.class).where("idparcours like?", idParcours).execute();
				                	for (Parcours_favoris parcours_favoris : list_id_Fav_in_parc) {
				                		parcours_favoris.delete();
									}
				                	// Removing the route from the shared list and notifying
				                	// redraws the rows; when the last route is gone, the activity
				                	// closes instead of showing an empty list.
				                	favoris.remove(position);
				                	notifyDataSetChanged();
				                	if(favoris.size()==0)
				                		context.finish();
				                }
				            })
				            .setNegativeButton(context.getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
				                @Override
				                public void onClick(DialogInterface dialog, int id) {
				                  dialog.cancel();
				                }
				            });
				 			AlertDialog alert = alertDialogBuilder.create();
				 			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
							// Starting from the window's current attributes keeps its defaults,
							// and only the size, gravity and animation are overridden.
							lp.copyFrom(alert.getWindow().getAttributes());
							lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
							lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
							lp.gravity = Gravity.CENTER;
							alert.getWindow().setAttributes(lp);
							alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
							alert.getWindow().getAttributes().gravity = Gravity.CENTER;
					        
				            alert.show();
							
				            // The divider is looked up after show() because the dialog builds its
				            // views when it is first shown; its id is resolved by name at runtime.
				            int dividerId = alert.getContext().getResources()
				     		        .getIdentifier("android:id/titleDivider", null, null);
				     		     View divider = alert.findViewById(dividerId);
				     		     // the title divider does not exist on every platform version
				     		     if(divider!=null)
				     		    divider.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));

    }
}
