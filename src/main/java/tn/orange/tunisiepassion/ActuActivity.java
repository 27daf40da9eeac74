/*
 * Shows a paged, endlessly scrolling list of ActuSecrete items fetched as JSON arrays through
 * Volley. onCreate requests page 0, and a scroll listener requests the next page each time the
 * last row becomes visible, guarded by flag_loading and halted once a page comes back empty. Each
 * response is parsed into ActuSecrete objects with their descriptions and pictures; page 0
 * installs a fresh adapter through setList, and later pages are appended through AddItemToList. An
 * error before any item has loaded either shows a retryable problem view or closes the activity,
 * and tapping a row opens ActuDetailActivity with that item.
 */
package tn.orange.tunisiepassion;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.ActuAdapter;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActuActivity extends Activity {

	ListView listview;
	/**
	 * Backing list shared with the adapter: setList replaces it, AddItemToList appends to it, and
	 * item clicks index into it by position.
	 */
	List<ActuSecrete> actuSecretes;
	/**
	 * Holds the items parsed from the most recent response only.
	 */
	List<ActuSecrete> temp;
	ActuAdapter adapter;
	String tag_json_arry = "jarray_req";
	/**
	 * size stays -1 until some response yields at least one parsed item, then becomes 0; the error
	 * listener reads it. nbre becomes 1 after the first request and picks which progress indicator
	 * is shown.
	 */
	int size = -1, nbre = 0;;
	/**
	 * True while a scroll-triggered page request is pending; it is cleared only in AddItemToList.
	 */
	private boolean flag_loading = false;
	private int scrollNumber = 0;
	LinearLayout llProgressBar, llProgressFooter;
	ProgressBar progressBar;
	ActionBar actionBar;
	LinearLayout llProblem;
	ImageView imgProblem;
	TextView txtProblem;
	/**
	 * Set once a page returns an empty array, which turns off further scroll loading.
	 */
	boolean stop = false;
	int idLangue;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the context with Calligraphy so that the library's font handling applies to this
		// activity's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actu);
		initActionBar();

		llProblem = (LinearLayout) findViewById(R.id.ll_event_problem);
		imgProblem = (ImageView) findViewById(R.id.view_actu_problem);
		txtProblem = (TextView) findViewById(R.id.txt_actu_problem);
		Utils.changeFont(getAssets(), txtProblem);
		listview = (ListView) findViewById(R.id.listview_actu);

		llProgressBar = (LinearLayout) findViewById(R.id.ll_progressbarChargement);
		llProgressFooter =(LinearLayout) findViewById(R.id.ll_progressbarfooter);

		progressBar = (ProgressBar) findViewById(R.id.progressBarSecreteChargement);
		actuSecretes = new LinkedList<ActuSecrete>();
		AppPreferences appPrefs = new AppPreferences(this);
		idLangue=appPrefs.getUser_lang();

		// First load uses page 0, and because nbre is still 0 it shows the full-screen progress
		// bar.
		makeJsonArryReq(scrollNumber);

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// True when the last row is on screen, e.g. first visible 3 plus 5 visible equals
				// 8 total. The totalItemCount check stops an empty list from triggering a load.
				if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0 && !stop) {

					// onScroll fires repeatedly while the bottom is visible, so the flag keeps the
					// same page from being requested more than once.
					if (flag_loading == false) {
						flag_loading = true;

						scrollNumber++;
						makeJsonArryReq(scrollNumber);

					}
				}

			}

		});

		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent(ActuActivity.this, ActuDetailActivity.class);
                // position indexes actuSecretes, the same list the adapter displays.
                intent.putExtra("actuS", actuSecretes.get(position));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		
		llProblem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retries the page that was being loaded, then brings the list back into view.
				makeJsonArryReq(scrollNumber);
				hideProblem();
			}
		});
	}

	private void makeJsonArryReq(int page) {

		// The configuration is stored as a JSON string under "configurationMaster" in the "PREFS"
		// preferences and is deserialized with Gson.
		SharedPreferences prefs = getSharedPreferences("PREFS", MODE_PRIVATE);
		Gson gson = new Gson();
		String json = prefs.getString("configurationMaster", null);
		Configurations configurations = null;
		if (json != null)
			configurations = gson.fromJson(json, Configurations.class);
		int idLanguage = 0;
		ArrayList<Langue_nv> listlangues = configurations.getLangues();
        // The language id used is that of the entry whose code is "fr"; if no entry matches, it
        // stays 0.
        for(int i=0; i< listlangues.size(); i++)
        {
            if (listlangues.get(i).getCodelng().equals("fr"))
            {
                idLanguage = listlangues.get(i).getIdlng();
                break;
            }
        }

		// The path ends with the language id and then the page number, so id 2 and page 1 give
		// ".../2/1".
		String url = "http://tourism-api.example/api/tnsec/" + idLanguage + "/";
		url = url + page;

       // Only the first call shows the full-screen bar and bumps nbre; every later page shows the
       // footer bar instead.
       if (nbre == 0){
          llProgressBar.setVisibility(View.VISIBLE);
          nbre ++ ;
          }else {
          llProgressFooter.setVisibility(View.VISIBLE);   
          }

		final JsonArrayRequest req = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {

						// Not reset per item: an entry without "video_url" keeps the previous value
						String video_url = "Im69kzhpR3I";
						JSONArray arrayJson = response;

						temp = new ArrayList<ActuSecrete>();
						// The try block sits inside the loop, so a JSONException skips only the
						// entry that caused it.
						for (int i = 0; i < arrayJson.length(); i++) {
							try {
								JSONObject objectJson = arrayJson
										.getJSONObject(i);

								int idpoi = objectJson.getInt("idpoi");
								String namepoi = objectJson.getString("namepoi");
								String longitudepoi = objectJson
										.getString("longitudepoi");
								String latitudepoi = objectJson
										.getString("latitudepoi");
								String adressepoi = objectJson
										.getString("adressepoi");
								try {
									video_url = objectJson.getString("video_url");
								} catch (Exception e) {
								}

								String urlSite = objectJson.getString("sitepoi");
								JSONArray jsonDescritpion = objectJson
										.getJSONArray("description");
								List<DescriptionActu> descritpionsActu = new ArrayList<DescriptionActu>();

								// Declared once per entry, so a description without "langue_id"
								// reuses the previous description's value in that entry, or 0 for
								// the first description.
								int langue_id = 0;
								for (int j = 0; j < jsonDescritpion.length(); j++) {
									JSONObject jsonObject = jsonDescritpion
											.getJSONObject(j);

									int id = jsonObject.getInt("id");
									int poi_id = jsonObject.getInt("poi_id");
									try {
										langue_id = jsonObject.getInt("langue_id");
									} catch (Exception e) {
									}

									String description = jsonObject
											.getString("description");
									String title = jsonObject.getString("title");
									DescriptionActu descriptionActu = new DescriptionActu(
											id, poi_id, langue_id,
											description, title);
									descritpionsActu.add(descriptionActu);

								}

								JSONArray jsonPictures = objectJson
										.getJSONArray("pictures");
								List<Picture> picturesActu = new ArrayList<Picture>();
								for (int k = 0; k < jsonPictures.length(); k++) {
									JSONObject jsonObject = jsonPictures
											.getJSONObject(k);

									int id_picture = jsonObject.getInt("id");
									Boolean primary_image = jsonObject.getBoolean("primary_image");
									// Stays -1 when the picture has no "ordre" value.
									int ordre = -1;
									try {
										ordre = jsonObject.getInt("ordre");
									} catch (Exception e) {
									}
									int id_poi = jsonObject.getInt("id_poi");
									String name = jsonObject.getString("name");
									Picture pictureActu = new Picture(
											id_picture, primary_image, ordre,
											id_poi, name);
									picturesActu.add(pictureActu);
								}

								ActuSecrete actuSecrete = new ActuSecrete(
										idpoi, namepoi, longitudepoi,
										latitudepoi, adressepoi, video_url,
										descritpionsActu, picturesActu, urlSite);
								temp.add(actuSecrete);

								// Flips to 0 once any entry parses, which tells the error listener
								// that content is already on screen.
								if (!temp.isEmpty())
									size = 0;

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Page 0 replaces the list and its adapter; any other page is appended to
						// the current list.
						if (page == 0) 
							setList(temp);
						 else 
							AddItemToList(temp);
						llProgressBar.setVisibility(View.GONE);
						llProgressFooter.setVisibility(View.GONE);
						// An empty page marks the end of the data for the scroll listener.
						if(response.length()== 0)
							stop = true;

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						llProgressBar.setVisibility(View.GONE);
						llProgressFooter.setVisibility(View.GONE);
						// Only when nothing has loaded yet: timeout and no-connection errors each
						// get their own message and image, while other error types show no problem
						// view.
						if (size == -1) {
							if (error instanceof TimeoutError)
								showProblem(getString(R.string.msg_poi_time_out),
										R.drawable.img_time_out);
							if (error instanceof NoConnectionError)
								showProblem(getString(R.string.msg_poi_retry),
										R.drawable.img_no_connection);
						}
                        // The activity closes only when the error left nothing to show: no item
                        // loaded and no problem view to retry from.
                        if (size == -1 && llProblem.getVisibility() != View.VISIBLE)
                            finish();

					}
				});

		AppController.getInstance().addToRequestQueue(req);

	}

	/**
	 * Always updates the image and text, but switches the view from the list to the problem panel
	 * only if the panel is currently hidden.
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
	 * Acts only when the list is hidden, swapping the problem panel back out for the list.
	 */
	private void hideProblem() {
		if (listview.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Replaces the default action bar contents with a custom layout that has the styled title, an
	 * orange background, and a back button. The button goes through onBackPressed so the same exit
	 * animation plays.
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
		mTitleActionBar.setText(getResources().getString(
				R.string.txt_secret_tunisie));
		
		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		rlActionBar.setBackgroundColor(getResources().getColor(
				R.color.actionbar_orange));

		ImageButton btnActionBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_bar_back);
		btnActionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ActuActivity.this.onBackPressed();

			}
		});

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide used when ActuDetailActivity is opened from a row click.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Creates a new adapter over the given list; afterwards actuSecretes refers to that same list,
	 * so later appends go into it.
	 */
	private void setList(List<ActuSecrete> list) {
		actuSecretes = list;

		adapter = new ActuAdapter(this, actuSecretes);

		listview.setAdapter(adapter);

	}

	/**
	 * Appends a page, refreshes the adapter, and re-enables scroll loading.
	 */
	public void AddItemToList(List<ActuSecrete> list) {
		actuSecretes.addAll(list);
		adapter.notifyDataSetChanged();
		flag_loading = false;
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a screen view under this fixed name each time the activity resumes.
        AppController.getInstance().trackScreenView("Tunisie secr\u00e8te");
    }

}
