/*
 * Shows the favourites saved in one route on a Google map, with a pager to step through them.
 * onCreate loads the link rows for CreateParcoursActivity.id and looks up each Favoris, filling
 * three lists in the same order. initilizeMap then draws one tinted pin per favourite and wires
 * the map clicks. A marker click redraws the pins, rebuilds the pager and shows it at the clicked
 * place, and a tap on the map hides it. Turning a page moves the camera to that favourite.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.ActionBar;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MapParcoursActivity extends FragmentActivity   {
	private GoogleMap googleMap;
	/**
	 * latLang, colors and poi are filled together, so index i in each refers to the same
	 * favourite; createMarkers depends on this when it reads colors by a favourite's index in poi.
	 */
	private List<LatLng> latLang;
	private ArrayList<Object> colors;
	private ViewPager pager;
	private ArrayList<Favoris> poi;
	private PoiParcoursMapAdapter pageAdapter;
	private RelativeLayout rlpoi;
	private ActionBar actionBar;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_parcours);
		initActionBar();
		latLang = new ArrayList<LatLng>();
		colors = new  ArrayList<Object>();
		poi = new ArrayList<Favoris>();
		rlpoi = (RelativeLayout)findViewById(R.id.rl_map_poi);
		pager = (ViewPager) findViewById(R.id.viewpager_carte_poi);
		// Each Parcours_favoris row links the chosen route to one favourite, and the loop below
		// turns each link into its Favoris via the idpoi column.
		List<Parcours_favoris> Fav_in_parc = new Select().from(Parcours_favoris.class).where("idparcours like?",CreateParcoursActivity.id).execute();
		for(int i=0;i<Fav_in_parc.size();i++){
			Favoris fav = new Select().from(Favoris.class).where("idpoi like ?",Fav_in_parc.get(i).getIdFav()).executeSingle();
			latLang.add(new LatLng(fav.getLatitudePoiFav(),fav.getLongitudePoiFav()));
			colors.add(fav.getColorPoiFav());
			poi.add(fav);

		}
		// Runs only after the lists are filled, because the first markers and the starting camera
		// position are built from them.
		initilizeMap();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {
				// The pager gets an adapter only in the marker click handler, so page changes come
				// after a marker has been clicked; the current favourite is then centred at zoom
				// 20.
				Favoris p = ((PoiParcoursMapAdapter)pager.
						getAdapter()).getItemAt(pager.
								getCurrentItem());
				LatLng center=new LatLng(p.getLatitudePoiFav(), p.getLongitudePoiFav());
				googleMap.getUiSettings().setMapToolbarEnabled(false);
				googleMap.setMyLocationEnabled(true);
				googleMap.animateCamera( CameraUpdateFactory.newLatLngZoom(center, 20) );
			}
			@Override
			public void onPageScrolled(int position,
					float positionOffset, int positionOffsetPixels) {				
			}
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
		});

	}

	private void initilizeMap() {
		googleMap = ((MapFragment)getFragmentManager().findFragmentById(R.id.map_poi))
				.getMap();
		googleMap.setMyLocationEnabled(true);
		final List<Marker> markersList = this.createMarkers(poi);
		// The camera goes to the route's first favourite; a route without any leaves it where it is.
		if (latLang.size() > 0) {
			CameraPosition cameraPosition = new CameraPosition.Builder()
			.target(latLang.get(0)).zoom(14).build();

			googleMap.animateCamera(CameraUpdateFactory
					.newCameraPosition(cameraPosition));
		}
		googleMap.getUiSettings().setZoomControlsEnabled(true); 
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// Tapping empty map hides the place pager; tapping a marker is handled by the
				// marker listener instead.
				if(rlpoi.getVisibility()==rlpoi.VISIBLE){
					rlpoi.setVisibility(rlpoi.INVISIBLE);
				}
			}
		});
		googleMap
		.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				// The snippet is built as id, dash, address in createMarkers, so "12-Medina" gives
				// the id 12.
				String[] strs = clickedMarker.getSnippet().split("-");
				int idPOI = Integer.parseInt(strs[0]);
				Favoris p = null;
				// Scans all favourites without stopping, so a later duplicate id wins; p stays
				// null when nothing matches.
				for(int k=0;k<poi.size();k++){
					if(poi.get(k).getIdPOI()==idPOI){
						p=poi.get(k);
					}
				}
				// Removes every pin, the clicked one included, before the full set is drawn again.
				if (markersList != null) {
					for (Marker marker : markersList) {
						marker.remove();
					}
				}

				// Redraws every marker from scratch and keeps the new set in markersList, so the
				// next click removes it.
				markersList.clear();
				markersList.addAll(createMarkers(poi));
				pageAdapter = new PoiParcoursMapAdapter(getApplicationContext(), poi);
				pager.setAdapter(pageAdapter);
				// indexOf(null) is -1, so the check below leaves the pager on its first page when
				// no favourite matched.
				int position = poi.indexOf(p);


				if (position >= 0)
					pager.setCurrentItem(position);
				if(rlpoi.getVisibility() == rlpoi.INVISIBLE)
					rlpoi.setVisibility(rlpoi.VISIBLE);
				// Returning false keeps the map's default marker behaviour, which moves the camera
				// to the marker and opens its info window.
				return false;               
			}});
	}
	/**
	 * Replaces the standard bar with a custom view holding a title in the app font and a back
	 * button that calls onBackPressed.
	 */
	private void initActionBar(){
		actionBar= getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);	
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_no_option, null);
		TextView mTitleActionBar = (TextView)mCustomView.findViewById(R.id.title_action_bar);
		Utils.changeFont( getAssets(), mTitleActionBar );
		mTitleActionBar.setText(getResources().getString(R.string.map));

		RelativeLayout rl =(RelativeLayout)mCustomView.findViewById(R.id.layout_action_bar);
		rl.setBackgroundResource(R.color.colorTextFav);

		ImageButton btnActionBack=(ImageButton)mCustomView.findViewById(R.id.btn_action_bar_back);

		btnActionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();	


			}
		});
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);



	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();

	}

	/**
	 * For each favourite, tints the pin drawable with that favourite's colour, draws it into a
	 * bitmap of its intrinsic size and adds a marker with that bitmap as icon; returns the markers
	 * in input order.
	 */
	private List<Marker> createMarkers(List<Favoris> inputpoi) {


		List<Marker> markers = new ArrayList<Marker>();

		for (int i = 0; i < inputpoi.size(); i++) {

			Resources res = getResources();


			Drawable markerDrawable = res.getDrawable(R.drawable.pin_tp100);
			// SRC_IN keeps the pin's shape from its alpha and fills it with the favourite's
			// colour, which Color.parseColor reads from a string such as "#FF0000".
			markerDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor((String)colors.get(i)),PorterDuff.Mode.SRC_IN)); 
			Canvas canvas = new Canvas();
			@SuppressWarnings("deprecation")
			Bitmap bitmap = Bitmap
			.createBitmap(
					markerDrawable.getIntrinsicWidth(),
					markerDrawable.getIntrinsicHeight(),

					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			// A drawable paints within its bounds, so they must match the bitmap before draw is
			// called.
			markerDrawable.setBounds(0, 0,
					markerDrawable.getIntrinsicWidth(),
					markerDrawable.getIntrinsicHeight());
			markerDrawable.draw(canvas);

			BitmapDescriptor BitmapDescriptor = BitmapDescriptorFactory
					.fromBitmap(bitmap);
			Favoris poi = inputpoi.get(i);

			// The snippet carries the favourite id ahead of the first dash, which the marker click
			// handler reads back.
			Marker marker = googleMap.addMarker(new MarkerOptions()
			.position(
					new LatLng(poi
							.getLatitudePoiFav(), poi
							.getLongitudePoiFav()))
							.icon(BitmapDescriptor)
							.snippet(poi.getIdPOI()+"-"+poi.getAdresseFav()));
			markers.add(marker);
		}

		return markers;

	}


}
