/*
 * An activity that shows a demo overlay of the category tab strip and closes as soon as the user
 * taps it or presses back. It builds an "all" tab first, then one tab per entry of the static list
 * TabListPoiActivity.categoriesWS, and tints every badge and divider with the static colour string
 * TabListPoiActivity.code_couleur. The loop adds each category's POI count to total, and only
 * after the loop is that sum written into the first tab. A back-and-forth slide of the tab row
 * finishes the setup.
 */
package tn.orange.tunisiepassion.demo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TabHostRubDemo extends Activity {

	/**
	 * Running sum of the per-category POI counts; it starts at 0 and is only complete once the
	 * loop in onCreate ends.
	 */
	private int total = 0;
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stores "firstListPOI" as false in the "btn_add_poi" preferences; commit writes
		// synchronously, so the flag is saved before finish runs.
		SharedPreferences sp1 = getSharedPreferences("btn_add_poi", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe1 = sp1.edit();
		spe1.putBoolean("firstListPOI", false);
		spe1.commit();
		finish();
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context lets Calligraphy apply its fonts to every view inflated by
		// this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_host_rub_demo);

		final LinearLayout layoutDemo = (LinearLayout) findViewById(R.id.ll);
		final LinearLayout layoutTabs = (LinearLayout) findViewById(R.id.tabs);
		// The whole demo layout acts as a dismiss target, so any tap takes the same path as the
		// back key.
		layoutDemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// A single tinted drawable is created here and set as the badge background of every tab
		// below.
		Drawable pastelleDrawable = getResources().getDrawable(R.drawable.icon_pastelle);
		// SRC_IN keeps the icon's shape and replaces its colours with the parsed category colour.
		pastelleDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));

		View tab = getLayoutInflater().inflate(R.layout.custom_tabhost, null);

		TextView label = (TextView) tab.findViewById(R.id.tabLabel);

		TextView dividerSelected = (TextView) tab.findViewById(R.id.tabSelectedDivider);

		TextView txtNbrPoiAll = (TextView) tab.findViewById(R.id.txt_nbr_poi);

		TextView pastelleAll = (TextView) tab.findViewById(R.id.img_nbr_poi);
		
		// setBackground exists only from API 16, so older devices use setBackgroundDrawable
		// instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
			pastelleAll.setBackgroundDrawable(pastelleDrawable);
		}else { 
			pastelleAll.setBackground(pastelleDrawable);
		}
		
		dividerSelected.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));		
		label.setText(getString(R.string.txtTousPoi));
		// Looks up the same id as dividerSelected, so this is the same view; making it visible
		// marks the "all" tab as selected.
		TextView divider = (TextView) tab.findViewById(R.id.tabSelectedDivider);

		divider.setVisibility(View.VISIBLE);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; 

		// Fixed tab width of 200 dp in pixels; for example, density 2.0 gives 400 px.
		int width = (int)(200*density);

		tab.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

		layoutTabs.addView(tab);
		
		// Each category gets its own inflated tab, with the same width and colours as the "all"
		// tab.
		for (int i = 0; i < TabListPoiActivity.categoriesWS.size(); i++) {
			
			
			View tabSub = getLayoutInflater().inflate(R.layout.custom_tabhost, null);
			TextView label1 = (TextView) tabSub.findViewById(R.id.tabLabel);
			label1.setText(TabListPoiActivity.categoriesWS.get(i).getNameSubRub());

			TextView dividerSelected1 = (TextView) tabSub.findViewById(R.id.tabSelectedDivider);
			
			TextView txtNbrPoi = (TextView) tabSub.findViewById(R.id.txt_nbr_poi);
			
			TextView pastelle = (TextView) tabSub.findViewById(R.id.img_nbr_poi);

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) { 
				pastelle.setBackgroundDrawable(pastelleDrawable);
			}else { 
				pastelle.setBackground(pastelleDrawable);
			}
						
			dividerSelected1.setBackgroundColor(Color.parseColor(TabListPoiActivity.code_couleur));
			
			int totalPoi = TabListPoiActivity.categoriesWS.get(i).getTotalPoi();
			
			txtNbrPoi.setText(""+totalPoi);
			
			// For example, categories with 3 and 5 POIs make total 8.
			total = total + totalPoi;

			tabSub.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));

			layoutTabs.addView(tabSub);

		}
		
		// Set after the loop, so the first tab shows the sum over all categories.
		txtNbrPoiAll.setText(""+total);
		
		// Slides the tab row 300 px to the left over one second; the single reversed repeat brings
		// it back to its starting place.
		TranslateAnimation animation2 = new TranslateAnimation(0,-300,0,0);      

		animation2.setDuration(1000);
		animation2.setRepeatCount(1);
		animation2.setRepeatMode(Animation.REVERSE);
		layoutTabs.startAnimation(animation2);
		
		
	}

}
