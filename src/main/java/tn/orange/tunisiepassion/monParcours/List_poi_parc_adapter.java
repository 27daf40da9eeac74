/*
 * Renders swipeable rows for a route's list of points of interest, where each row is a map holding
 * a "type" and an "id". fillValues looks a row up either in MonParcoursActivity.poi_fav_parc_list
 * or through Favoris.fav_by_id, then shows its name, address, color and a thumbnail taken from the
 * disk cache or the network. Each row also gets a delete button and a date picker. Picked dates
 * are stored in the static CreateParcoursActivity.poiDateList as id/date pairs, and the calendar
 * is limited to the saved start and end dates. One Caldroid calendar is built per adapter and
 * reused by every date dialog, and deleting the last row opens a prompt that closes the activity.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.utils.Utils;

public class List_poi_parc_adapter extends BaseSwipeAdapter {

	Activity context;
	ArrayList<HashMap<String, String>> favoris;
	/**
	 * Set by generateView to the swipe layout of the most recently inflated row; fillValues closes
	 * that layout without animation.
	 */
	private SwipeLayout swipeLayout;
	private TextView titreFavoris, adresseFavoris, colorFavoris;
	private LinearLayout delete;
	DisplayImageOptions options;
	/**
	 * The current date dialog; kept so that a second tap while it is showing does not open another
	 * one.
	 */
	private DialogFragment dialogFragment;
	private Calendar calendar;
	/**
	 * sdf is the storage format (year-month-day) used in poiDateList; sdfText is the display
	 * format (day-month-year) used on the row label.
	 */
	private SimpleDateFormat sdf,sdfText;
	/**
	 * Built once and reused by each dialog, so its listener and today value carry over from one
	 * row to the next.
	 */
	private CaldroidFragment dialogCaldroidFragment;
	/**
	 * Stored-format date of the row being edited; cleared after save or cancel so the next click
	 * reads it again from poiDateList.
	 */
	private String prevDate;
	/**
	 * Id of the row whose date dialog is open; used as the key when replacing its entry in
	 * poiDateList.
	 */
	protected String posAct;
	/**
	 * Date the user currently has selected, set both when the dialog opens and by onSelectDate; it
	 * is what Save stores.
	 */
	protected Date prevDatedate;
	
    @SuppressWarnings("deprecation")
	public List_poi_parc_adapter(Activity context,
			ArrayList<HashMap<String, String>> favoris) {
		this.context = context;
		this.favoris = favoris;
		this.calendar = Calendar.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfText=new SimpleDateFormat("dd-MM-yyyy");
		// Calendar.MONTH is zero-based, so 1 is added: in January get returns 0 and the calendar
		// receives month 1.
		dialogCaldroidFragment = CaldroidFragment.newInstance(
				"Select a date", calendar.get(Calendar.MONTH)+1,
				calendar.get(Calendar.YEAR));
	}

	@Override
	public int getCount() {
		return favoris.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is out of range.
		Object o = null;
		if (favoris != null)
			try {
				o = favoris.get(position);
			} catch (IndexOutOfBoundsException e) {
			}
		return o;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void fillValues(final int position, View rowView) {
		swipeLayout.close(false);
		titreFavoris = (TextView) rowView.findViewById(R.id.textFavoris_p);
		adresseFavoris = (TextView) rowView.findViewById(R.id.adresseFavoris_p);
		colorFavoris = (TextView) rowView.findViewById(R.id.colorFavoris_p);
		delete = (LinearLayout) rowView.findViewById(R.id.delete_p);
		TextView datePoiText=(TextView)rowView.findViewById(R.id.dateFavoris_p);
		datePoiText.setVisibility(View.GONE);
		ImageView datePoi = (ImageView) rowView.findViewById(R.id.parc_p);
		ImageView imageFavoris = (ImageView) rowView
				.findViewById(R.id.imageFavoris_p);

		POI2 item;
		Favoris fav;
		HashMap<String, String> rr = (HashMap<String, String>) getItem(position);
		String pics = null;
		// Rows of type "poi" are matched by numeric id against the activity's loaded POI list,
		// while "fav" rows are fetched from the favorites store.
		if (rr.get("type").equals("poi")) {
			for (int j = 0; j < MonParcoursActivity.poi_fav_parc_list.size(); j++) {
				item = MonParcoursActivity.poi_fav_parc_list.get(j);
				if (item.getIdPoi() == Integer.parseInt(rr.get("id"))) {
					titreFavoris.setText(item.getNamePoi());
					adresseFavoris.setText(item.getAdressePoi());
					colorFavoris.setBackgroundColor(Color.parseColor(item
							.getColor()));
					delete.setBackgroundColor(Color.parseColor(item.getColor()));
					int f;
					try {
						// Pictures are sorted by ascending order value so that the fallback below
						// picks the lowest-ordered image.
						Collections.sort(item.getPictures(),
								new Comparator<Pictures>() {
									@Override
									public int compare(Pictures p1, Pictures p2) {
										Integer a = new Integer(p1
												.getOrdreImg());
										Integer b = new Integer(p2
												.getOrdreImg());
										return a.compareTo(b);
									}
								});
						for (f = 0; f < item.getPictures().size(); f++) {
							if(item.getPictures().get(f).isPramaryImg()){
								pics = item.getPictures().get(f)
										.getImage();
								break;
							}
						}
						// f reaches the list size only when no picture is marked primary, so the
						// first sorted picture is used instead; an empty list makes get(0) throw,
						// the exception is caught, and pics keeps its earlier value.
						if (f == item.getPictures().size()) {
							pics = item.getPictures().get(0).getImage();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		} else if (rr.get("type").equals("fav")) {
			fav = Favoris.fav_by_id(Integer.parseInt(rr.get("id")));
			titreFavoris.setText(fav.getNamePoiFav());
			adresseFavoris.setText(fav.getAdresseFav());
			colorFavoris.setBackgroundColor(Color.parseColor(fav
					.getColorPoiFav()));
			delete.setBackgroundColor(Color.parseColor(fav.getColorPoiFav()));
			int f;
			try {
				// Same primary-image search as for "poi" rows, but done on the favorite's pictures
				// looked up by its POI id, and without sorting.
				for (f = 0; f < Pictures.getPic(fav.getIdPOI()).size(); f++) {
					if (Pictures.getPic(fav.getIdPOI()).get(f).isPramaryImg()) {
						pics = Pictures.getPic(fav.getIdPOI()).get(f)
								.getImage();
						break;
					}
				}
				if (f == Pictures.getPic(fav.getIdPOI()).size()) {
					pics = Pictures.getPic(fav.getIdPOI()).get(0).getImage();
				}

			} catch (Exception e) {

			}

		}
		
		String url = "http://thumbnails-host.example/uploads/thumbnails/" + pics;
		ImageLoader imageLoader = ImageLoader.getInstance();
        // If the thumbnail is already in the image loader's disk cache, it is loaded from that
        // file and the network request below is skipped.
        File file = imageLoader.getDiscCache().get(url);

        if (!file.exists()) {
            // While loading, and when the load fails or the URI is empty, the placeholder drawable
            // is shown; the result is cached in memory and on disk for the next check above.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_loading_img)
                    .showImageForEmptyUri(R.drawable.img_loading_img)
                    .showImageOnFail(R.drawable.img_loading_img)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true).build();
            imageLoader.displayImage(url, imageFavoris, options);
        } else {
            imageFavoris.setImageURI(Uri.parse(file.getAbsolutePath()));
        }
				
		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		          // Delete a selected item from the ArrayList
				MonParcoursActivity.fav_parc_list.remove(position);
		          notifyDataSetChanged();
		          // An empty route is not allowed, so removing the last item opens the quit
		          // prompt.
		          if(MonParcoursActivity.fav_parc_list.size()==0){
		        	  showalertQuit();
		          }

			}
		});
        // The shared calendar moves its highlight to the tapped date and records it as the pending
        // choice for Save.
        dialogCaldroidFragment.setCaldroidListener(new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				dialogCaldroidFragment.today=date;
				dialogCaldroidFragment.refreshView();
				prevDatedate=date;
			}
		});
        
        Boolean trouve=false;
		// Searches poiDateList for this row's id; a stored value split on "-" gives year, month
		// and day, which are shown in reverse order.
		for(int j = 0; j < CreateParcoursActivity.poiDateList.size(); j++) {
			HashMap<String, String> item_date_poi = CreateParcoursActivity.poiDateList.get(j);
		    if(item_date_poi.get("id").equals(rr.get("id"))){
		    	trouve=true;
		    	String date[]=item_date_poi.get("date").split("-");
		    	datePoiText.setText(date[2]+"-"+date[1]+"-"+date[0]);
		    	datePoiText.setVisibility(View.VISIBLE);
		    }
		}
		// Rows without a stored date hide the label, because recycled views may still show it from
		// an earlier row.
		if(!trouve)		datePoiText.setVisibility(View.GONE);
        
        datePoi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				posAct=MonParcoursActivity.fav_parc_list.get(position).get("id");
				for(int i=0;i<CreateParcoursActivity.poiDateList.size();i++){
					if(CreateParcoursActivity.poiDateList.get(i).get("id").equals(posAct)){
						prevDate=CreateParcoursActivity.poiDateList.get(i).get("date");
					}
				}
				// With no stored date for this row, the picker opens on today's date.
				if(prevDate==null){
					prevDate=sdf.format(calendar.getTime());
				}
				
				// A new dialog is built only if none exists or the current one is not showing,
				// which blocks duplicate dialogs from repeated taps.
				if (dialogFragment == null
						|| dialogFragment.getDialog() == null
						|| !dialogFragment.getDialog().isShowing()) {
			    	dialogFragment= new DialogFragment() {
						private Date dateMin,dateMax;
						@Override
						public View onCreateView(LayoutInflater inflater,
								ViewGroup container, Bundle savedInstanceState) {
							super.onCreateView(inflater, container,
									savedInstanceState);

							View view=inflater.inflate(R.layout.calendar, container, false);
							// Places the shared Caldroid fragment into this dialog's layout as a
							// child fragment.
							getChildFragmentManager().beginTransaction()
									.add(R.id.calendar1, dialogCaldroidFragment).commit();
							getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
							try {
								dialogCaldroidFragment.today = sdf.parse(prevDate);
								dialogCaldroidFragment.refreshView();
								SimpleDateFormat sdff = new SimpleDateFormat("dd-MM-yyyy");
								// The limits come from the activity's saved start and end dates in
								// day-month-year form; if parsing fails, the rest of this block is
								// skipped and the calendar keeps any earlier limits.
								dateMin= sdff.parse(CreateParcoursActivity.dateDsaved);
								dialogCaldroidFragment.setMinDate(dateMin);
								dateMax= sdff.parse(CreateParcoursActivity.dateFsaved);
								dialogCaldroidFragment.setMaxDate(dateMax);
							} catch (Exception e) {
								e.printStackTrace();
							}
							
							try {
								// Sets the pending choice to the opening date, so pressing Save
								// without tapping a day keeps the current or default date.
								prevDatedate = sdf.parse(prevDate);
								dialogCaldroidFragment.today = prevDatedate;
							} catch (ParseException e) {
								e.printStackTrace();
							}
							Button valider = (Button) view.findViewById(R.id.save);
							valider.setOnClickListener(new View.OnClickListener() {
								private boolean test=false;
								@Override
								public void onClick(View v) {
									// Save accepts a date on or after the minimum, or any date
									// when no minimum could be parsed; otherwise the dialog stays
									// open.
									if(dateMin!=null){
										if(prevDatedate.after(dateMin) || prevDatedate.equals(dateMin)){
											test=true;
										}
										else{
											test=false;
										}
									}
									else {
										test=true;
									}
									if(test){
										// Removes this row's old entry before adding the new one,
										// matching on posAct.
										for(int i=0;i<CreateParcoursActivity.poiDateList.size();i++){
											if(CreateParcoursActivity.poiDateList.get(i).get("id").equals(posAct)){
												CreateParcoursActivity.poiDateList.remove(i);
											}
										}
										prevDate=sdf.format(prevDatedate);
												HashMap<String, String> item = new HashMap<String, String>();
												item.put("id",posAct);
												item.put("date",prevDate);
												// Updates the label right away in display format,
												// without a full list refresh.
												datePoiText.setText(sdfText.format(prevDatedate));
												datePoiText.setVisibility(View.VISIBLE);
												CreateParcoursActivity.poiDateList.add(item);
												// Clears the pending values so that the next dialog
												// reads them again from poiDateList.
												prevDatedate=null;
												prevDate=null;
												dialogFragment.dismiss();
									}
									
								}
							});
							Button annuler = (Button) view.findViewById(R.id.cancel);
							annuler.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancel leaves poiDateList and the label unchanged and only
									// clears the pending values.
									dialogFragment.dismiss();
									prevDatedate=null;
									prevDate=null;
								}
							});
							return view;
						}
					};
					dialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "rd");

				}
			}
		});

	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.activity_list_poi_parc_adapter, null);

		// The drag edge is set once per inflated view; fillValues later fills in the content.
		swipeLayout = (SwipeLayout) v
				.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);

		return v;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_p;
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as its id.
		return favoris != null ? position : 0;
	}

    /**
     * Asks the user to confirm after the route has become empty; its single button finishes the
     * host activity.
     */
    public void showalertQuit() {


        AlertDialog.Builder a_builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View convertView = inflater.inflate(R.layout.dialog_confirmation, null);

        a_builder.setView(convertView);

        TextView title = new TextView(context);
        title.setText(context.getResources().getString(R.string.delete_fav));
        title.setBackgroundResource(R.color.colorTextFav);
        title.setPadding(20, 20, 20, 20);//in pixels
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        Utils.changeFont(context.getAssets(), title);
        a_builder.setCustomTitle(title);

        TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
        text.setText(context.getResources().getString(R.string.at_least_one_poi));
        Utils.changeFont(context.getAssets(), text);
        int pading_top = 20;
        int pading_btm = 20;


        text.setTextSize(18);
        DisplayMetrics dmm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dmm);
        float density = dmm.density;
        // Converts 20 dp to pixels, so at density 2.0 the top and bottom padding are 40 px each.
        int top = (int) (pading_top * density);
        int btm = (int) (pading_btm * density);

        text.setPadding(0, top, 0, btm); //set in pixels

        text.setGravity(Gravity.CENTER);
        a_builder.setPositiveButton(context.getResources().getString(R.string.txt_oui),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {

                        context.finish();

                    }
                });


        // The dialog cannot be cancelled, so the only way to dismiss it is the button that closes
        // the activity.
        a_builder.setCancelable(false);

        AlertDialog alert = a_builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alert.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        alert.getWindow().setAttributes(lp);
        alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        alert.getWindow().getAttributes().gravity = Gravity.CENTER;
        alert.show();
        // The divider id is looked up by name after show(), once the dialog's views exist;
        // getIdentifier returns 0 when the theme has none, and the lookup then gives null.
        int dividerId = alert.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = alert.findViewById(dividerId);

        // the title divider is missing on some platform themes
        if (divider != null) {
            divider.setBackgroundColor(context.getResources().getColor(R.color.colorTextFav));
        }

    }
}
