/*
 * Shows the detail page of one point of interest, picked by the "position_poi" argument from the
 * activity's static list, and wires every action on it. onCreateView binds the widgets, tints
 * icons with the POI colour and builds the picture gallery. onStart, which needs that work done
 * first, fills the rest: the header image, the favourite heart stored through ActiveAndroid, the
 * rating restored from SharedPreferences, call/mail/share/report/site actions, video, HTML
 * description, map, driving distance and promotion. Report and rating dialogs POST JSON with
 * Volley, and a rating reply is written back to the same preferences so the next visit shows it.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sromku.simple.fb.Permission;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

import tn.orange.tunisiepassion.ImagePOIDialog;
import tn.orange.tunisiepassion.POIItemActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.YoutubeActivity;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.monParcours.Favoris;
import tn.orange.tunisiepassion.monParcours.Parcours_favoris;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

/**
 * Needs arguments "position_poi" and optionally "code_couleur", needs POIItemActivity.listAdapter
 * filled before onCreateView runs, and needs a POIItemActivity host because onStart casts to it.
 */
public class POIDetailFragment extends Fragment{
	
	ImageView img_principale;
	LinearLayout call_layout;
	LinearLayout mail_layout;
	TextView btnFavoris;
	/**
	 * Kept as a field so the Volley success listener in signalerPoi can dismiss it after the
	 * request returns.
	 */
	Dialog dialogSignaler ;
	/**
	 * Kept as a field so the rating response listener in setRate can dismiss it once the server
	 * replies.
	 */
	Dialog dialogRate ;
	/**
	 * Index into pois taken from the "position_poi" argument; an index outside the list makes
	 * pois.get throw in onCreateView.
	 */
	int currentPosition;
	POI2 poi;
	int idPoi,idRegion;
	List<POI2> pois ;
	ViewPager mViewPager;
	POIItemActivity activity ;
	private ImageLoaderConfiguration config;
	DisplayImageOptions options;
	/**
	 * Colour string passed to Color.parseColor everywhere, so it must be a form that method
	 * accepts, such as "#RRGGBB"; anything else throws IllegalArgumentException on first use.
	 */
	String codeCouleur;
	LinearLayout linearLayout1;
	ProgressBar progressBarSignaler;
	ProgressBar progressBarRate ;
	/**
	 * Last "user_rating" from the rating endpoint; optDouble yields NaN when the key is absent.
	 */
	float userRate = 0;
	LinearLayout btnRate;
	private GoogleMap googleMap;
	/**
	 * Survives between onCreateView calls so an earlier view can be detached and, if inflation
	 * fails, reused.
	 */
	View rootView;
	private TextView imgPinDist;
	/**
	 * Request tag handed to AppController together with the distance request.
	 */
	String tag_json_arry = "jarray_req";
	/**
	 * Stays 0 when no last known location exists, so the directions origin becomes "0.0,0.0" in
	 * that case.
	 */
	double longitude = 0 ;
	double latitude = 0 ;
	/**
	 * Endpoint that receives the report form as a JSON POST from signalerPoi.
	 */
	private static String url_signaler = "http://backend.example/api/signalerpoi";
	/**
	 * Endpoint that receives a rating as a JSON POST from setRate.
	 */
	private static String url_rate = "http://backend.example/api/addrating";
	/**
	 * File name of the primary picture; appended to the resized-image base URL for the header
	 * image and for the share image.
	 */
	private String imagePrincipal ;
	HorizontalScrollView horizontalScroll ;

	ImageView imgPOI;
	ImageButton btn_back;
	TextView txtTitlePOI,txtMail,txtTitreDescPOI;
	TextView imgseparateur3,imgseparateur4;
	TextView txtNbrTel,txtShare,txtReport,txtRating,txtVideo,txtPhoto,txtPhoto2,txtPromo,txtSitePOI;
	WebView txtDescPOI;
	RelativeLayout layout_promo,layout_gallery,layout_site;
	LinearLayout layout_info,layout_video,layout_photo,layout_photo2,share_layout,report_layout;
	TextView txtAdressePOI;
	RatingBar ratingPoi;
	ProgressBar loadDistance;
	TextView txtDistance;

	TextView txtNbrRate;
	TextView txtRatingPoi;
	Dialog dialogPromo;
    ImageView buttonPlayYoutube ;
	ImageView backBtnPlayYoutube ;
    ImageView imageYoutube;
	ActionBar actionBar ;
	/**
	 * Index of the last tapped thumbnail; starts at 0 and is sent as the "index" extra to
	 * ImagePOIDialog.
	 */
	int position;
	int poiPosition;
	int typePOI ;
	Permission[] permissions;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// Detaching first matters when the old view is kept: if the inflate below throws and is
		// swallowed, the previous view is re-bound and returned, and a view that still had a
		// parent could not be attached again.
		if(rootView != null) {
			ViewGroup parent = (ViewGroup)rootView.getParent();
			if(parent != null)
				parent.removeView(rootView);
		}
		try{
			rootView = inflater.inflate(R.layout.fragment_poi_detail2, container, false);
		}
		catch (InflateException e) {
		}


		layout_info = (LinearLayout) rootView.findViewById(R.id.layout_info_poi);
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		layout_photo = (LinearLayout) rootView.findViewById(R.id.layout_photo);
		layout_photo2 = (LinearLayout) rootView.findViewById(R.id.layout_photo2);
		layout_gallery =  (RelativeLayout) rootView.findViewById(R.id.layout_photo_poi);
		layout_promo =  (RelativeLayout) rootView.findViewById(R.id.layout_code_promo_poi);
		layout_site =  (RelativeLayout) rootView.findViewById(R.id.layout_site_poi);

		horizontalScroll = (HorizontalScrollView) rootView.findViewById(R.id.scrollViewImg);
        buttonPlayYoutube = (ImageView) rootView.findViewById(R.id.youtube_play_button);
		backBtnPlayYoutube = (ImageView) rootView.findViewById(R.id.back_youtube_play_button);

        imageYoutube =(ImageView) rootView.findViewById(R.id.img_youtube);
		btn_back = (ImageButton) rootView.findViewById(R.id.btn_action_bar_back);
		imgPOI = (ImageView) rootView.findViewById(R.id.img_poi_item);
		btnFavoris = (TextView) rootView.findViewById(R.id.coeur_favoris);
		txtTitlePOI = (TextView) rootView.findViewById(R.id.txt_poi_title);
		txtDistance = (TextView) rootView.findViewById(R.id.text_distance);
		txtAdressePOI = (TextView) rootView.findViewById(R.id.txt_poi_adresse);
		txtDescPOI = (WebView) rootView.findViewById(R.id.txt_poi_desc);
		txtTitreDescPOI = (TextView) rootView.findViewById(R.id.txt_titre_desc);
		loadDistance= (ProgressBar) rootView.findViewById(R.id.load_progressBar);
		txtNbrRate = (TextView) rootView.findViewById(R.id.txt_rating_value);
		txtNbrTel = (TextView) rootView.findViewById(R.id.text_call);
		txtMail = (TextView) rootView.findViewById(R.id.text_mail);
		txtShare = (TextView) rootView.findViewById(R.id.text_share);
		txtReport = (TextView) rootView.findViewById(R.id.text_report);
		txtRating = (TextView) rootView.findViewById(R.id.text_rate_poi);
		txtVideo = (TextView) rootView.findViewById(R.id.text_video);
		txtPhoto = (TextView) rootView.findViewById(R.id.text_photo);
		txtPhoto2 = (TextView) rootView.findViewById(R.id.text_photo2);
		txtPromo = (TextView) rootView.findViewById(R.id.text_code_promo);
		txtSitePOI= (TextView) rootView.findViewById(R.id.text_site);
		ratingPoi =  (RatingBar) rootView.findViewById(R.id.bar_rating_value);
		txtRatingPoi = (TextView) rootView.findViewById(R.id.txt_rating_value);
		btnRate = (LinearLayout) rootView.findViewById(R.id.btn_poi_rate);

