/*
 * Sets up the visit map for one region and one rubrique. The intent extras give the region id,
 * rubrique id, name and colour. The configuration is parsed from JSON stored in the "PREFS"
 * preferences, and the region with the matching id becomes the static currentRegion. initActionBar
 * reads currentRegion, so that lookup must come first. If the device is connected, a
 * MapParcVisitFragment is added to the container with the same ids and colour. Otherwise the
 * problem panel is shown, and tapping it checks connectivity again before adding the fragment.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.util.List;

import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.fragments.MapParcVisitFragment;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the visit map of one region and rubrique (display type 0), or a retry panel when offline.
 */
public class MapParcVisitActivity extends FragmentActivity {

	/**
	 * Set only when stored JSON exists. onCreate reads its regions right after that check.
	 */
	Configurations localConfig;

	int idRegion;
	int id_rub;
	int idLangue;
	String nom_rub;
	String code_couleur;

	ImageView imgProblem;
	TextView txtProblem;
	LinearLayout llProblem;

	ActionBar actionBar;
	FrameLayout fl;

	/**
	 * Read by MapParcVisitFragment, which removes rubriques from it, so it is a copy parsed from
	 * the stored configuration rather than HomeActivity.currentRegion.
	 */
	public static Region_nv currentRegion;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_manager);

		idRegion = getIntent().getExtras().getInt("id_region");
		// The "type_poi" extra carries the rubrique id. addMapFragment passes it on to the
		// fragment under the same key.
		id_rub = getIntent().getExtras().getInt("type_poi");
		nom_rub = getIntent().getExtras().getString("nom_rubrique");
		// Must be a colour string that Color.parseColor accepts, such as "#FF8800", because it
		// colours the action bar. parseColor throws IllegalArgumentException on anything else.
		code_couleur = getIntent().getExtras().getString("code_couleur");

		fl = (FrameLayout) findViewById(R.id.container);
		llProblem = (LinearLayout) findViewById(R.id.ll_poi_problem);
		imgProblem = (ImageView) findViewById(R.id.view_poi_problem);
		txtProblem = (TextView) findViewById(R.id.txt_poi_problem);

		AppPreferences appPrefs = new AppPreferences(this);
		// Chooses which localized region description gives the action bar title.
		idLangue = appPrefs.getUser_lang();

		SharedPreferences sharedPreferences = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
		Gson gson = new Gson();
		String json = sharedPreferences.getString("configurationMaster", null);

		if (json != null) {
			localConfig = gson.fromJson(json, Configurations.class);
		}

		List<Region_nv> regions = localConfig.getRegions();
		// The loop has no break, so if ids repeat, the last match wins. If nothing matches, the
		// static currentRegion keeps whatever value it already had.
		for (int k = 0; k < regions.size(); k++) {
			if (regions.get(k).getId() == idRegion) {
				MapParcVisitActivity.currentRegion = regions.get(k);
			}
		}

		initActionBar();

		llProblem.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The retry path: the fragment is added first, then the panel is swapped back for
				// the container.
				if (Utils.checkConnectivity(getApplicationContext())) {
					addMapFragment();
					hideProblem();
				} else {
					showProblem(
							getString(R.string.msg_poi_retry),
							R.drawable.img_no_connection);

				}
			}
		});

		if (Utils.checkConnectivity(getApplicationContext())) {
			addMapFragment();
		} else {
			showProblem(
					getString(R.string.msg_poi_retry),
					R.drawable.img_no_connection);

		}

	}

	private void addMapFragment() {
		MapParcVisitFragment mapParc = new MapParcVisitFragment();
		Bundle args = new Bundle();
		args.putInt("id_region", idRegion);
		args.putInt("type_poi", id_rub);
		// -1 for id_sub_rub requests no sub-rubrique filter.
		args.putInt("id_sub_rub", -1);
		args.putString("code_couleur", code_couleur);
		args.putInt("firstShow", 1);
		mapParc.setArguments(args);
		// Uses add, not replace, so each successful call puts one more fragment into the
		// container.
		getSupportFragmentManager().beginTransaction().add(R.id.container, mapParc).commit();
	}

	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);

		// The image and text are always updated, so a repeated failure refreshes the message.
		// Visibility is switched only when the panel is hidden.
		if (llProblem.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.VISIBLE);
			fl.setVisibility(View.GONE);
		}

	}

	private void hideProblem() {
		// Acts only while the container is hidden, so calling it when the map is already shown
		// changes nothing.
		if (fl.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.GONE);
			fl.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Plays the slide animations after super.onBackPressed finishes this activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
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
				R.layout.custom_action_bar_no_option, null);

		TextView mTitleActionBar = (TextView) mCustomView
				.findViewById(R.id.title_action_bar);

		// Takes the first description in the user's language. If none matches, the title keeps the
		// text from the layout.
		for (int i = 0; i < currentRegion.getDescriptions().size(); i++) {
			if (currentRegion.getDescriptions().get(i).getId_lang() == idLangue) {
				mTitleActionBar.setText(nom_rub
						+ " - "
						+ currentRegion.getDescriptions().get(i)
								.getTitle());
				break;
			}

		}

		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		// Uses the rubrique colour from the intent as the action bar background.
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

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

}
