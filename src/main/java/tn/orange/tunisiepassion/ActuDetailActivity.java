/*
 * Shows one article's detail screen from the ActuSecrete passed in the intent under "actuS": its
 * sorted picture gallery, a title, and an HTML description that collapses past a height threshold
 * and expands on demand. It also shows the place's address, a map marker, the driving distance
 * from the device's last GPS fix, a video thumbnail and a share button. onCreate builds everything
 * in a fixed order: the device coordinates are read before the directions URL is built from them.
 * The static SimpleFacebook field is filled in onResume and then read by login and
 * onActivityResult, so sharing works only after the activity has resumed.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.SimpleFacebookConfiguration;
import com.sromku.simple.fb.entities.Feed;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

import tn.orange.tunisiepassion.adapters.ImageAdapter;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.POI;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every value shown comes from the one ActuSecrete read in onCreate, and every click listener
 * captures it.
 */
public class ActuDetailActivity extends Activity {

	/**
	 * Static, so it is shared by every instance; each onResume replaces it with an instance tied
	 * to the activity being resumed.
	 */
	private static SimpleFacebook mSimpleFacebook;
	Permission[] permissions;
	/**
	 * Prefix joined to each picture name for the thumbnails, the main image, the large image and
	 * the shared picture.
	 */
	public static String URL_IMG = "http://content.example/uploads/imageresized/";
	private ActuSecrete actuS;
	ImageView backBtnPlayYoutube;
	/**
	 * Index of the last thumbnail tapped, sent to ImageDialog; it starts at 0, which matches the
	 * first sorted picture shown in the large image before any tap.
	 */
	int position;
	private TextView txtTitleAtout;
	private TextView txtTitle;
	private ImageView imageAtout;
	ImageButton btn_back;
	LinearLayout layoutShare;
	TextView txtAdresse;
	TextView txtVideo;
	private WebView txtDescAtout ;
	POI poi;
	TextView txtDistance;
	ImageView pricipalImage;
	private LinearLayout linearMoreLess ;
	RelativeLayout goneMapLayout;
	LinearLayout goneAdressDistance;
	LinearLayout ll1;
	LinearLayout ll2;
	ScrollView SV1 ;
	TextView txtMoreLess;
	ImageView imgMoreLess;
	RelativeLayout rlHeader;
	/**
	 * False while the description is held at the collapsed height, true while it wraps its full
	 * content; only the more/less bar flips it.
	 */
	Boolean more = false;
	private GoogleMap googleMap;
	/**
	 * Stays 0 unless distancePoint finds a last GPS fix; it is used as the origin of the
	 * directions URL.
	 */
	double longitude = 0;
	double latitude = 0;
	ProgressBar progressBar;
	RelativeLayout layoutGrandeImage;
	RelativeLayout layoutPetitesImages;
	ImageAdapter adapter;
	LinearLayout barPhoto ;
	LinearLayout barVideo;
	RelativeLayout goneVideoLayout;
	TextView txtTitleVideo;
	TextView txtTitlePhoto;
	ImageView buttonPlayYoutube;
	ImageView bgYoutube;
	DisplayImageOptions options;
	TextView iconFb;
	/**
	 * Tag attached to the directions request when it is queued through AppController.
	 */
	String tag_json_arry = "jarray_req";
	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context is what lets Calligraphy apply its fonts to this activity's
		// views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_actu_detail);
		// Everything below reads this object, so the intent must carry an ActuSecrete under
		// "actuS".
		this.actuS = ((ActuSecrete)getIntent().getSerializableExtra("actuS"));
		permissions = new Permission[] {
				Permission.PUBLISH_ACTION,
		};
		// Prepare your application ID and desired permissions

        SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        .setAppId("YOUR_FACEBOOK_APP_ID")
        .setNamespace("YOUR_FACEBOOK_NAMESPACE")
        .setPermissions(permissions)
        .build();

