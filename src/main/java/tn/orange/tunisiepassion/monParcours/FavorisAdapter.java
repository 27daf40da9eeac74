/*
 * Drives the swipeable list of favourite points of interest in favorisFragment, drawing each row's
 * name, address, colour band and thumbnail and offering two actions. A checkbox adds the favourite
 * to, or removes it from, the static selection list MonParcoursActivity.fav_parc_list, and keeps
 * the activity's map button, its label and its counter in step. A delete area in the row opens a
 * confirmation; on yes, the favourite leaves the list and is either deleted with its pictures or
 * kept in the database with type "poi" when a Parcours_favoris row still refers to it.
 * generateView builds each row and stores its SwipeLayout in a field, and fillValues then fills
 * the row and relies on that field.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.utils.Utils;

public class FavorisAdapter extends  BaseSwipeAdapter  {

	favorisFragment context;
	List<Favoris> favoris;
	/**
	 * Each generateView call sets this to the newest row's SwipeLayout, and every fillValues
	 * closes it without animation.
	 */
	private SwipeLayout swipeLayout;
	/**
	 * Sized once from the list length at construction; positions stay in range only as long as the
	 * list does not grow.
	 */
	private boolean[] mChecked;
	/**
	 * This is a field, not a local, so a favourite with no pictures reuses the name left by the
	 * last row filled, or null if no row has set one yet.
	 */
	private String imagePrincipal;

	DisplayImageOptions options;	

	/**
	 * Keeps the caller's list by reference, so deletions made here also remove items from that
	 * list.
	 */
	public FavorisAdapter(favorisFragment context, List<Favoris> favoris) {

		this.context = context;		
		this.favoris = favoris;	
		mChecked = new boolean[getCount()];
	}

	@Override
	public int getCount() {

		return favoris.size();
	}

	/**
	 * Returns the position as a boxed Integer, not the Favoris at that position.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public void fillValues(final int position, View rowView) {		

		final Favoris rr = favoris.get(position);

		// Closes the stored swipe layout at once, with no animation, before the row is bound.
		swipeLayout.close(false);

		TextView titreFavoris = (TextView) rowView.findViewById(R.id.textFavoris);
		TextView adresseFavoris = (TextView) rowView.findViewById(R.id.adresseFavoris);
		TextView colorFavoris = (TextView) rowView.findViewById(R.id.colorFavoris);
		LinearLayout delete = (LinearLayout) rowView.findViewById(R.id.delete);

		titreFavoris.setText(rr.getNamePoiFav());

		adresseFavoris.setText(rr.getAdresseFav());

		// Color.parseColor throws if the stored colour string is not one it recognises.
		colorFavoris.setBackgroundColor(Color.parseColor(rr.getColorPoiFav()));

		final CheckBox choiceFav = (CheckBox) rowView.findViewById(R.id.parc);


		ImageView imageFavoris = (ImageView) rowView.findViewById(R.id.imageFavoris);


		final List<Pictures> pics = Pictures.getPic(rr.getIdPOI());
		// Sorts pictures in ascending ordreImg order, e.g. orders 3, 1, 2 become 1, 2, 3, so the
		// fallback below takes the lowest order.
		Collections.sort(pics, new Comparator<Pictures>() {
			@Override
			public int compare(Pictures emp1, Pictures emp2) {
				Integer a = new Integer(emp1.getOrdreImg());
				Integer b = new Integer(emp2.getOrdreImg());
				return a.compareTo(b);
			}
		});

		// Takes the first picture in that order that is flagged primary. If the loop ends without
		// a break, f equals the size and the first picture is used: with orders 1, 2, 3 and only 2
		// flagged, 2 is chosen; with none flagged, f reaches 3 and 1 is chosen.
		if(pics.size() != 0){
			int f = 0;
			for( ; f<pics.size(); f++ ){
				if(pics.get(f).isPramaryImg()){
					imagePrincipal = pics.get(f).getImage();
					break;
				}
			}
			if(f == pics.size()){
				imagePrincipal = pics.get(0).getImage();
			}
		}

		final String url = "http://media.example/uploads/thumbnails/"+imagePrincipal;

		final ImageLoader imageLoader = ImageLoader.getInstance();

		// The disk cache gives a path even for an image not yet downloaded, so the file's
		// existence decides between a network load and a direct display.
		File file =imageLoader.getDiscCache().get(url);
		if(!file.exists())
		{
			options =new DisplayImageOptions.Builder()			
					.showImageOnLoading(R.drawable.img_loading_img)
					.showImageForEmptyUri(R.drawable.img_loading_img)
					.showImageOnFail(R.drawable.img_loading_img)
					.cacheInMemory(true)
					.considerExifParams(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.build();


			imageLoader.displayImage(url, imageFavoris,options);
		}else{
			Uri location =	Uri.parse(file.getAbsolutePath());

			imageFavoris.setImageURI(location);
		}



		delete.setBackgroundColor(Color.parseColor(favoris.get(position).getColorPoiFav()));
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Passes the checkbox state at click time, so the dialog knows whether to swap
				// this favourite's selection entry for a "poi" entry.
				showalertFavoris(position,choiceFav.isChecked());
			}
		});	


		//selectionner un parcours

		choiceFav.setTag(position);

		// The state is reset first because rows are recycled, then restored from the static
		// selection list. Entries match on the POI id as a decimal string, whatever their type:
		// idPOI 42 matches an entry whose "id" is "42".
		choiceFav.setChecked(false);				
		choiceFav.setButtonDrawable(R.drawable.parc_no_check);
		for(int i=0; i<MonParcoursActivity.fav_parc_list.size();i++){
			HashMap<String, String> item = MonParcoursActivity.fav_parc_list.get(i);
			if(item.get("id").equals(new StringBuilder().append(rr.getIdPOI()).toString())){
				choiceFav.setChecked(true);
				choiceFav.setButtonDrawable(R.drawable.parc_check);
				mChecked[(Integer) choiceFav.getTag()] = choiceFav.isChecked();
			}
		}

		// The checkbox has already toggled when onClick runs, so an unchecked box means the user
		// has just deselected it.
		choiceFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		

				String nbr ;

				if(!choiceFav.isChecked()){
					choiceFav.setButtonDrawable(R.drawable.parc_no_check);
					for(int i=0; i<MonParcoursActivity.fav_parc_list.size();i++){
						if(MonParcoursActivity.fav_parc_list.get(i).get("id").equals(new StringBuilder().append(rr.getIdPOI()).toString())){
							MonParcoursActivity.fav_parc_list.remove(i);
						}
					}
					// The map button and its label are hidden once nothing is selected.
					if(MonParcoursActivity.fav_parc_list.size() == 0){
						MonParcoursActivity.btnActionCarte.setVisibility(View.INVISIBLE);
						MonParcoursActivity.txtActionCarte.setVisibility(View.INVISIBLE);
					}

				}else{
					choiceFav.setButtonDrawable(R.drawable.parc_check);
					HashMap<String, String> item = new HashMap<String,String>();
					item.put("type","fav");
					item.put("id",new StringBuilder().append(rr.getIdPOI()).toString());
					MonParcoursActivity.fav_parc_list.add(item);	
					MonParcoursActivity.btnActionCarte.setVisibility(View.VISIBLE);
					MonParcoursActivity.txtActionCarte.setVisibility(View.VISIBLE);
				}					
				mChecked[(Integer) choiceFav.getTag()] = choiceFav.isChecked();	
				// The counter shows the selection size, shown as "99+" from 100 upward: 99 entries
				// show "99", 100 show "99+".
				if(MonParcoursActivity.fav_parc_list.size() > 99 ){
					nbr = "99+";
				}else{
					nbr = Integer.toString(MonParcoursActivity.fav_parc_list.size()) ;
				}
				MonParcoursActivity.nbrParcours.setText(nbr);
			}
		});

	}

	/**
	 * Inflates the row without a parent and remembers its SwipeLayout in the shared field, with
	 * the left edge as the drag edge; fillValues is then called with the returned view.
	 */
	@Override
	public View generateView(int position, ViewGroup parent) {

		View v = LayoutInflater.from(context.getActivity()).inflate(R.layout.item_list_favoris, null);
		swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);			

		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}


	/**
	 * Builds and shows a yes/no confirmation for deleting the favourite at position. The deletion
	 * runs only in the positive-button callback, using the position and isChecked captured when
	 * the dialog was opened.
	 */
	public void showalertFavoris(final int position, final Boolean isChecked) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( context.getActivity());
		//inflate the dialog with custom view

		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);
		TextView title = new TextView(context.getActivity());
		title.setText(context.getResources().getString(R.string.TabHostListFav));			
		title.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);			
		title.setTextSize(20);
		Utils.changeFont(context.getActivity().getAssets(), title);
		alertDialogBuilder.setCustomTitle(title);
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);		
		text.setText(context.getResources().getString(R.string.delete_fav_1)+" "+this.favoris.get(position).getNamePoiFav()+" "+context.getResources().getString(R.string.delete_fav_2));
		Utils.changeFont(context.getActivity().getAssets(), text);
		text.setTextSize(18);


		// Converts 20 dp of padding to pixels with the display density: on a screen of density 1.5
		// this gives 30 px, and the cast drops any fraction.
		int pading_topp = 20;
		int pading_btmm = 20;

		//get display medics
		DisplayMetrics dmmm = new DisplayMetrics();            
		context.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmmm);
		//calculate equivalent dps using logical density
		float densityy = dmmm.density;
		//in pixel
		final int topp = (int)(pading_topp  * densityy);
		final int btmm = (int)(pading_btmm  * densityy);

		text.setPadding(0,topp,0,btmm);
		text.setGravity(Gravity.CENTER);
		// set dialog buttons
		alertDialogBuilder
		.setPositiveButton(context.getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {					

				//vérifier la presence de la poi dans un parcours
				List<Parcours_favoris> toDelete = new Select().from(Parcours_favoris.class).where( "idfav like ?", favoris.get(position).getIdPOI() ).execute();

				// If the favourite was selected, its entry in the selection list is replaced by a
				// "poi" entry, and a POI2 built from the stored fields goes into
				// poi_fav_parc_list, so the point stays selected as a plain POI.
				if(isChecked){
					for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {
						HashMap<String, String> item = MonParcoursActivity.fav_parc_list.get(i);			
						if (item.get("id").equals(new StringBuilder().append(favoris.get(position).getIdPOI()).toString())) {
							MonParcoursActivity.fav_parc_list.remove(i);			
						}
					}
					HashMap<String, String> item = new HashMap<String,String>();
					item.put("type","poi");
					item.put("id",new StringBuilder().append(favoris.get(position).getIdPOI()).toString());
					MonParcoursActivity.fav_parc_list.add(item);

					List<Pictures> pics = Pictures.getPic(favoris.get(position).getIdPOI());
					Promotion promo = null;
					// Any exception from the promotion lookup leaves promo null, and the POI2 gets
					// no promotion.
					try {
						promo = new Select().all().from(Promotion.class).where( "id like ?", (favoris.get(position).getIdPromo())).executeSingle();

					} catch (Exception e) {
						
					}

					POI2 poi = new POI2(favoris.get(position).getIdPOI(), 
							favoris.get(position).getNamePoiFav(), favoris.get(position).getRegionPoiFav(), 
							favoris.get(position).getTypePoiFav(), favoris.get(position).getLongitudePoiFav(), 
							favoris.get(position).getLatitudePoiFav(), 
							favoris.get(position).getSiteWebPoi(), favoris.get(position).getTelPoi(),
							favoris.get(position).getAdresseFav(),favoris.get(position).getMailPoi(),
							favoris.get(position).getDescPoi(), favoris.get(position).getRubrique_id(),
							favoris.get(position).getSubRbrique_id(),pics,favoris.get(position).getRatingPoi(),favoris.get(position).getRatingTotal());

					poi.setPromo(promo);
					poi.setColor(favoris.get(position).getColorPoiFav());

					MonParcoursActivity.poi_fav_parc_list.add(poi);
				}

				// If no parcours refers to it, the row and all its pictures are deleted; otherwise
				// the row is kept and marked with type "poi".
				if(toDelete.size() == 0){
					List<Pictures> pics = Pictures.getPic(favoris.get(position).getIdPOI());
					favoris.get(position).delete();

					for(int i =0; i<pics.size();i++){
						pics.get(i).delete();
					}
				}else{
					favoris.get(position).setType("poi");
					favoris.get(position).save();
				}
				// The item is removed from the shared list in both cases, after the database work
				// above, which still reads favoris.get(position).
				favoris.remove(position);



				// When the list becomes empty, the fragment hides the list and shows its
				// empty-state view.
				if(favoris.size() == 0){
					context.getView().findViewById(R.id.ll_event_problem).setVisibility(View.VISIBLE);
					context.getView().findViewById(R.id.list).setVisibility(View.GONE);

				}
				notifyDataSetChanged();


			}
		})
		.setNegativeButton(context.getResources().getString(R.string.txt_non),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				dialog.cancel();
			}
		});



		AlertDialog alert = alertDialogBuilder.create();		
		// Copies the dialog window's attributes and changes only size and gravity, so the dialog
		// wraps its content and stays centred.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT; 
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; 
		lp.gravity=Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity=Gravity.CENTER;

		alert.show();
		// The title divider has no public id, so it is looked up by name at run time to tint it to
		// the title colour.
		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider is absent from some dialog themes
		if (divider != null) {
			divider.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
		}

	}

}