		call_layout = (LinearLayout) rootView.findViewById(R.id.layout_call);
		share_layout = (LinearLayout) rootView.findViewById(R.id.layout_share);
		report_layout = (LinearLayout) rootView.findViewById(R.id.layout_report);
		mail_layout = (LinearLayout) rootView.findViewById(R.id.layout_mail);
		TextView imgNbrTel = (TextView) rootView.findViewById(R.id.img_call);
		TextView imgMail = (TextView) rootView.findViewById(R.id.img_mail);
		TextView imgShare = (TextView) rootView.findViewById(R.id.img_share);
		TextView imgReport = (TextView) rootView.findViewById(R.id.img_report);
		imgPinDist = (TextView) rootView.findViewById(R.id.img_pin);



		// The position indexes the activity's shared static list, so the fragment and the activity
		// must agree on its order.
		currentPosition = getArguments().getInt("position_poi");
		pois = POIItemActivity.listAdapter;
		poi = pois.get(currentPosition);
		// The POI's own colour wins; when it is null or "" the colour falls back to the
		// "code_couleur" argument, e.g. a POI with colour "" and argument "#336699" uses
		// "#336699".
		if (poi.getColor() != null && !poi.getColor().equals("")) {
			codeCouleur = poi.getColor();
		} else{
			codeCouleur = getArguments().getString("code_couleur");
		}

		txtVideo.setTextColor(Color.parseColor(codeCouleur));
		txtPhoto.setTextColor(Color.parseColor(codeCouleur));
		txtPhoto2.setTextColor(Color.parseColor(codeCouleur));