        // Set the configuration
        SimpleFacebook.setConfiguration(configuration);
		// One placeholder serves for loading, empty URI and failure, with memory and disk caching;
		// every displayImage call in this activity uses these options.
		this.options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_loading_img) // resource or drawable
		.showImageForEmptyUri(R.drawable.img_loading_img) // resource or drawable
		.showImageOnFail(R.drawable.img_loading_img) // resource or drawable
		.cacheInMemory(true)
		.cacheInMemory(true)
		.considerExifParams(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.build();
		this.txtTitleAtout = ((TextView)findViewById(R.id.txt_detail_actu_title));
		this.imageAtout = ((ImageView)findViewById(R.id.img_detail_actu));
		 txtDescAtout = (WebView ) findViewById(R.id.txt_detail_actu);
		 txtDistance = (TextView) findViewById(R.id.text_distance_secrete);
		 pricipalImage = (ImageView) findViewById(R.id.img_poi_item);
		 txtTitle = (TextView) findViewById(R.id.txt_poi_title);
		 goneMapLayout = (RelativeLayout) findViewById(R.id.map_layout_secrete);
		 goneAdressDistance = (LinearLayout) findViewById(R.id.goneLayoutAddresseDistance);
		 layoutShare = (LinearLayout) findViewById(R.id.layout_share);
		 bgYoutube = (ImageView) findViewById(R.id.youtube_BG_Image);
		this.linearMoreLess = (LinearLayout )findViewById(R.id.bar_MoreLess);
		rlHeader = (RelativeLayout) findViewById(R.id.rl_Header);	
		SV1 = (ScrollView) ActuDetailActivity.this.findViewById(R.id.scrollView0);
		ll1 = (LinearLayout) ActuDetailActivity.this.findViewById(R.id.linear_lay);
		ll2 = (LinearLayout) ActuDetailActivity.this.findViewById(R.id.layout_webview_description);
		txtMoreLess = (TextView) ActuDetailActivity.this.findViewById(R.id.text_MoreLess);
		imgMoreLess = (ImageView) ActuDetailActivity.this.findViewById(R.id.img_MoreLess);
		progressBar = (ProgressBar) findViewById(R.id.progressBarSecrete);
		layoutGrandeImage = (RelativeLayout)findViewById(R.id.layout_grande_image_secrete);
		layoutPetitesImages = (RelativeLayout)findViewById(R.id.layout_petites_images_secrete);
		barPhoto = (LinearLayout)findViewById(R.id.bar_photo);
		barVideo = (LinearLayout)findViewById(R.id.bar_Video);
		goneVideoLayout = (RelativeLayout)findViewById(R.id.layout_video_secrete); 
		txtTitleVideo = (TextView)findViewById(R.id.text_video_bar);
		txtTitlePhoto = (TextView)findViewById(R.id.text_photo);
		barVideo.setBackgroundColor(Color.parseColor("#ffffff"));
		barPhoto.setBackgroundColor(Color.parseColor("#ffffff"));
		txtTitleVideo.setTextColor(Color.parseColor("#ff6600"));
		txtTitlePhoto.setTextColor(Color.parseColor("#ff6600"));
		Utils.changeFont(getAssets(), this.txtTitleAtout);
		// The cast requires the share layout's background to be a GradientDrawable; it gets a
		// 3-pixel stroke in the accent color.
		GradientDrawable drawable = (GradientDrawable) layoutShare.getBackground();
		drawable.setStroke(3, Color.parseColor("#ff6600"));
		int pading_width = 2;
		int pading_height = 4 ; 
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Converts dp padding to pixels by the screen density; at density 2.0 this gives left = 4
		// px and top = 8 px.
		int left = (int) (pading_width* density);
		int top = (int) (pading_height * density);

		LinearLayout linearLayout1 =(LinearLayout)findViewById(R.id.linear_actu);
		
		// Pictures are sorted by ascending getOrdre before any view is built. This keeps the
		// thumbnail index, the index sent to ImageDialog, and get(0) at the bottom of onCreate all
		// pointing into the same order. get(0) is also used for the main image and for the share
		// picture; a place without pictures (search sends none as null) has neither.
		Collections.sort(actuS.getPictures(), new Comparator<Picture>() {
			@Override
			public int compare(Picture  pic1, Picture  pic2)
			{				
				// Compares by order number only. Collections.sort is stable, so pictures with
				// equal order keep their incoming order.
				Integer intpic1 = new Integer(pic1.getOrdre());
				Integer intpic2 = new Integer(pic2.getOrdre());
				return intpic1.compareTo(intpic2);     
			}
		});
		
		for (int x = 0; x < actuS.getPictures().size(); x++) {
			ImageView image = new ImageView(this);
			 // Each thumbnail is 150 by 100 dp; at density 2.0 that is 300 by 200 px,
			 // center-cropped.
			 int larg = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                 150, getResources().getDisplayMetrics());
			 int longueur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
	                 100, getResources().getDisplayMetrics());
	        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(larg,longueur);
			parms.setMargins(left, top,left,top);
			image.setLayoutParams(parms);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(URL_IMG+actuS.getPictures().get(x).getName(), image, options ,null);
			// A picture flagged as primary also goes into the principal image; if several are
			// flagged, the last call on that view, from the highest-ordered one, is the one shown.
			if (actuS.getPictures().get(x).getPrimaryImage())
				ImageLoader.getInstance().displayImage(URL_IMG+actuS.getPictures().get(x).getName(), pricipalImage, options ,null);
			// A final copy of the loop index, so each click listener keeps its own thumbnail's
			// position.
			final  int  index = x;
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap shows the picture in the large image and records its index for the
					// dialog opened from that image.
					ImageLoader.getInstance().displayImage(URL_IMG+actuS.getPictures().get(index).getName(), imageAtout,options, null);
					position = index;
				}
			});

			// Set again on every pass with the same behavior. It reads position at click time, so
			// the dialog opens at the last tapped thumbnail; with no pictures it is never set.
			imageAtout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActuDetailActivity.this,
							ImageDialog.class);
					intent.putExtra("Actu",actuS);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			});
			linearLayout1.addView(image);
		}
		
		// With exactly one picture, the gallery strip, the large image and the photo bar are
		// hidden.
		if (actuS.getPictures().size() == 1) {
			layoutGrandeImage.setVisibility(View.GONE);
			layoutPetitesImages.setVisibility(View.GONE);
			barPhoto.setVisibility(View.GONE);
		}
		// Title and description are read from the first description entry, so the list must not be
		// empty.
		txtTitle.setText(actuS.getDescription().get(0).getTitle());		
		if (actuS.getDescription().get(0).getDescription() != null && !actuS.getDescription().get(0).getDescription().equals("")) {
			final String direction = "direction: ltr;";
			// Wraps the description in a page that loads a font from the app assets and forces
			// gray text, a large size, left-to-right direction and justified alignment on every
			// element.
			String pish= "<html><head><style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} *{margin: 0;padding: 0;color: #5e5f5f !important;font-size:large !important;" +direction+ "font-family: MyFont !important; text-align: justify;} </style></head><body>";
			String pas = "</body></html>";
			final String myHtmlString = pish + actuS.getDescription().get(0).getDescription()+ pas;
			txtDescAtout.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			txtDescAtout.loadData(myHtmlString, "text/html", "utf-8");
			final DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Threshold is 900 divided by the density scale; at 320 dpi the scale is 2, so dp =
			// 450. The same number is later used directly as a pixel height.
			final float dp = 900f / (metrics.densityDpi / 160f);
			txtDescAtout.setWebViewClient(new WebViewClient(){  
				@SuppressWarnings("deprecation")
				@Override
				public void onPageFinished(WebView view, String url) { 


					// Measured after the page finishes loading. At 320 dpi a 1000 px view gives
					// dpheight 500, which is over 450, so the view is clamped to 450 and the
					// more/less bar appears.
					final int height = txtDescAtout.getHeight();
					float dpheight = height / (metrics.densityDpi / 160f);
					if (dpheight > dp) {

						txtDescAtout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)dp));
						linearMoreLess.setVisibility(View.VISIBLE);
					} else {
						linearMoreLess.setVisibility(View.GONE);
						txtDescAtout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					}
					// The WebView had no height yet: load the content again
					if (dpheight == 0) {
						txtDescAtout.loadDataWithBaseURL(null, myHtmlString,
								"text/html", "utf-8", null);
					}

				}

			});  

			txtDescAtout.loadDataWithBaseURL(null, myHtmlString,
					"text/html", "utf-8", null);
			// Toggles between the full wrapped height and the clamped height, switching the label
			// and arrow icon to match.
			linearMoreLess.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!more) {

						txtDescAtout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
						txtMoreLess.setText("fermer");
						imgMoreLess.setImageResource(R.drawable.arrowhaut);
						more = true;
					} else if (more) {
						txtDescAtout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)dp));

						// Scrolls the outer ScrollView to a y equal to its own top offset in its
						// parent, bringing the reader back up after the text shrinks.
						SV1.scrollTo(0,SV1.getTop());
						txtMoreLess.setText("lire la suite");
						// The font is applied again to the label when it returns to "lire la
						// suite".
						Utils.changeFont(getAssets(), txtMoreLess);
						imgMoreLess.setImageResource(R.drawable.arrow);
						more = false;
					}
				}
			});
		} else {
			// An empty or null description hides both the WebView and the more/less bar, so no
			// height check is set up.
			txtDescAtout.setVisibility(View.GONE);
			linearMoreLess.setVisibility(View.GONE);

		}
		

		// Guarded because a place may have no pictures; otherwise the first sorted picture fills
		// the large image.
		if (!actuS.getPictures().isEmpty())
			ImageLoader.getInstance().displayImage(URL_IMG +actuS.getPictures().get(0).getName(), imageAtout, options ,null);
		this.btn_back = ((ImageButton)findViewById(R.id.btn_action_bar_back));
		this.txtAdresse = (TextView) findViewById(R.id.txt_adresse_secrete);
		iconFb = (TextView) findViewById(R.id.iconFb);
		Drawable thumb = getResources().getDrawable( R.drawable.parciconfb);
		// SRC_IN keeps the icon's shape and paints it in the accent color. setBackground exists
		// only from Jelly Bean on, so older versions use the deprecated setter.
		thumb.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FF7302") ,PorterDuff.Mode.SRC_IN));
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			iconFb.setBackgroundDrawable(thumb);
		} else {
			iconFb.setBackground(thumb);
		}
		buttonPlayYoutube = (ImageView) findViewById(R.id.youtube_play_button);
		backBtnPlayYoutube = (ImageView) findViewById(R.id.back_youtube_play_button);
		// Either coordinate being the string "0" hides the address block and the map block.
		if (actuS.getLatitudepoi().equals("0") || actuS.getLongitudepoi().equals("0") ) {
			goneAdressDistance.setVisibility(View.GONE);
			goneMapLayout.setVisibility(View.GONE);
		}
		this.btn_back.setOnClickListener(new OnClickListener()  {
			public void onClick(View view) {
				ActuDetailActivity.this.onBackPressed();
			}

		});



		try {
			// The map is set up unless both coordinates are "0" or either is "null"; any exception
			// from it, such as a number that does not parse, is printed and onCreate carries on.
			if ((!actuS.getLatitudepoi().equals("0") || !actuS.getLongitudepoi().equals("0"))
					&& !actuS.getLatitudepoi().equals("null") && !actuS.getLongitudepoi().equals("null")) {
				initilizeMap();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// Runs before the URL below is built, so the origin uses the last GPS fix; with no fix the
		// origin is 0.0,0.0.
		distancePoint();
		adressePoint();
		// The POI coordinates go in as the text they came in; a "null" one is never sent, below.
		final String URL_GOOGLE_MAP = "http://maps.googleapis.com/maps/api/directions/json?origin="+this.latitude+","+this.longitude+"&destination="+actuS.getLatitudepoi()+","+actuS.getLongitudepoi()+"&sensor=false&units=metric&mode=driving";
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// The directions request is sent only when the device is online, the GPS provider is
		// enabled and the POI has both coordinates. Otherwise the spinner, the distance text and
		// the pin icon are hidden at once.
		if (Utils.checkConnectivity(this) && isGPSEnabled
				&& !actuS.getLatitudepoi().equals("null") && !actuS.getLongitudepoi().equals("null")) {
			makeDistanceReq(URL_GOOGLE_MAP);
		} else {
			 progressBar.setVisibility(View.GONE);
			txtDistance.setVisibility(View.GONE);
			findViewById(R.id.img_pin).setVisibility(View.GONE);
		}
		videoYoutube();
	
		// The video URL field holds a video id: it builds the thumbnail address and is passed on
		// to YoutubeActivity. "null" or empty hides the video bar and layout.
		if(!actuS.getVideoUrl().equals("null") && !actuS.getVideoUrl().equals("")) {
			ImageLoader.getInstance().displayImage("http://img.youtube.com/vi/"+actuS.getVideoUrl()+"/0.jpg", bgYoutube, options ,null);
			bgYoutube.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(ActuDetailActivity.this, YoutubeActivity.class);
					i.putExtra("urlVideo", actuS.getVideoUrl());
					startActivity(i);

				}
			});
		} else {

			barVideo.setVisibility(View.GONE);
			goneVideoLayout.setVisibility(View.GONE);
		}
		layoutShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Offline taps only show a toast. Online, the shared picture is null when there
				// are no pictures, and the link falls back to the default site when the place's
				// URL is null, empty or "null".
				if (Utils.checkConnectivity(ActuDetailActivity.this)) {
					String picture = actuS.getPictures().isEmpty() ? null : URL_IMG+actuS.getPictures().get(0).getName();
					if ( actuS.getSiteUrl() != null && !actuS.getSiteUrl().equals("") && !actuS.getSiteUrl().equals("null") ) {
						// Jsoup strips the description's HTML to plain text for the post body; the
						// place name becomes the title.
						login(ActuDetailActivity.this ,Jsoup.parse(actuS.getDescription().get(0).getDescription()).text(),actuS.getNamepoi(),picture,actuS.getSiteUrl() );
					} else
						login(ActuDetailActivity.this ,Jsoup.parse(actuS.getDescription().get(0).getDescription()).text(),actuS.getNamepoi(),picture,"http://www.app-site.example/" );
				} else Toast.makeText(ActuDetailActivity.this, "vérifier votre connexion internet", Toast.LENGTH_LONG).show();
			}
		});

	}
	/**
	 * Requires the map fragment in the layout. The marker and camera both use the parsed POI
	 * coordinates, with the camera animated to zoom 14; a non-numeric coordinate throws, and
	 * onCreate catches it.
	 */
	private  void initilizeMap() {
		googleMap = ((MapFragment) getFragmentManager().findFragmentById(
				R.id.map_sec)).getMap();
		googleMap.setMyLocationEnabled(true);
	
		
		MarkerOptions marker = new MarkerOptions().position(
				new LatLng(Double.parseDouble(actuS.getLatitudepoi()),Double.parseDouble(actuS.getLongitudepoi()))).title(actuS.getNamepoi())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_ts_));

		// adding marker
		googleMap.addMarker(marker);
		CameraPosition cameraPosition = new CameraPosition.Builder()
		.target(new LatLng(Double.parseDouble(actuS.getLatitudepoi()),Double.parseDouble(actuS.getLongitudepoi()))).zoom(14)
		.build();
		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));
		googleMap.getUiSettings().setZoomControlsEnabled(true);
	}
	
	/**
	 * Sends a GET through the shared Volley queue. On success it shows
	 * routes[0].legs[0].distance.text and hides the spinner.
	 */
	private void makeDistanceReq(String URL_GOOGLE_MAP ) {

		JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,
				URL_GOOGLE_MAP, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						try {
							JSONArray jsonArray = response
									.getJSONArray("routes");
							JSONObject route = jsonArray.getJSONObject(0);
							JSONArray legs = route.getJSONArray("legs");

							JSONObject leg = legs.getJSONObject(0);
							JSONObject distance = leg
									.getJSONObject("distance");
							txtDistance.setText(distance
									.getString("text"));
							progressBar.setVisibility(View.GONE);
							} catch (JSONException e) {
								e.printStackTrace();
							}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or HTTP error, the distance text, the pin icon and the
						// spinner are all hidden.
						txtDistance.setVisibility(View.GONE);
						findViewById(R.id.img_pin).setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						
					}
				});
		AppController.getInstance().addToRequestQueue(jsonObjReq, tag_json_arry);

	}
	
	/**
	 * Asks only the GPS provider for its last known fix; a null fix leaves both coordinates at 0.
	 */
	public void distancePoint() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			this.longitude = location.getLongitude();
			this.latitude = location.getLatitude(); 
		}
	}
	public void adressePoint() {
		// An empty address hides its view; the address must not be null.
		if(!actuS.getAdressepoi().equals("")) {
			txtAdresse.setText(actuS.getAdressepoi());
		} else
			txtAdresse.setVisibility(View.GONE);
	}
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the activity starts finishing, so the exit uses the slide animations instead
		// of the default transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	public void videoYoutube() {
		// Tints the play icon with the accent color, using the same API-level branch as the share
		// icon.
		Drawable thumb = getResources().getDrawable( R.drawable.icon_youtube_play);
		thumb.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#ff6600") ,PorterDuff.Mode.SRC_IN));
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			buttonPlayYoutube.setBackgroundDrawable(thumb);
		} else {
			buttonPlayYoutube.setBackground(thumb);
		}
	}
	
	public void login(final Activity activity, final String message, final String title,final String imageurl, final String link) {
		// Sets the same configuration again before logging in. login then uses the static
		// instance, which onResume must already have filled.
		SimpleFacebookConfiguration configuration = new SimpleFacebookConfiguration.Builder()
        
        .setAppId("YOUR_FACEBOOK_APP_ID")
        
        .setNamespace("YOUR_FACEBOOK_NAMESPACE")
        
        .setPermissions(permissions)
        
        .build();

        // Set the configuration

        SimpleFacebook.setConfiguration(configuration);
        mSimpleFacebook.login(new OnLoginListener() {

           
			@Override
            public void onLogin() {
            	// Publishing starts only after a successful login. Refused permissions show a
            	// toast, and failures, exceptions and the progress callback do nothing.
            	share(message, title, imageurl, link);
				
            }

           

            @Override
            public void onNotAcceptingPermissions(Permission.Type type) {

                Toast.makeText(activity, "Vous n'avez pas accepté les permissions", Toast.LENGTH_LONG).show();
            }
			@Override
			public void onFail(String arg0) {
			}
			@Override
			public void onException(Throwable arg0) {
				
			}
			@Override
			public void onThinking() {
				
			}
        });
    }
	 public void share( String message, String title, String imageUrl, String linkUrl) {

		 	// Name and caption both get the title, the description gets the plain-text message,
		 	// and a null picture is passed through as given.
		 	Feed feed = new Feed.Builder()

             .setDescription(message)

             .setName(title)

             .setCaption(title)

             .setPicture(imageUrl)

             .setLink(linkUrl)

             .build();
         // Publishes through the library singleton. Every result callback is empty, so the user
         // sees nothing on success or failure.
         SimpleFacebook.getInstance().publish(feed, true, new OnPublishListener() {
			@Override
			public void onException(Throwable arg0) {
			}
			@Override
			public void onFail(String arg0) {
			}
			@Override
			public void onThinking() {
			}
			@Override
			public void onComplete(String arg0) {
			}
		 });
       
	 }

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	      // The login flow returns through here; forwarding the result to SimpleFacebook lets the
	      // pending login listener fire.
	      mSimpleFacebook.onActivityResult(this, requestCode, resultCode, data);
	      super.onActivityResult(requestCode, resultCode, data);
	  }
	public void onResume()
	  {
		super.onResume();
		// Taken with this activity, so login and onActivityResult use the instance for the screen
		// now in front.
		mSimpleFacebook = SimpleFacebook.getInstance(this);
	  }
	 
	

}
