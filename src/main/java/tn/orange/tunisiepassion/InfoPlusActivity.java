/*
 * Fetches the practical-information listing as one JSON object and parses its "compagnie" and
 * "autres" arrays into Compagnie and Autres objects. It bundles them into an InfoPratique and
 * shows it in a ListView through InfoAdapter. onCreate reads the user's language from
 * AppPreferences and queues the first request. The Volley callbacks then either fill the list or,
 * on timeouts and lost connections, swap it for a problem panel that retries when tapped. Item
 * clicks read the same InfoPratique to choose the next screen: Autres entries open
 * InfoPlusDetailActivity and companies open CampanieAeroActivity.
 */
package tn.orange.tunisiepassion;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.InfoAdapter;
import tn.orange.tunisiepassion.entities.Autres;
import tn.orange.tunisiepassion.entities.Compagnie;
import tn.orange.tunisiepassion.entities.CompagnieSous;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.InfoPratique;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InfoPlusActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Language id from AppPreferences, set in onCreate before the first request and used as a path
	 * segment of the request URL.
	 */
	private int idLangue;
	ActionBar actionBar;
	String URL_INFO;
	List<InfoPratique> infoPratiques;
	ListView listview;
	ProgressBar progressBar;
	private LinearLayout llProgressBar;
	/**
	 * Last successfully parsed response. It stays null until a response parses, and onItemClick
	 * reads it to map a position to an entry.
	 */
	InfoPratique infoPratique;
	Compagnie compagnie;
	Autres autre;
	InfoAdapter adapter;
	
	
	/**
	 * @category Pour gérer la response de volley 
	 * */
	LinearLayout llProblem;
	/**
	 * Filled by showProblem with the picture and message for the kind of failure.
	 */
	ImageView imgProblem;
	TextView txtProblem;
	


	String tag_json_arry = "jarray_req";

	/**
	 * Wrapping the base context lets Calligraphy apply its custom fonts to views inflated in this
	 * activity.
	 */
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_plus);
		// initialiser Actionbar
		
			initActionBar();
		
		llProblem = (LinearLayout) findViewById(R.id.ll_event_problem);
		imgProblem = (ImageView) findViewById(R.id.view_actu_problem);
		txtProblem = (TextView) findViewById(R.id.txt_actu_problem);
		Utils.changeFont(getAssets(), txtProblem);
		
		listview = (ListView) findViewById(R.id.listview_info);
		progressBar = (ProgressBar) findViewById(R.id.progressBarSecreteChargement);
		llProgressBar = (LinearLayout) findViewById(R.id.ll_progressbarChargement);
		infoPratiques = new LinkedList<InfoPratique>();
		AppPreferences appPrefs = new AppPreferences(this);
		idLangue = appPrefs.getUser_lang();
		
		makeJsonObjectReq();

		listview.setOnItemClickListener(this);
		
		// Tapping the problem panel retries: a new request is queued and the list is shown again,
		// while the progress bar stays visible until a callback hides it.
		llProblem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				makeJsonObjectReq();
				hideProblem();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		AppController.getInstance().trackScreenView("Informations pratiques");
	}

	// method to make json object request where json response starts wtih {
	private void makeJsonObjectReq() {
		// The URL is rebuilt on every call, so a retry always uses the current idLangue.
		URL_INFO = "http://api.travelguide.example/api/infopratique/" + idLangue + "/2";
		// Hidden again in both callbacks, except when parsing throws.
		llProgressBar.setVisibility(View.VISIBLE);
		JsonObjectRequest req = new JsonObjectRequest(URL_INFO, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
		
						try {
							// Parsing json object response
							// response will be a json object
							JSONArray jsonComp = response
									.getJSONArray("compagnie");
							List<Compagnie> compagnies = new ArrayList<Compagnie>();
							for (int i = 0; i < jsonComp.length(); i++) {
								JSONObject objectJson = jsonComp.getJSONObject(i);
								
								int idComp = objectJson.getInt("id");
								String titreComp = objectJson.getString("titre");
								String imageComp = objectJson.getString("image");
								
								int typeComp = objectJson.getInt("type");

								// Each company carries its own nested "compagnie" array of
								// sub-entries with url and id_info; they become CompagnieSous
								// objects in array order.
								JSONArray compagnieComp = objectJson
										.getJSONArray("compagnie");
								List<CompagnieSous> compagnieComps = new ArrayList<CompagnieSous>();

								for (int j = 0; j < compagnieComp.length(); j++) {
									JSONObject jsonObject = compagnieComp
											.getJSONObject(j);
									int id = jsonObject.getInt("id");
									String titre = jsonObject.getString("titre");
									String image = jsonObject.getString("image");
									
									String url = jsonObject.getString("url");
									int id_info = jsonObject.getInt("id_info");
									CompagnieSous compagnieSous = new CompagnieSous(
											id, titre, image, url, id_info);

									compagnieComps.add(compagnieSous);
								}

								// Only the first element of "description" is read. An empty array
								// throws JSONException, which abandons the parse of the whole
								// response.
								JSONArray arrayDescriptionAero = objectJson
										.getJSONArray("description");
								JSONObject jsonDescripion = arrayDescriptionAero
										.getJSONObject(0);

								int id = jsonDescripion.getInt("id");
								int idInfo = jsonDescripion.getInt("id_info");
								int idLang = jsonDescripion.getInt("langue_id");
								// For companies only id, id_info, langue_id and title are taken
								// from the description object; its text is stored as an empty
								// string.
								String description = "";
								String titleDesc = jsonDescripion
										.getString("title");
								DescriptionActu descAero = new DescriptionActu(id,
										idInfo, idLang, description, titleDesc);
								compagnie = new Compagnie(idComp, titreComp,
										imageComp, typeComp, compagnieComps,
										descAero);
								Log.e("compaaaaaa", compagnie.toString());
								compagnies.add(compagnie);

							}
							JSONArray jsonAutre = response
									.getJSONArray("autres");
							List<Autres> autres = new ArrayList<Autres>();

							for (int i = 0; i < jsonAutre.length(); i++) {

								JSONObject objectJson = jsonAutre
										.getJSONObject(i);

								int idAutre = objectJson.getInt("id");
								String titreAutre = objectJson
										.getString("titre");
								String imageAutre = objectJson
										.getString("image");
								int typeAutre = objectJson.getInt("type");

								// As with companies, only the first description object is used,
								// but here its "description" text is kept too.
								JSONArray descriptionAutreJson = objectJson
										.getJSONArray("description");
								JSONObject jsonObject = descriptionAutreJson
										.getJSONObject(0);

								int id = jsonObject.getInt("id");
								int id_info = jsonObject.getInt("id_info");
								int langue_id = jsonObject.getInt("langue_id");
								String description = jsonObject
										.getString("description");
								String title = jsonObject.getString("title");

								DescriptionActu descriptionAutre = new DescriptionActu(
										id, id_info, langue_id, description,
										title);

								autre = new Autres(idAutre, titreAutre,
										imageAutre, typeAutre, descriptionAutre);
								Log.e("autreeee", autre.toString());
								autres.add(autre);

							}
							infoPratique = new InfoPratique(compagnies, autres);
							Log.e("infooo", infoPratique.toString());
							// A new adapter replaces the previous one on every successful
							// response, so a retry rebuilds the list rather than adding to it.
							adapter = new InfoAdapter(InfoPlusActivity.this,
									infoPratique);
							listview.setAdapter(adapter);
							llProgressBar.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyLog.d("", "Error: " + error.getMessage());
						llProgressBar.setVisibility(View.GONE);
						// Only timeouts and missing connections show the panel. Any other Volley
						// error just hides the progress bar and leaves the list as it was.
						if (error instanceof TimeoutError){
							showProblem(
									getString(R.string.msg_poi_time_out),
									R.drawable.img_time_out);
						}
						if (error instanceof NoConnectionError){
							showProblem(
									getString(R.string.msg_poi_retry),
									R.drawable.img_no_connection);
						}
					}
				});

		// The request goes through the shared queue in AppController, and its callbacks run later,
		// after this method returns.
		AppController.getInstance().addToRequestQueue(req);
	}
	/**
	 * Image and text are replaced on every call, but visibility changes only while the panel is
	 * hidden, so repeated errors just swap the message.
	 */
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);
		if (llProblem.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.VISIBLE);
			listview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The reverse of showProblem; it does nothing when the list is already visible.
	 */
	private void hideProblem() {
		if (listview.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Replaces the default action bar with a custom layout: orange background, translated title in
	 * the app font, and a back button that goes through onBackPressed so the slide animation
	 * plays.
	 */
	private void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_action_bar_no_option, null);
		TextView mTitleActionBar = (TextView) mCustomView
				.findViewById(R.id.title_action_bar);
		Utils.changeFont(getAssets(), mTitleActionBar);
		mTitleActionBar.setText(getResources().getString(R.string.txt_choice_info));
		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		rlActionBar.setBackgroundColor(getResources().getColor(
				R.color.actionbar_orange));
		ImageButton btnActionBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_bar_back);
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
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent;
		Log.e("position", position + "pos");

		// Positions are split into two ranges. Positions 0 to autres.size()-1 map to Autres, and
		// anything higher maps to companies offset by the Autres count. For example, with 3 Autres
		// entries, position 4 opens company index 4 - 3 = 1.
		if (position < infoPratique.getAutres().size()) {
			intent = new Intent(this, InfoPlusDetailActivity.class);
			intent.putExtra("infos", infoPratique.getAutres().get(position));
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

		} else if (position >= infoPratique.getAutres().size()) {

			intent = new Intent(this, CampanieAeroActivity.class);
			intent.putExtra(
					"infosC",
					infoPratique.getCompanies().get(
							position - infoPratique.getAutres().size()));
			
			Log.e("intent",infoPratique.getCompanies().get(position-infoPratique.getAutres().size())+"intent");
			startActivity(intent);

		}

	}
	

}
