/*
 * Shows the places of the park held in DetailParcoursAlternatifActivity.parc as numbered markers
 * on a Google map and as pages of a ViewPager, keeping both in step. onCreateView keeps the pager.
 * onActivityCreated then gets the map, centers it on the current region, sorts the places by
 * ordre, and builds the adapter and markers. Selecting a page animates the camera to that place.
 * Clicking a marker rebuilds the markers and adapter and moves the pager to that place. Both
 * listeners share lieux_parc and markers. Without a map, onStart shows a dialog whose OK button
 * closes the activity.
 */
package tn.orange.tunisiepassion.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tn.orange.tunisiepassion.DetailParcoursAlternatifActivity;
import tn.orange.tunisiepassion.ListParcAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.adapters.LieuxParcCarteAdapter;
import tn.orange.tunisiepassion.entities.Lieux;
import tn.orange.tunisiepassion.entities.Parc_alternatif;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.Utils;

public class ParcLieuFragment extends Fragment {
	
	public Parc_alternatif  parc;
	public GoogleMap mapView;
	/**
	 * Places sorted by ordre; the pager pages and the marker-click lookup both use this list and
	 * its order.
	 */
	List<Lieux> lieux_parc;
	/**
	 * Markers currently on the map, replaced as a whole each time createMarkers runs.
	 */
	List<Marker> markers;
	LieuxParcCarteAdapter pageAdapter;
	ViewPager pager;
	PolylineOptions polylineOptions;
	ArrayList<Lieux> points;
	View rootView;
	
	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SupportMapFragment fragment = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map_google));
        mapView = fragment.getMap();
        // no map available: onStart shows the failure dialog
        if(mapView == null)
        	return;
        Region_nv region = ListParcAlternatifActivity.currentRegion;
        // Centers on the region at zoom 12 and installs the marker listener. The pager used below
        // is already set, because onCreateView runs before onActivityCreated.
        setUpMap(region.latitude, region.longitude, 12);
        parc = DetailParcoursAlternatifActivity.parc;
        lieux_parc = parc.getLieux();
        // Sorts ascending by ordre, so orders 3, 1, 2 become 1, 2, 3 and page indexes follow that
        // order. Places with equal ordre keep their relative order, because Collections.sort is
        // stable.
        Collections.sort(lieux_parc,
                new Comparator<Lieux>() {
                    @Override
                    public int compare(Lieux l1, Lieux l2) {
                        Integer order1 = new Integer(l1.getOrdre());
                        Integer order2 = new Integer(l2.getOrdre());

                        return order1.compareTo(order2);
                    }
                }
            );
        
        pageAdapter = new LieuxParcCarteAdapter(getActivity(),lieux_parc,1);
		pager.setAdapter(pageAdapter);
		// Removes markers from an earlier run so the map does not keep duplicates.
		if(markers != null){
			for(Marker marker: markers){
				marker.remove();
			}	
		}
		markers = createMarkers(lieux_parc);		
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reads the place from the pager's current item rather than from position, so it
				// follows whichever adapter is installed. Zoom 20 is much closer than the zoom 12
				// overview.
				Lieux lieu = ((LieuxParcCarteAdapter) pager.getAdapter()).getItemAt(pager.getCurrentItem());
				LatLng center = new LatLng(lieu.getLatitude(),lieu.getLongitude());
				mapView.getUiSettings().setMapToolbarEnabled(false);
				mapView.setMyLocationEnabled(true);				
				mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center,20f));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(
                R.layout.parc_lieu_fragment, container, false);
		pager = (ViewPager)rootView.findViewById(R.id.viewpager_carte_poi);
		return rootView;
	}
	
	@Override
	public void onStart(){
		super.onStart();
		// onActivityCreated runs before onStart, so mapView is already set here if a map was
		// obtained.
		if(mapView == null)
			showalertEchec();
	}
	
	/**
	 * Moves the camera to (lat, lan) at the given zoom and hides the map toolbar and the
	 * my-location button while turning the location layer on. It also installs the marker listener
	 * that keeps the pager in step.
	 */
	public void setUpMap(double lat,double lan,int zoom){			
		LatLng center = new LatLng(lat, lan);				
		mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center,zoom));
		mapView.getUiSettings().setMapToolbarEnabled(false);
		mapView.setMyLocationEnabled(true);
		mapView.getUiSettings().setMyLocationButtonEnabled(false);
		mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker clickedMarker) {
				Lieux lieu = null;
				// snippet is "<id>-<ordre>"
				String [] strs = clickedMarker.getSnippet().split("-");
				// Only the id part is used, so the snippet "42-3" gives 42. The loop keeps the
				// last place with that id, or null if none matches.
				int idLieux = Integer.parseInt(strs[0]);
				for(int k=0;k<lieux_parc.size();k++){
					if(lieux_parc.get(k).getId() == idLieux )
						lieu = lieux_parc.get(k);
				}
				// The markers and adapter are rebuilt from lieux_parc before the pager is moved.
				if(markers != null){
					for(Marker marker: markers){
						marker.remove();
					}	
				}
				markers = createMarkers(lieux_parc);
				pageAdapter = new LieuxParcCarteAdapter(getActivity(),lieux_parc,1);
				pager.setAdapter(pageAdapter);

				// If no place matched, indexOf gives -1 and the pager stays where it is.
				int pos = lieux_parc.indexOf(lieu);
				if(pos >= 0)
					pager.setCurrentItem(pos);	
				// Returning false lets the map also run its default marker-click handling.
				return false;
			}
		});
			
	} 
	
	/**
	 * Renders a view into a bitmap of its measured size, which is used as a marker icon. The
	 * context must be an Activity, since it is cast to read the display metrics.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		 
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * For each place, inflates the marker layout and shows ordre as its number unless it is 0. It
	 * then adds a marker whose snippet is id-ordre, which the click listener parses. An empty list
	 * adds no markers and does not move the camera.
	 */
	private List<Marker> createMarkers(List<Lieux> inputLieux)
	{
		List<Marker> markers = new ArrayList<Marker>();
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 TextView numTxt2;
		 
		for (int i = 0; i < inputLieux.size(); i++)
		{
			Lieux lieu = inputLieux.get(i);
			View markerpin = inflater.inflate(R.layout.costum_marker_layout, null);
			numTxt2 = (TextView) markerpin.findViewById(R.id.text_num);
			Log.e("(((((((((("+lieu.getOrdre());
			if(lieu.getOrdre()!= 0){
				numTxt2.setVisibility(View.VISIBLE);
				numTxt2.setText(""+lieu.getOrdre());
			}else{
				numTxt2.setVisibility(View.GONE);
			}
			
			Marker marker =  mapView.addMarker(new MarkerOptions()
	          .position(new LatLng(lieu.getLatitude(),lieu.getLongitude()))	
	          .icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView( getActivity(),markerpin)))
	          .snippet(lieu.getId()+"-"+lieu.getOrdre()));
			markers.add(marker);
			// Each pass re-animates to the first place at zoom 12, so the camera ends centered on
			// the first place in the list.
			LatLng center = new LatLng(inputLieux.get(0).getLatitude(),inputLieux.get(0).getLongitude());				
			mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(center,12f));
			
		}
		return markers;
	}
	
	/**
	 * Builds the failure dialog with a colored custom title and the connection message; its OK
	 * button finishes the host activity.
	 */
	private void showalertEchec() {
	  	 AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);	
		TextView title = new TextView(getActivity());				
		title.setText(getActivity().getResources().getString(R.string.app_name));
		title.setBackgroundColor(getResources().getColor(R.color.colorBackParcAlternatif));
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		alertDialogBuilder.setCustomTitle(title);
		Utils.changeFont(getActivity().getAssets(),title);
	    TextView text = (TextView) convertView.findViewById(R.id.textmsg2);
	    
	    text.setText(getActivity().getResources().getString(R.string.msg_connexion_impossible));
	    Utils.changeFont(getActivity().getAssets(),text);
	    text.setTextSize(18);
	    text.setGravity(Gravity.CENTER);
	    alertDialogBuilder.setPositiveButton(getActivity().getResources().getString(R.string.txt_ok),
				  new DialogInterface.OnClickListener()	{
				         @Override
				         public void onClick(DialogInterface dialog, int id){
				        	 getActivity().finish();
				        	 dialog.dismiss();  	        	 
				         }
				 });	
	    AlertDialog alert = alertDialogBuilder.create();
	    
	    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	    // Copies the window's current attributes, then sets the size to wrap the content and the
	    // gravity to center before applying them.
	    lp.copyFrom(alert.getWindow().getAttributes());
	    lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
	    lp.gravity = Gravity.CENTER;
	    
	    alert.getWindow().setAttributes(lp);
	    alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
	    alert.getWindow().getAttributes().gravity = Gravity.CENTER;
	    alert.show();
	    // The title divider is looked up by name after show(); if the platform has none, nothing
	    // is colored.
	    int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
	    View divider = alert.findViewById(dividerId);
	    if(divider != null)
	    	divider.setBackgroundColor(Color.parseColor("#ffffff"));	
	    	    
	}
}