		// SRC_IN keeps only the icon's opaque shape and fills it with the theme colour, so one
		// grey asset can be drawn in any POI colour.
		Drawable callDrawable = getResources().getDrawable(R.drawable.phone_poi) ;
		callDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));

		Drawable mailDrawable = getResources().getDrawable(R.drawable.icon_mail_poi) ;
		mailDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));

		Drawable reportDrawable = getResources().getDrawable(R.drawable.icon_report_poi) ;
		reportDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));

		Drawable shareDrawable = getResources().getDrawable(R.drawable.icon_share_poi) ;
		shareDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));

		Drawable distDrawable = getResources().getDrawable(R.drawable.pin_tp100) ;
		distDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));


		// View.setBackground exists only from API 16 (JELLY_BEAN); older devices need the
		// deprecated setBackgroundDrawable, and the same split recurs throughout this class.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			imgNbrTel.setBackgroundDrawable(callDrawable);
			imgMail.setBackgroundDrawable(mailDrawable);
			imgShare.setBackgroundDrawable(shareDrawable);
			imgReport.setBackgroundDrawable(reportDrawable);
			imgPinDist.setBackgroundDrawable(distDrawable);
		} else {
			imgNbrTel.setBackground(callDrawable);
			imgMail.setBackground(mailDrawable);
			imgShare.setBackground(shareDrawable);
			imgReport.setBackground(reportDrawable);
			imgPinDist.setBackground(distDrawable);
		}

		// Every image request shows the same placeholder while loading, for an empty URI and on
		// failure; RGB_565 uses 2 bytes per pixel instead of 4, and IN_SAMPLE_INT decodes at an
		// integer subsample to cut memory.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_loading_img)
				.showImageForEmptyUri(R.drawable.img_loading_img)
				.showImageOnFail(R.drawable.img_loading_img)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		// Disc-cached images are limited to 480x800 JPEG at quality 75; the disc cache holds 50 *
		// 1024 * 1024 = 52,428,800 bytes and five threads load images.
		config = new ImageLoaderConfiguration.Builder(getActivity())
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(5)
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheSize(50 * 1024 * 1024)
				.writeDebugLogs()
				.build();

		// Sorts the POI's picture list in place by getOrdreImg ascending, so thumbnails, the
		// "index" extra and the fallback to element 0 all follow this order.
		Collections.sort(poi.getPictures(), new Comparator<Pictures>() {
			@Override
			public int compare(Pictures p1, Pictures p2) {
				Integer a = new Integer(p1.getOrdreImg());
				Integer b = new Integer(p2.getOrdreImg());
				return a.compareTo(b);
			}
		});

		// The gallery strip is built only for two or more pictures; with zero or one it is hidden
		// in the else branch.
		if (poi.getPictures().size() > 1){
			txtPhoto.setText(getString(R.string.txtPhoto));
			// Finds the first picture flagged primary; if the loop runs to the end, f equals the
			// size and picture 0 is used, e.g. three pictures with no flag give picture 0.
			int f=0;
			while(f<poi.getPictures().size()){
				if(poi.getPictures().get(f).isPramaryImg()){
					imagePrincipal = poi.getPictures().get(f).getImage();
					break;
				}
				f++;
			}
			if (f==poi.getPictures().size()){
				imagePrincipal = poi.getPictures().get(0).getImage();
			}
			img_principale = (ImageView) rootView.findViewById(R.id.img_detail_poi);
			linearLayout1 = (LinearLayout)  rootView.findViewById(R.id.linear_img);

			// The loader singleton is configured here only when this branch runs; onStart
			// configures it again before its own loads.
			ImageLoader.getInstance().init(config);
			ImageLoader.getInstance().handleSlowNetwork(true);

			// The gallery's large image starts on picture 0 of the sorted list, not on
			// imagePrincipal; a cached file is shown directly, otherwise the loader downloads it.
			File file = ImageLoader.getInstance().getDiscCache()
					.get("http://backend.example/uploads/imageresized/" + poi.getPictures().get(0).getImage());
			if (!file.exists()) {
				ImageLoader.getInstance().displayImage(
						"http://backend.example/uploads/imageresized/" + poi.getPictures().get(0).getImage(),
						img_principale, options, null);
			} else {
				img_principale.setImageURI(Uri.parse(file.getAbsolutePath()));
			}

			// Margins in dp converted by density: at density 2.0 this gives 4 px left/right and 8
			// px top/bottom around each thumbnail.
			int pading_width = 2;
			int pading_height = 4;

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			int left = (int) (pading_width * density);
			int top = (int) (pading_height * density);
			// Clearing first keeps thumbnails from piling up when the view is built again.
			linearLayout1.removeAllViews();
			for (int x = 0; x < poi.getPictures().size(); x++) {

				ImageView image = new ImageView(getActivity());
				// Each thumbnail is 150 x 100 dp, e.g. 225 x 150 px at density 1.5, cropped to
				// fill.
				int larg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150,getResources().getDisplayMetrics());
				int longueur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics());
				LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(larg, longueur);
				parms.setMargins(left, top, left, top);
				image.setLayoutParams(parms);
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);

				File fileIMG = ImageLoader.getInstance().getDiscCache()
						.get("http://backend.example/uploads/imageresized/" + poi.getPictures().get(x).getImage());
				if (!fileIMG.exists()) {
					ImageLoader.getInstance().displayImage(
							"http://backend.example/uploads/imageresized/"
									+ poi.getPictures().get(x).getImage(), image,
							options, null);
				} else {
					image.setImageURI(Uri.parse(fileIMG.getAbsolutePath()));
				}

				// A final copy of the loop index is needed so the click listener can capture it.
				final int index = x;
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Tapping a thumbnail swaps the large image to that picture, again
						// preferring the disc-cached file over a download.
						File fileIMG = ImageLoader.getInstance().getDiscCache()
								.get("http://backend.example/uploads/imageresized/" + poi.getPictures().get(index).getImage());
						if (!fileIMG.exists()) {
							ImageLoader.getInstance().displayImage(
									"http://backend.example/uploads/imageresized/"
											+ poi.getPictures().get(index)
											.getImage(), img_principale,
									options, null);
						} else {
							img_principale.setImageURI(Uri.parse(fileIMG.getAbsolutePath()));
						}
						// Remembering the index lets the large image's click open the full-screen
						// dialog on the picture being shown.
						position = index;
					}
				});
				// Set once per loop pass on the same view, so the last assignment stands; it reads
				// position at click time, not at creation.
				img_principale.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity, ImagePOIDialog.class);
						intent.putExtra("POI", poi);
						intent.putExtra("index", position);
						startActivity(intent);
					}
				});
				linearLayout1.addView(image);
			}
		} else {
			// With zero or one picture the gallery block is hidden and its label cleared.
			layout_gallery.setVisibility(View.GONE);
			txtPhoto.setText("");
		}
		return rootView;
	}

	@Override
		public void  onStart(){
		 super.onStart();
		// Throws ClassCastException if the host is not a POIItemActivity; every later listener
		// uses this reference.
		activity = (POIItemActivity) getActivity();

		layout_video.setBackgroundColor(Color.parseColor("#ffffff"));
        layout_photo.setBackgroundColor(Color.parseColor("#ffffff"));
        layout_photo2.setBackgroundColor(Color.parseColor("#ffffff"));
			btnRate.setBackgroundColor(Color.parseColor(codeCouleur));
			layout_promo.setBackgroundColor(Color.parseColor(codeCouleur));
			layout_site.setBackgroundColor(Color.parseColor(codeCouleur));
			horizontalScroll.setBackgroundColor(Color.parseColor("#ffffff"));

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				activity.onBackPressed();
			}
		});



		// The header image uses the same primary-picture search as onCreateView; with no pictures
		// imgPOI keeps its layout image.
		if (poi.getPictures().size() != 0) {
			int f = 0;
			while (f < poi.getPictures().size()) {
				if (poi.getPictures().get(f).isPramaryImg()) {
					imagePrincipal = poi.getPictures().get(f).getImage();
					break;
				}
				f++;
			}
			if (f == poi.getPictures().size()) {
				imagePrincipal = poi.getPictures().get(0).getImage();
			}
			String urlImg = "http://backend.example/uploads/imageresized/" + imagePrincipal;
			// Repeated here because onCreateView configures the loader only when there are at
			// least two pictures.
			ImageLoader.getInstance().init(config);
			ImageLoader.getInstance().handleSlowNetwork(true);
			File fileImg = ImageLoader.getInstance().getDiscCache().get(urlImg);
			if (!fileImg.exists()) {

				ImageLoader.getInstance().displayImage(urlImg, imgPOI, options,
						null);
			} else {
				imgPOI.setImageURI(Uri.parse(fileImg.getAbsolutePath()));
			}

			// With exactly one picture there is no gallery, so the header image itself opens the
			// full-screen dialog, at index 0.
			if (poi.getPictures().size() == 1){
				imgPOI.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {


						Intent intent = new Intent(activity, ImagePOIDialog.class);
						intent.putExtra("POI", poi);
						intent.putExtra("index", position);
						startActivity(intent);
					}
				});
			}
		}

			// Filled heart tinted in the POI colour marks a favourite; the plain heart resource
			// marks a non-favourite.
			final Drawable mDrawable = getResources().getDrawable(R.drawable.heartfull);
			mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));

			final Select select = new Select();
			// Rows whose type is "fav" are favourites; each non-matching row resets the outline
			// heart until a matching id sets the filled heart and stops, and an empty list leaves
			// the layout's default background.
			List<Favoris> favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();
			for(int i=0;i<favoris.size();i++){
				if(poi.getIdPoi() != favoris.get(i).getIdPOI() ){
					btnFavoris.setBackgroundResource(R.drawable.heart);
				}else{
					if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
						btnFavoris.setBackgroundDrawable(mDrawable);
					} else {
						btnFavoris.setBackground(mDrawable);
					}
					break;
				}
			}

			btnFavoris.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					boolean existe = false;

					// Queried again on each tap because a previous tap or the removal dialog may
					// have changed the table since onStart.
					List<Favoris> favoris = select.all().from(Favoris.class).where("type = ?", "fav").execute();
					for(int i=0;i<favoris.size();i++){
						final int pos = i;
						// Each matching favourite row opens its own removal confirmation; existe
						// then skips the add branch.
						if(poi.getIdPoi() ==  favoris.get(i).getIdPOI() ){
							showalertFavoris(favoris.get(pos));
							existe = true;
						}
					}
					if (!existe){
						if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
							btnFavoris.setBackgroundDrawable(mDrawable);
						} else {
							btnFavoris.setBackground(mDrawable);
						}
						// A row can already exist with another type; then only its type is
						// switched back to "fav" instead of copying the POI again.
						Favoris f = Favoris.fav_by_id(poi.getIdPoi());
						if(f == null){
							Favoris fav = new Favoris();
							fav.setIdPOI(poi.getIdPoi());
							fav.setNamePoiFav(poi.getNamePoi());
							fav.setRegionPoiFav(poi.getRegionPoi());
							fav.setTypePoiFav(poi.getTypePoi());
							fav.setLatitudePoiFav(poi.getLatitudePoi());
							fav.setLongitudePoiFav(poi.getLongitudePoi());
							fav.setColorPoiFav(codeCouleur);
							fav.setAdresseFav(poi.getAdressePoi());
							fav.setSiteWebPoi(poi.getSiteWebPoi());
							fav.setTelPoi(poi.getTelPoi());
							fav.setDescPoi(poi.getDescPoi());
							// The promotion is saved first so its generated id can be linked; a
							// POI without promotion throws here and the favourite is stored with
							// no promo id.
							try{
								poi.getPromo().save();
								fav.setIdPromo(poi.getPromo().getId());
							}catch(Exception e){

							}
							fav.setRubrique_id(poi.getRubrique_id());
							fav.setSubRbrique_id(poi.getSubRbrique_id());
							fav.setType("fav");
							fav.setRatingPoi(poi.getRatingPoi());
							fav.setRatingTotal(poi.getRatingTotal());
							// The favourite is saved before its pictures; each picture is stored
							// as a separate row keyed by the POI id, which showalertFavoris later
							// uses to delete them.
							fav.save();
							for (int i = 0; i < poi.getPictures().size(); i++) {
								Pictures pic = new Pictures();
								pic.setIdPoi(poi.getPictures().get(i).getIdPoi());
								pic.setImage(poi.getPictures().get(i).getImage());
								pic.setPramaryImg(poi.getPictures().get(i).isPramaryImg());
								pic.save();
							}
						} else {
							f.setType("fav");
							f.save();
						}
					}

				}
			});

			txtTitlePOI.setText(poi.getNamePoi());
			// File "rating" holds the average under the POI id and the vote count under the id
			// plus "T", e.g. keys "42" and "42T"; readNote writes them and the POI's own values
			// are the defaults.
			SharedPreferences sp = getActivity().getSharedPreferences("rating", getActivity().MODE_PRIVATE);
			float rate = sp.getFloat(String.valueOf(poi.getIdPoi()), poi.getRatingPoi());
			int totalVote = sp.getInt(poi.getIdPoi() + "T", poi.getRatingTotal());
			ratingPoi.setRating(rate);
			txtRatingPoi.setText(totalVote + " " + getString(R.string.txtNbrRate));

			txtRating.setText(getString(R.string.txtRating));
			btnRate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view){
					// Rating needs a network connection; offline only a toast is shown.
					if (Utils.checkConnectivity(getActivity())) {
						showalertRate(poi.getIdPoi());
					}else {
						Toast.makeText(
								getActivity(),
								getResources().getString(
										R.string.msg_connexion_impossible),
								Toast.LENGTH_LONG).show();
					}
				}
			});


			// The call row is hidden when there is no number, but its listener is still set below.
			if (poi.getTelPoi() == null || poi.getTelPoi().equals("") ) {
				call_layout.setVisibility(View.GONE);
			}
			txtNbrTel.setText(getString(R.string.txtNbrTel));
			call_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Several numbers are stored comma-separated; "x,y" splits into two list
					// entries, and a string without commas takes the single-number dialog.
					if (poi.getTelPoi().contains(",")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(
								activity);
						LayoutInflater inflater = activity
								.getLayoutInflater();
						View convertView = inflater.inflate(
								R.layout.dialog_phone_numbers, null);
						alertDialog.setView(convertView);

						TextView title = new TextView(activity);
						title.setText(getResources().getString(
								R.string.txt_appel_tel));
						title.setBackgroundColor(Color.parseColor(codeCouleur));
						title.setPadding(20, 20, 20, 20);
						title.setGravity(Gravity.CENTER);
						title.setTextColor(Color.WHITE);
						title.setTextSize(18);
						Utils.changeFont(activity.getAssets(), title);
						alertDialog.setCustomTitle(title);

						alertDialog.setNegativeButton("annuler", null);
						ListView lv = (ListView) convertView.findViewById(R.id.lv);

						final String[] names = poi.getTelPoi().split(",");

						ListAdapter adapter2 = new ArrayAdapter<String>(activity,
								R.layout.item_phone_number, R.id.Itemname1, names) {

							// Inflates its own row only when no recycled view exists so the custom
							// font is applied once, then lets ArrayAdapter put the text into that
							// view.
							@Override
							public View getView(int position, View convertView,
									ViewGroup parent) {
								View v = convertView;
								View view;
								if (v == null) {
									LayoutInflater vi = (LayoutInflater) activity
											.getSystemService(
													Context.LAYOUT_INFLATER_SERVICE);
									v = vi.inflate(R.layout.item_phone_number,
											null);
									TextView nameText = (TextView) v
											.findViewById(R.id.Itemname1);
									Utils.changeFont(activity
											.getAssets(), nameText);
									view = super.getView(position, v, parent);
								} else {
									view = super.getView(position, v, parent);
								}
								return view;
							}
						};
						lv.setAdapter(adapter2);
						final AlertDialog alert = alertDialog.create();
						// Layout parameters are copied, resized to WRAP_CONTENT and set after
						// create() but before show(), so the dialog opens at content size with the
						// custom animation.
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(alert.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						alert.getWindow().setAttributes(lp);
						alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						alert.show();

						int dividerId = alert.getContext().getResources()
								.getIdentifier("android:id/titleDivider", null, null);
						View divider = alert.findViewById(dividerId);
						// the title divider does not exist on every platform version
						if (divider != null)
							divider.setBackgroundColor(Color.parseColor(codeCouleur));

						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {

								// The list is closed before asking to confirm, so only one dialog
								// is on screen.
								alert.dismiss();

								AlertDialog.Builder builder = new AlertDialog.Builder(activity);
								builder.setMessage(getString(R.string.txt_num_tel)+" : "+names[i] + "\n" + getString(R.string.msg_appel))
										.setCancelable(false)
										.setPositiveButton(getString(R.string.txt_oui),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														// ACTION_CALL dials straight away without the system
														// dialer's confirmation, which is why a yes/no
														// dialog comes first; it needs the CALL_PHONE
														// permission.
														Intent callIntent = new Intent(
																Intent.ACTION_CALL);
														callIntent.setData(Uri
																.parse("tel:"
																		+ names[i]));
														alert.cancel();
														startActivity(callIntent);
													}
												})
										.setNegativeButton(getString(R.string.txt_non),
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {
														dialog.cancel();
													}
												});
								AlertDialog alert = builder.create();
								// show it
								alert.show();
							}
						});


					} else {
						// Single-number branch: one confirmation showing the whole number string,
						// then the same direct call.
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						LayoutInflater inflater = (LayoutInflater) getActivity()
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						final View convertView = inflater.inflate(
								R.layout.dialog_confirmation, null);
						alertDialogBuilder.setView(convertView);
						TextView title = new TextView(getActivity());
						title.setText(getString(R.string.txt_num_tel));
						title.setBackgroundColor(Color.parseColor(codeCouleur));
						title.setPadding(20, 20, 20, 20);
						title.setGravity(Gravity.CENTER);
						title.setTextColor(Color.WHITE);
						title.setTextSize(20);
						Utils.changeFont(getActivity()
								.getAssets(), title);
						alertDialogBuilder.setCustomTitle(title);

						// die TextView Anpassen.
						TextView text = (TextView) convertView
								.findViewById(R.id.textmsg2);
						text.setText("\n" + poi.getTelPoi() + "\n\n"+ getString(R.string.msg_appel));
						Utils.changeFont(getActivity()
								.getAssets(), text);
						text.setTextSize(18);
						int pading_buttom = 20;
						DisplayMetrics dmm = new DisplayMetrics();
						getActivity().getWindowManager().getDefaultDisplay()
								.getMetrics(dmm);
						float density = dmm.density;
						// 20 dp bottom padding converted to pixels, e.g. 40 px at density 2.0.
						int buttom = (int) (pading_buttom * density);
						text.setPadding(0, 0, 0, buttom);
						text.setGravity(Gravity.CENTER);

						// Add the buttons
						alertDialogBuilder.setPositiveButton(getString(R.string.txt_oui),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.dismiss();
										Intent callIntent = new Intent(
												Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:"
												+ poi.getTelPoi()));
										startActivity(callIntent);
									}
								}).setNegativeButton(getString(R.string.txt_non),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
														int id) {
										dialog.cancel();
									}
								});
						// Create the AlertDialog
						AlertDialog alert = alertDialogBuilder.create();
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
						lp.copyFrom(alert.getWindow().getAttributes());
						lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
						lp.gravity = Gravity.CENTER;
						alert.getWindow().setAttributes(lp);
						alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
						alert.getWindow().getAttributes().gravity = Gravity.CENTER;
						alert.show();

						int dividerId = alert.getContext().getResources()
								.getIdentifier("android:id/titleDivider", null, null);
						View divider = alert.findViewById(dividerId);
						// the title divider does not exist on every platform version
						if (divider != null)
							divider.setBackgroundColor(Color.parseColor(codeCouleur));
					}


				}
			});
			txtShare.setText(getString(R.string.txtShare));
			share_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sharing needs a connection; the description is reduced to plain text with
					// Jsoup and passed with the name, the primary image URL and a link to the host
					// activity's login method.
					if (Utils.checkConnectivity(activity)){
						// The POI's own web site is the shared link when present; otherwise a
						// fixed default site is used.
						if (poi.getSiteWebPoi() != null && !poi.getSiteWebPoi().equals("")){
							activity.login( activity
									,Jsoup.parse(poi.getDescPoi()).text()
									, poi.getNamePoi()
									,"http://backend.example/uploads/imageresized/" + imagePrincipal
									,poi.getSiteWebPoi()
							);
						}
						else{
							activity.login(activity
									,Jsoup.parse(poi.getDescPoi()).text()
									, poi.getNamePoi()
									, "http://backend.example/uploads/imageresized/" + imagePrincipal
									, "http://www.website.example/"
							);
						}
					}else {
						Toast.makeText(activity,
								getResources().getString(R.string.msg_connexion_impossible),
								Toast.LENGTH_LONG).show();
					}

				}
			});
			txtReport.setText(getString(R.string.txtReport));
			report_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reporting needs a connection because the form is sent to the server straight
					// away.
					if (Utils.checkConnectivity(activity)){
						showSignalerDialog(poi.getIdPoi());
					}else {
						Toast.makeText(activity,
								getResources().getString(R.string.msg_connexion_impossible),
								Toast.LENGTH_LONG).show();
					}
				}
			});

			// The mail row is hidden when the POI has no address, though its listener is still
			// set.
			if(poi.getMailPoi() == null || poi.getMailPoi().equals("") ) {
				mail_layout.setVisibility(View.GONE);
			}
			txtMail.setText(getString(R.string.txtMail));
			mail_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Type "message/rfc822" makes the chooser offer mail apps; with no app able to
					// handle it, the ActivityNotFoundException is caught and nothing happens.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					String mailString = poi.getMailPoi();
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[]{mailString});
					i.putExtra(Intent.EXTRA_SUBJECT, "");
					i.putExtra(Intent.EXTRA_TEXT, "");
					try {
						startActivity(Intent.createChooser(i, "Send mail..."));
					} catch (ActivityNotFoundException ex) {

					}
				}
			});

			// An empty address shows the "no information" text instead of a blank line.
			if (!poi.getAdressePoi().equals("")) {
				txtAdressePOI.setText(poi.getAdressePoi());
			} else {
				txtAdressePOI.setText(getString(R.string.no_information));
			}

			//Youtube
			RelativeLayout video = (RelativeLayout) rootView.findViewById(R.id.layout_video_poiii);

			Drawable youtubeDrawable = getResources().getDrawable(R.drawable.icon_youtube_play);
			youtubeDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur), PorterDuff.Mode.SRC_IN));

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				buttonPlayYoutube.setBackgroundDrawable(youtubeDrawable);
			}else{
				buttonPlayYoutube.setBackground(youtubeDrawable);
			}

			ImageLoader.getInstance().init(config);
			ImageLoader.getInstance().handleSlowNetwork(true);
			// The stored video value is used as a YouTube id: it forms the thumbnail path
			// "/vi/<id>/0.jpg" and is passed as "urlVideo" to YoutubeActivity.
			if (poi.getUrlVideo()!= null && !poi.getUrlVideo().equals("")){
				txtVideo.setText(getString(R.string.txtVideo));
				ImageLoader.getInstance().displayImage("http://img.youtube.com/vi/"+poi.getUrlVideo()+"/0.jpg", imageYoutube, options,null);

				buttonPlayYoutube.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent i = new Intent( activity ,YoutubeActivity.class);
						i.putExtra("urlVideo", poi.getUrlVideo());
						startActivity(i);

					}
				});

			} else {
				// Without a video the video block is hidden and, when there are at least two
				// pictures, the second photo label is shown in its place.
				video.setVisibility(View.GONE);
				if (poi.getPictures().size() > 1){
					layout_photo2.setVisibility(View.VISIBLE);
					txtPhoto2.setText(getString(R.string.txtPhoto));
				}
			}


			if (poi.getDescPoi() != null && !poi.getDescPoi().equals("")) {
				// Text runs right-to-left when the user language is "ar" or "zh", left-to-right
				// for every other language.
				String direction = "direction: ltr;";
				if( Utils.getUserLanguage(getActivity()).equals("ar")
						|| Utils.getUserLanguage(getActivity()).equals("zh")) {
					direction = "direction: rtl;";
				}
				// Wraps the description in a page that loads a font from the app assets and sets
				// colour, size and justification for the WebView.
				String pish = "<html><head>"
						+ "<style type=\"text/css\">@font-face {"
						+ "font-family: MyFont;"
						+ " src: url(\"file:///android_asset/fonts/helvetica.ttf\")" + "}"
						+ " body { "+direction+" color: #5e5f5f !important;"
						+ "font-family: MyFont;"
						+ " font-size: large;"
						+ "text-align: justify;}"
						+ "</style></head>" + "<body>";

				String pas = "</body></html>";
				// Jsoup.clean with the relaxed whitelist removes tags and attributes outside that
				// list, such as scripts, before the HTML is wrapped and shown.
				String myHtmlString = pish
						+ Jsoup.clean(poi.getDescPoi(), Whitelist.relaxed()) + pas;

				// No cache, so each load renders the freshly built string.
				txtDescPOI.getSettings()
						.setCacheMode(WebSettings.LOAD_NO_CACHE);
				txtDescPOI
						.loadDataWithBaseURL(
								null,
								myHtmlString,
								"text/html",
								"UTF-8", null);

				txtTitreDescPOI.setText(poi.getNamePoi());
				txtTitreDescPOI.setTextColor(Color.parseColor(codeCouleur));

			}else {
				txtDescPOI.setVisibility(View.GONE);
				txtTitreDescPOI.setVisibility(View.GONE);
			}

			// Any failure while setting up the map is printed and the rest of the page still
			// loads.
			try {
				initilizeMap();
			} catch (Exception e) {
				e.printStackTrace();
			}

			LocationManager locManager = (LocationManager) getActivity()
					.getSystemService(getActivity().LOCATION_SERVICE);
			// The passive provider returns a fix that another app obtained, without starting new
			// location updates; null leaves the origin at 0,0.
			Location location = locManager
					.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			if (location != null) {
				longitude = location.getLongitude();
				latitude = location.getLatitude();
			}

			// Google Directions request for driving with metric units; with origin 36.8,10.1 the
			// query starts "origin=36.8,10.1&destination=" followed by the POI coordinates.
			String URL_GOOGLE_MAP = "http://maps.googleapis.com/maps/api/directions/json?origin="
					+ latitude
					+ ","
					+ longitude
					+ "&destination="
					+ poi.getLatitudePoi()
					+ ","
					+ poi.getLongitudePoi()
					+ "&sensor=false&units=metric&mode=driving";

			LocationManager locationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// The distance is requested only when online and the GPS provider is on; otherwise the
			// spinner, the text and the pin icon are hidden.
			if (Utils.checkConnectivity(getActivity()) && isGPSEnabled) {
				txtDistance.setVisibility(View.GONE);
				loadDistance.setVisibility(View.VISIBLE);
				makeDistanceReq(URL_GOOGLE_MAP);

			} else{
				loadDistance.setVisibility(View.GONE);
				txtDistance.setVisibility(View.GONE);
				imgPinDist.setVisibility(View.GONE);
			}

			// A null promotion hides the promo block; otherwise its tap opens showalertPromo,
			// which reads fields from that promotion.
			if (poi.getPromo() == null){
				layout_promo.setVisibility(View.GONE);
			}else{
				layout_promo.setVisibility(View.VISIBLE);
				txtPromo.setText(getString(R.string.txtPromo));
				layout_promo.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						showalertPromo();
					}
				});
			}


			if(poi.getSiteWebPoi() == null || poi.getSiteWebPoi().equals("") ) {
				layout_site.setVisibility(View.GONE);
			}
			txtSitePOI.setText(getString(R.string.txtSitePOI));
			layout_site.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if( Utils.checkConnectivity(activity)){
						// If parsing the site or starting the viewer throws, the default site is
						// opened instead.
						try{
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(poi.getSiteWebPoi()));
							startActivity(i);

						} catch (Exception e) {
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse("http://www.website.example/"));
							startActivity(i);
						}
					}else {
						Toast.makeText(activity,
								getString(R.string.msg_connexion_impossible),
								Toast.LENGTH_LONG).show();
					}


				}
			});

	}
	/**
	 * Puts one marker in the POI colour on the map and centres the camera on it at zoom 14. The
	 * marker icon must be a bitmap, so the tinted pin drawable is drawn into an ARGB_8888 bitmap
	 * of its intrinsic size; setBounds is needed because a drawable draws nothing without bounds.
	 * getMap can return null when the map is not ready, and the exception that follows is caught
	 * by onStart.
	 */
	private void initilizeMap() {

		googleMap = ((SupportMapFragment) getChildFragmentManager()
				.findFragmentById(R.id.map_poi)).getMap();

		googleMap.setMyLocationEnabled(true);
		Drawable markerDraw = getResources().getDrawable(R.drawable.pin_tp100) ;
		markerDraw.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur),PorterDuff.Mode.SRC_IN));
		Canvas canvas = new Canvas();
		Bitmap bitmap = Bitmap.createBitmap(
				markerDraw.getIntrinsicWidth(), markerDraw.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(bitmap);
		markerDraw.setBounds(0, 0, markerDraw.getIntrinsicWidth(),markerDraw.getIntrinsicHeight());
		markerDraw.draw(canvas);
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
		MarkerOptions marker = new MarkerOptions()
				.position(
						new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi()))
				.title(poi.getNamePoi()).icon(bitmapDescriptor);

		// adding marker
		googleMap.addMarker(marker);

		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(poi.getLatitudePoi(), poi.getLongitudePoi()))
				.zoom(14).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		googleMap.getUiSettings().setZoomControlsEnabled(true);
	}

	@Override
	public void onDestroyView() {
		// Removes the map fragment registered under the map id, if this manager has one, before
		// the view is torn down, so a later inflation of the same layout does not meet a leftover
		// fragment with that id.
		FragmentManager fm = this.getFragmentManager();
		Fragment xmlFragment = fm.findFragmentById(R.id.map_poi);
		if (xmlFragment != null) {
			fm.beginTransaction().remove(xmlFragment).commit();
		}

		super.onDestroyView();
	}

	/**
	 * Asks whether to remove the POI from favourites. On yes, a favourite not used by any
	 * Parcours_favoris row is deleted along with its stored pictures; one used by a route is kept
	 * but retyped "poi" so it drops out of the "fav" queries while routes still find it. Either
	 * way the heart returns to its outline form.
	 */
	public void showalertFavoris(final Favoris PoiFav){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(
				R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);
		TextView title = new TextView(activity);
		title.setText("Favoris");
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		Utils.changeFont(activity.getAssets(), title);
		alertDialogBuilder.setCustomTitle(title);

		// die TextView Anpassen.
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
		text.setText(getString(R.string.delete_fav_1) + " " + poi.getNamePoi()
				+ " " + getString(R.string.delete_fav_2));
		Utils.changeFont(activity.getAssets(), text);
		text.setTextSize(18);
		int pading_top = 20;
		int pading_btm = 20;
		// 20 dp above and below the message, e.g. 60 px each at density 3.0.
		DisplayMetrics dmm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dmm);
		float density = dmm.density;
		int top = (int) (pading_top * density);
		int btm = (int) (pading_btm * density);
		text.setPadding(0, top, 0, btm);
		text.setGravity(Gravity.CENTER);

		// Add the buttons
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button
						List<Parcours_favoris> toDelete = new Select().from(Parcours_favoris.class)
								.where("idfav like ?",PoiFav.getIdPOI()).execute();
						if(toDelete.size() == 0){
							PoiFav.delete();
							List<Pictures> pics = Pictures.getPic(PoiFav.getIdPOI());
							for (int i=0;i<pics.size();i++){

								pics.get(i).delete();
							}
						} else {
							PoiFav.setType("poi");
							PoiFav.save();

						}
						btnFavoris.setBackgroundResource(R.drawable.heart);
					}
				}).setNegativeButton(getResources().getString(R.string.txt_non),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// Create the AlertDialog
		AlertDialog alert = alertDialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;
		alert.show();

		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider does not exist on every platform version
		if (divider != null)
			divider.setBackgroundColor(Color.parseColor(codeCouleur));

	}

	/**
	 * Opens the report form in a title-less dialog with a transparent window so the layout's own
	 * background shows. Validation stops at the first failing field in this order: empty email,
	 * invalid email, empty phone, empty comment; only when all pass is signalerPoi called. The
	 * chosen radio button becomes the cause text sent to the server.
	 */
	private void showSignalerDialog(final int idPOI) {
		dialogSignaler = new Dialog(activity);
		dialogSignaler.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogSignaler.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogSignaler.setContentView(R.layout.dialog_signaler_poi);
		TextView title = (TextView) dialogSignaler.findViewById(R.id.titre);
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		progressBarSignaler = (ProgressBar) dialogSignaler
				.findViewById(R.id.progressBar1);
		final EditText textEmail = (EditText) dialogSignaler
				.findViewById(R.id.txt_signaler_mail);
		final EditText textTel = (EditText) dialogSignaler
				.findViewById(R.id.txt_signaler_tel);
		final EditText textCommentaire = (EditText) dialogSignaler
				.findViewById(R.id.txt_signaler_commentaire);
		Button btnAnnuler = (Button) dialogSignaler
				.findViewById(R.id.btn_annuler);
		Button btnValider = (Button) dialogSignaler
				.findViewById(R.id.btn_valider);

		RadioButton btnTel = (RadioButton)dialogSignaler
				.findViewById(R.id.radio_tel);
		RadioButton btnSite = (RadioButton) dialogSignaler
				.findViewById(R.id.radio_site);
		RadioButton btnAutres= (RadioButton)dialogSignaler
				.findViewById(R.id.radio_autres);
		final RadioGroup radiotype = (RadioGroup)dialogSignaler
				.findViewById(R.id.radiotype);

		btnAnnuler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogSignaler.dismiss();

			}
		});

		btnValider.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index of the checked button inside the group: e.g. the second button gives 1 and
				// the site cause; with nothing checked the index is -1 and the phone cause set on
				// the next line remains.
				int index = radiotype.indexOfChild(dialogSignaler.findViewById(radiotype.getCheckedRadioButtonId()));
				String cause = getResources().getString(R.string.txt_signaler_tel_err);
				switch(index){
					case 0:
						cause = getResources().getString(R.string.txt_signaler_tel_err);
						break;
					case 1:
						cause = getResources().getString(R.string.txt_signaler_site_err);
						break;
					case 2:
						cause = getResources().getString(R.string.txt_signaler_autres_err);
						break;
				}

				if(textEmail.getText().length()==0){
					textEmail.setError(getResources().getString(R.string.txt_err_email));
				}else if(!Utils.checkEmail(textEmail.getText().toString())){
					textEmail.setError(getResources().getString(R.string.txt_invalid_email));
				}else if(textTel.getText().length()==0){
					textTel.setError(getResources().getString(R.string.txt_err_tel));
				}else if(textCommentaire.getText().length()==0){
					textCommentaire.setError(getResources().getString(R.string.txt_err_commentaire));
				} else {
					signalerPoi(cause,textEmail.getText().toString()
							,textTel.getText().toString()
							,textCommentaire.getText().toString()
					);
				}
			}
		});

		dialogSignaler.show();

	}


	/**
	 * Sends the report and closes the dialog on success. poi_id is sent as a string by
	 * concatenation, e.g. 42 becomes "42". A new request queue is created per call. On error the
	 * dialog stays open; only a timeout, and only while the fragment is still attached, shows the
	 * failure alert, so other error kinds leave the progress bar visible.
	 */
	private void signalerPoi(String cause, String email,String tel, String commentaire){
		progressBarSignaler.setVisibility(View.VISIBLE);

		JSONObject params = new JSONObject();
		try {
			params.put("poi_id", "" + poi.getIdPoi());
			params.put("email", email);
			params.put("phone", tel);
			params.put("comment",commentaire);
			params.put("cause",cause);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

		JsonRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url_signaler, params,
				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject arg0) {
						dialogSignaler.dismiss();
						progressBarSignaler.setVisibility(View.GONE);
						System.out.println(arg0);
					}
				},

				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (getActivity() != null && isAdded()) {
							if (arg0 instanceof TimeoutError) {
								showalertEchec();
							}
						}
					}
				}
		);

		requestQueue.add(jsonRequest);

	}



	/**
	 * Builds and shows a one-button success message in the app-name titled dialog style used
	 * across this class; the title view uses the application context.
	 */
	private void showalert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(
				R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);

		TextView title = new TextView(getActivity().getApplicationContext());
		title.setText(getActivity().getResources().getString(R.string.app_name));
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		alertDialogBuilder.setCustomTitle(title);
		Utils.changeFont(getActivity().getAssets(), title);

		// die TextView Anpassen.
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
		text.setText(getActivity().getResources().getString(R.string.txt_info_succes));
		Utils.changeFont(getActivity().getAssets(), text);
		text.setTextSize(18);
		text.setGravity(Gravity.CENTER);

		// Add the buttons
		alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.txt_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button

						dialog.dismiss();

					}
				});

		// Create the AlertDialog
		AlertDialog alert = alertDialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;

		alert.show();

		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider does not exist on every platform version
		if (divider != null)
			divider.setBackgroundColor(Color.parseColor(codeCouleur));
	}

	/**
	 * No-argument overload: shows a one-button rating error message, unlike showalertRate(int),
	 * which opens the rating form.
	 */
	public void showalertRate(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(
				R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);
		TextView title = new TextView(activity);
		title.setText(getResources().getString(R.string.app_name));
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		Utils.changeFont(activity.getAssets(), title);
		alertDialogBuilder.setCustomTitle(title);

		// die TextView Anpassen.
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
		text.setText(getResources().getString(R.string.txt_note_err));
		Utils.changeFont(activity.getAssets(), text);
		text.setTextSize(18);
		text.setGravity(Gravity.CENTER);

		// Add the buttons
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button

						dialog.dismiss();

					}
				});
		// Create the AlertDialog
		AlertDialog alert = alertDialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;
		alert.show();

		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider does not exist on every platform version
		if (divider != null)
			divider.setBackgroundColor(Color.parseColor(codeCouleur));


	}
	/**
	 * One-button failure message shown by the report and rating requests when they time out.
	 */
	private void showalertEchec(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View convertView = inflater.inflate(
				R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);
		TextView title = new TextView(activity);
		title.setText(getResources().getString(R.string.app_name));
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		alertDialogBuilder.setCustomTitle(title);
		Utils.changeFont(activity.getAssets(),title);

		// die TextView Anpassen.
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
		text.setText(getResources().getString(R.string.txt_succ_failed));
		Utils.changeFont(activity.getAssets(),text);

		text.setTextSize(18);
		text.setGravity(Gravity.CENTER);


		// Add the buttons
		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// User clicked OK button

						dialog.dismiss();

					}
				});

		// Create the AlertDialog
		AlertDialog alert = alertDialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;


		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;
		alert.show();
		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		// the title divider does not exist on every platform version
		if (divider != null)
			divider.setBackgroundColor(Color.parseColor(codeCouleur));
	}

	/**
	 * Opens the rating form; a progress of 0 means no star was chosen and only shows a toast, any
	 * other value goes to setRate, e.g. four stars on a bar with one step per star sends 4. The
	 * rating goes to the current poi, not to the id_poi argument.
	 */
	private void showalertRate(final int id_poi) {
		dialogRate = new Dialog(activity);
		dialogRate.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogRate.getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialogRate.setContentView(R.layout.dialog_noter_poi);
		TextView title = (TextView) dialogRate.findViewById(R.id.titre);
		title.setBackgroundColor(Color.parseColor(codeCouleur));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		Utils.changeFont(activity.getAssets(), title);

		progressBarRate = (ProgressBar) dialogRate
				.findViewById(R.id.progressBar1);
		final RatingBar rb = (RatingBar) dialogRate
				.findViewById(R.id.bar_rating_poi);
		final Button annuler = (Button) dialogRate
				.findViewById(R.id.btn_annuler);
		final Button valider = (Button) dialogRate
				.findViewById(R.id.btn_valider);
		Utils.changeFont(activity.getAssets(), annuler);
		Utils.changeFont(activity.getAssets(), valider);
		annuler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogRate.dismiss();

			}
		});

		valider.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rb.getProgress() == 0) {
					Toast.makeText(activity,
							getResources().getString(R.string.txt_err_eval),
							Toast.LENGTH_LONG).show();
				} else {
					setRate(rb.getProgress());
				}
			}
		});

		dialogRate.show();

	}

	/**
	 * Posts the rating with the POI id, a device id from Utils.getIMEI and the value, all as
	 * strings, e.g. value 4 becomes "4". On success readNote updates the page and the dialog
	 * closes; a timeout while attached shows the failure alert, other errors leave the dialog
	 * open.
	 */
	private void setRate(int rating) {
		progressBarRate.setVisibility(View.VISIBLE);

		JSONObject params = new JSONObject();
		try {
			params.put("idpoi", "" + poi.getIdPoi());
			params.put("id_device", Utils.getIMEI(activity));
			params.put("value_rating", "" + rating);
		} catch (Exception e) {
			e.printStackTrace();
		}

		RequestQueue requestQueue = Volley.newRequestQueue(activity);

		JsonRequest jsonRequest = new JsonObjectRequest(
				Request.Method.POST, url_rate, params, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject arg0) {

				readNote(arg0);

				dialogRate.dismiss();
				progressBarRate.setVisibility(View.GONE);
			}
		},
				new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {

						if (getActivity() != null && isAdded()) {
							if (arg0 instanceof TimeoutError) {
								showalertEchec();
							}
						}
					}
				});

		requestQueue.add(jsonRequest);

	}

	/**
	 * Applies the server reply, e.g. {"average":3.5,"total_count":"12"} sets the bar to 3.5, the
	 * label to "12" plus the votes text, and stores 3.5 under "42" and 12 under "42T" for POI 42.
	 * A missing total_count yields "", which Integer.parseInt rejects with NumberFormatException
	 * before commit, so nothing is stored then.
	 */
	private void readNote(JSONObject json) {

		userRate = (float) json.optDouble("user_rating");
		ratingPoi.setRating((float) json.optDouble("average"));
		// The reply may come after the user left the page: the activity kept in onStart still
		// stores the new average, which the list rows show.
		txtRatingPoi.setText(json.optString("total_count") + " "
				+ activity.getString(R.string.txtNbrRate));
		SharedPreferences shered = activity.getSharedPreferences(
				"rating", activity.MODE_PRIVATE);
		Editor editor=shered.edit();
		editor.putFloat(String.valueOf(poi.getIdPoi()), (float) json.optDouble("average"));
		editor.putInt(poi.getIdPoi()+"T",Integer.parseInt(json.optString("total_count")));
		editor.commit();
	}

	/**
	 * Reads the distance text of the first leg of the first route, e.g. "12.3 km", and shows it in
	 * place of the spinner. A reply with no routes makes getJSONObject(0) throw JSONException,
	 * which is printed and the spinner stays. Timeout and no-connection errors show a fixed
	 * message; other errors only reveal the text view. The request goes through the AppController
	 * singleton queue with tag_json_arry.
	 */
	private void makeDistanceReq(String URL_GOOGLE_MAP) {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
				URL_GOOGLE_MAP, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					JSONObject gObj = response.getJSONArray("routes")
							.getJSONObject(0).getJSONArray("legs")
							.getJSONObject(0).getJSONObject("distance");
					loadDistance.setVisibility(View.GONE);
					txtDistance.setVisibility(View.VISIBLE);
					txtDistance.setText(gObj.getString("text"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (getActivity() != null && isAdded()) {
					loadDistance.setVisibility(View.GONE);
					txtDistance.setVisibility(View.VISIBLE);
					if (error instanceof TimeoutError) {
						txtDistance.setText("Donn\u00e9es indisponibles");
					}
					if (error instanceof NoConnectionError) {
						txtDistance.setText("Donn\u00e9es indisponibles");
					}
				}
			}
		});

		AppController.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_arry);
	}

	/**
	 * Shows the promotion's title, description, start and end dates and code in a title-less
	 * transparent dialog tinted in the POI colour. It reads poi.getPromo() without a null check,
	 * so it is reached only through the promo block's listener, which onStart sets only for a
	 * non-null promotion.
	 */
	public void showalertPromo(){

        dialogPromo = new Dialog(activity);
		dialogPromo.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogPromo.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		dialogPromo.setContentView(R.layout.dialog_promotion);
		TextView title = (TextView) dialogPromo.findViewById(R.id.text_title_promo);
		RelativeLayout layoutTitle = (RelativeLayout) dialogPromo.findViewById(R.id.layout_code_promo_poi);
		layoutTitle.setBackgroundColor(Color.parseColor(codeCouleur));
		TextView description_promo = (TextView) dialogPromo.findViewById(R.id.txt_description);
		TextView img_date_debut = (TextView) dialogPromo.findViewById(R.id.img_agd_deb);
		TextView img_date_fin = (TextView) dialogPromo.findViewById(R.id.img_agd_fin);
		TextView date_debut = (TextView) dialogPromo.findViewById(R.id.txt_date_debut);
		TextView date_fin = (TextView) dialogPromo.findViewById(R.id.txt_date_fin);
		TextView code = (TextView) dialogPromo.findViewById(R.id.txt_code_promo);

		// The frame around the code and the two calendar icons are tinted like the page icons,
		// with SRC_IN on one shared asset each.
		Drawable imgCadre = getResources().getDrawable(R.drawable.icon_cadre_promo);
		imgCadre.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur), PorterDuff.Mode.SRC_IN));
		TextView cadreCode = (TextView) dialogPromo.findViewById(R.id.img_cadre_code);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			cadreCode.setBackgroundDrawable(imgCadre);
		}else{
			cadreCode.setBackground(imgCadre);
		}

		Drawable imgAgenda = getResources().getDrawable(R.drawable.icon_agenda);
		imgAgenda.setColorFilter(new PorterDuffColorFilter(Color.parseColor(codeCouleur), PorterDuff.Mode.SRC_IN));
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			img_date_debut.setBackgroundDrawable(imgAgenda);
			img_date_fin.setBackgroundDrawable(imgAgenda);
		}else{
			img_date_debut.setBackground(imgAgenda);
			img_date_fin.setBackgroundDrawable(imgAgenda);
		}

		title.setText(poi.getPromo().getTitlePromo());
		description_promo.setText(poi.getPromo().getDescPromo());
		date_debut.setText(poi.getPromo().getDateDebut());
		date_fin.setText(poi.getPromo().getDateFin());
		code.setText(poi.getPromo().getCodePromo());
		TextView text_ok = (TextView) dialogPromo.findViewById(R.id.layout_ok);
		text_ok.setText(getResources().getString(R.string.txt_ok));
		text_ok.setBackgroundColor(Color.parseColor(codeCouleur));

		// The OK text acts as the only button and simply dismisses the dialog.
		text_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPromo.dismiss();

			}
		});
		dialogPromo.show();


	}
}
