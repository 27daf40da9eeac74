/*
 * Shows a map of points for one region and rubric, both passed as intent extras along with the
 * rubric name and colour. onCreate reads the cached configuration JSON from the "PREFS"
 * preferences with Gson and finds the region. It publishes the region and colour through static
 * fields, then builds a coloured action bar titled with the rubric and the region's title in the
 * user's language. When the device is online, a MapOnLineFragment is added to the container with
 * those extras as arguments. Otherwise a problem panel replaces the container, and tapping the
 * panel retries the same fragment setup.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import tn.orange.tunisiepassion.adapters.listSubCategAdapter;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.entities.Subrubrique;
import tn.orange.tunisiepassion.fragments.MapOnLineFragment;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MapManagerActivity extends FragmentActivity {
	String tag_json_arry = "jarray_req" ;
	
	Configurations localConfig;
	
	Subrubrique subcateg ;
	
	int idRegion;
	int id_rub;
	int idLangue;
	String nom_rub;
	/**
	 * Overwritten from the extras on every onCreate and read elsewhere through this static field.
	 * Color.parseColor throws IllegalArgumentException if the value is not a colour string.
	 */
	public static String code_couleur;
	
	ImageView imgProblem  ;
    TextView txtProblem;
    LinearLayout llProblem;
	
	ActionBar actionBar;
	GridView gridSubCateg ;
	FrameLayout fl ;
	
	/**
	 * Set only when a region id matches; if none does, it keeps the value left by an earlier
	 * screen, or null.
	 */
	public static Region_nv currentRegion ;
		
	List<Subrubrique> subRubriques;
	listSubCategAdapter subCategItemAdapter;
	List<POI2> allPOI ; 
	List<Subrubrique> subRubrique;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_manager);
		
		// getExtras() returns null when the intent carries no extras, so callers must pass these;
		// a missing int extra reads as 0.
		idRegion = getIntent().getExtras().getInt("id_region");
		id_rub = getIntent().getExtras().getInt("type_poi");
		nom_rub = getIntent().getExtras().getString("nom_rubrique");
		code_couleur = getIntent().getExtras().getString("code_couleur");

		fl = (FrameLayout) findViewById(R.id.container);
    	llProblem = (LinearLayout) findViewById(R.id.ll_poi_problem);
    	imgProblem = (ImageView) findViewById(R.id.view_poi_problem);
    	txtProblem = (TextView) findViewById(R.id.txt_poi_problem);
    	
    	AppPreferences appPrefs = new AppPreferences(this);
		idLangue = appPrefs.getUser_lang();
    	
		SharedPreferences sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		// The configuration must have been cached under "configurationMaster" beforehand;
		// otherwise localConfig stays null and getRegions fails.
		String json = sharedPreferences.getString("configurationMaster", null);				

		if (json != null) {
			localConfig = gson.fromJson(json, Configurations.class);
		}

		List<Region_nv> regions = localConfig.getRegions() ;
		// There is no break, so when ids repeat, the last matching region wins.
		for (int k = 0; k < regions.size(); k++) {
			if (regions.get(k).getId() == idRegion) {
				MapManagerActivity.currentRegion = regions.get(k);
			}
		}

		// Must run after currentRegion is set, because the title reads its descriptions.
		initActionBar();
		
    	llProblem.setOnClickListener(new View.OnClickListener(){

  			public void onClick(View v) {

				// The retry repeats the startup fragment setup once connectivity is back, then
				// swaps the panel out for the map container.
				if (Utils.checkConnectivity(getApplicationContext())) {
					
					MapOnLineFragment mapOn = new MapOnLineFragment();
					Bundle args = new Bundle();
					args.putInt("id_region", idRegion);
					args.putInt("type_poi", id_rub);
					args.putInt("id_sub_rub", -1);
					args.putString("nom_rubrique", nom_rub);
					args.putString("code_couleur", code_couleur);
					args.putInt("firstShow", 1);
					mapOn.setArguments(args);
					getSupportFragmentManager().beginTransaction().add(R.id.container, mapOn).commit();
					
					hideProblem();
				} else {
					showProblem(
							getString(R.string.msg_poi_retry),
							R.drawable.img_no_connection);

				}
  			}
    		});

		if (Utils.checkConnectivity(getApplicationContext())) {
			
			MapOnLineFragment mapOn = new MapOnLineFragment();
			Bundle args = new Bundle();
			args.putInt("id_region", idRegion);
			args.putInt("type_poi", id_rub);
			args.putInt("id_sub_rub", -1);
			args.putString("nom_rubrique", nom_rub);
			args.putString("code_couleur", code_couleur);
			args.putInt("firstShow", 1);
			mapOn.setArguments(args);
			// A map the recreated screen got back from its saved state stays the only one.
			if (getSupportFragmentManager().findFragmentById(R.id.container) == null)
				getSupportFragmentManager().beginTransaction().add(R.id.container, mapOn).commit();
		} else {
			showProblem(
					getString(R.string.msg_poi_retry),
					R.drawable.img_no_connection);

		}
    	
	}
	
	
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
	    txtProblem.setText(message);
		
	    // Image and text are updated on every call, but visibility swaps only while the panel is
	    // hidden, so repeated calls just change the message.
	    if (llProblem.getVisibility() == View.GONE) {
	    	llProblem.setVisibility(View.VISIBLE);
	    	fl.setVisibility(View.GONE);
	    }

	}
	
	private void hideProblem() {
		 // Reverses showProblem, and only while the map container is hidden.
		 if (fl.getVisibility() == View.GONE) {
		    	llProblem.setVisibility(View.GONE);
		    	fl.setVisibility(View.VISIBLE);
		    }

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Applied after super, so the closing screen slides out to the right.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/*
	 * the action bar logic
	 */
	private void initActionBar() {

		actionBar = getActionBar();

		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(
				R.layout.custom_action_bar_with_add_filtre, null);

		TextView mTitleActionBar = (TextView) mCustomView
				.findViewById(R.id.title_action_bar);

		// The first description in the user's language sets the title as "rubric - region title";
		// if there is none, the title keeps the layout's text.
		for (int i = 0; i < currentRegion.getDescriptions().size(); i++) {
			if (currentRegion.getDescriptions().get(i).getId_lang() == idLangue) {
				mTitleActionBar.setText(nom_rub
						+ " - "
						+ currentRegion.getDescriptions().get(i)
								.getTitle());
				break;
			}

		}

		ImageButton btnActionMenu = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_menu);

		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		rlActionBar.setBackgroundColor(Color.parseColor(code_couleur));

	

		ImageButton btnActionBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_bar_back);

		// go back
		btnActionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}

		});

		
		btnActionMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// Opens the add-point screen for this rubric and region, passing the static
				// categoriesAjout list held by TabListPoiActivity.
				Intent intentPOI = new Intent(
						MapManagerActivity.this,
						AjoutPOIActivity.class);
				intentPOI.putExtra("type_poi",
						id_rub);
				intentPOI.putExtra("id_region", idRegion);
				intentPOI.putExtra("subrubriques", TabListPoiActivity.categoriesAjout);
				startActivity(intentPOI);
			}

		});
			

		// The inflated view replaces the default bar, whose home icon and title were hidden above.
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
	}
		

		
	
}
