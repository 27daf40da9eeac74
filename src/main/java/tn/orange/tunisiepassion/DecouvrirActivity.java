/*
 * Shows the points of interest of one rubric, read from the launching intent, in the user's chosen
 * language, fetched as a JSON array with a Volley request. Each array item is parsed into a Decouv
 * with its descriptions and pictures. Items of the highest subrubrique id go to a list and those
 * of lower ids go to a swipeable pager, ranked ones first in rank order and then unranked ones in
 * response order. Both results are stored on the shared AppController, where the list click
 * handler sets positionList before opening the detail screen. Timeout and no-connection errors
 * show a problem panel whose click repeats the request.
 */
package tn.orange.tunisiepassion;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.DecouvrirAdapterList;
import tn.orange.tunisiepassion.adapters.ViewPagerDecouvrirAdapter;
import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.interfaces.PageIndicator;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DecouvrirActivity extends BaseSampleActivity {

	/**
	 * Built once in onCreate from the rubric id and language; every call to makeJsonObjectReq,
	 * including a retry, reads this same value.
	 */
	String URL_DECOUVRIR;
	ListView listDecouvrir;
	DecouvrirAdapterList adapter;
	LinearLayout llBarDecouvrir, llProgressBarList, llViewPager, llProblem,
			llListView, barEnSavoirPlus;
	PageIndicator mIndicator;
	RelativeLayout rlListView;
	ImageButton btnBack;
	public AppController appController;
	/**
	 * Every item parsed from the current response, in response order, before the split into list
	 * and pager.
	 */
	List<Decouv> ListAndViewPager;
	ArrayList<Decouv> listListView;
	List<Decouv> listViewPager;
	/**
	 * Ranked items (rank above 0) whose subrubrique id is lower than subRub; they lead the pager.
	 */
	List<Decouv> listViewPagerRank;
	/**
	 * Unranked items whose subrubrique id is lower than subRub; they follow the ranked ones in the
	 * pager.
	 */
	List<Decouv> listViewPagerWithoutRank;
	/**
	 * Ranked items of the highest subrubrique id; they lead the list.
	 */
	List<Decouv> listListRank;
	/**
	 * Unranked items of the highest subrubrique id; they follow the ranked ones in the list.
	 */
	List<Decouv> listListWithoutRank;

	/**
	 * subRub ends each multi-item response holding the highest subrubrique id seen, which decides
	 * which items belong to the list.
	 */
	int idRubrique, idLangue, subRub, subRub2 = 0, bigSub = 1;
	ImageView imgProblem, imgShadow;
	TextView txtProblem;
	private ViewPagerDecouvrirAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private PageListener pageListener;
	/**
	 * Static, so it can be read without an activity instance; PageListener writes the pager's
	 * selected position here.
	 */
	public static int currentPage;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context with Calligraphy lets its custom fonts apply to views this
		// activity inflates.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_decouvrir);

		// The launching intent must carry extras, or getExtras() returns null here; a missing
		// id_rubrique key reads as 0.
		idRubrique = getIntent().getExtras().getInt("id_rubrique");
		appController = (AppController) getApplication();

		// Récuperation du choix de la langue
		AppPreferences appPrefs = new AppPreferences(this);
		idLangue = appPrefs.getUser_lang();
		// For rubric 5 and language 2 the path ends in allrub/5/2.
		URL_DECOUVRIR = "http://tourism-api.example/api/poi/allrub/"
				+ idRubrique + "/" + idLangue;

		listDecouvrir = (ListView) findViewById(R.id.listview_decouvrir);

		mViewPager = (ViewPager) findViewById(R.id.view_pager_decouvrir);

		llViewPager = (LinearLayout) findViewById(R.id.ll_viewpager);
		llBarDecouvrir = (LinearLayout) findViewById(R.id.bar_savoir_plus);
		llListView = (LinearLayout) findViewById(R.id.ll_listeview);
		rlListView = (RelativeLayout) findViewById(R.id.Rl_listview);
		llProgressBarList = (LinearLayout) findViewById(R.id.ll_progressbarChargementList);
		mIndicator = ((PageIndicator) findViewById(R.id.indicateur_decouvrir));

		llProblem = (LinearLayout) findViewById(R.id.ll_event_problem);
		imgProblem = (ImageView) findViewById(R.id.view_decouvrir_problem);
		txtProblem = (TextView) findViewById(R.id.txt_decouvrir_problem);

		btnBack = (ImageButton) findViewById(R.id.btn_action_bar_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Hidden until a response with at least one item arrives; both data branches of onResponse
		// show it again.
		btnBack.setVisibility(View.GONE);

		// colorCode must be a colour string Color.parseColor accepts, or it throws
		// IllegalArgumentException.
		llBarDecouvrir.setBackgroundColor(Color
				.parseColor(appController.colorCode));

		// Passing volley to fetch json array
		makeJsonObjectReq();

		listDecouvrir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes appController.listDecouv, the same list the adapter shows,
				// and is also stored on appController.
				Intent intent = new Intent(DecouvrirActivity.this,
						DecouvrirDetailActivity.class);
				intent.putExtra("position", arg2);
				appController.positionList = arg2;
				intent.putExtra("who", "list");
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

		llProblem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry repeats the request; the panel is hidden at once only when connectivity is
				// available, and the response or error callback can show it again.
				idRubrique = getIntent().getExtras().getInt("id_rubrique");
				makeJsonObjectReq();
				if (Utils.checkConnectivity(DecouvrirActivity.this)) {
					hideProblem();
				}
			}
		});
	}

	/**
	 * Shows the progress indicators, then queues the request; every outcome, whether several
	 * items, one item, none or an error, hides the progress dialog again.
	 */
	private void makeJsonObjectReq() {

		DialogGenerator.getInstance().showProgressDialog(DecouvrirActivity.this,
				Color.parseColor(appController.colorCode));
		llProgressBarList.setVisibility(View.VISIBLE);
		Log.d("URL_DECOUVRIR", URL_DECOUVRIR);
		// Creating volley request obj
		JsonArrayRequest req = new JsonArrayRequest(URL_DECOUVRIR,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {

						// Fresh lists on every response, so a retry never appends to the results
						// of an earlier request.
						listListView = new ArrayList<Decouv>();
						listViewPager = new ArrayList<Decouv>();
						listListRank = new ArrayList<Decouv>();
						listViewPagerRank = new ArrayList<Decouv>();
						listListWithoutRank = new ArrayList<Decouv>();
						listViewPagerWithoutRank = new ArrayList<Decouv>();
						ListAndViewPager = new ArrayList<Decouv>();

						// The shared lists are replaced too; if the array is empty or its only
						// item fails to parse, they stay empty.
						appController.listDecouv = new ArrayList<Decouv>();
						appController.viewPagerDecouv = new ArrayList<Decouv>();

						int idpoi, rank, subrubrique_id;
						double longitudepoi = 0, latitudepoi = 0;
						String namepoi, adressepoi, videoUrl, urlSite;

						// Parsing json array response
						// loop through each json object

						if (response.length() > 1) {
							Log.e("response > 1", "aaaaa");
							try {
								// Seeds subRub from the first item; the loop then raises it to the
								// highest id. Example: ids [4, 7, 7] end with subRub 7.
								subRub = response.getJSONObject(0).getInt(
										"subrubrique_id");
							} catch (JSONException e1) {

								e1.printStackTrace();
							}

							for (int i = 0; i < response.length(); i++) {
								Log.e("indice ", i + " eeeeee");
								// A JSONException in one item, such as a missing mandatory key,
								// drops only that item and the loop goes on.
								try {

									JSONObject objectJson = response
											.getJSONObject(i);

									idpoi = objectJson.getInt("idpoi");
									namepoi = objectJson.getString("namepoi");
									// A null coordinate becomes 0 here, as in the single-item
									// branch.
									longitudepoi = 0;
									// An absent or JSON null coordinate leaves the value at 0.
									if (!objectJson.isNull("longitudepoi")) {
										longitudepoi = objectJson
												.getDouble("longitudepoi");
									}

									latitudepoi = 0;
									if (!objectJson.isNull("latitudepoi")) {
										latitudepoi = objectJson
												.getDouble("latitudepoi");
									}
									adressepoi = objectJson
											.getString("adressepoi");
									videoUrl = objectJson.getString("video_url");
									urlSite = objectJson.getString("sitepoi");
									subrubrique_id = objectJson
											.getInt("subrubrique_id");
									rank = objectJson.getInt("rank");

									// Parsing tableau Descritpion
									JSONArray jsonDescritpion = objectJson
											.getJSONArray("description");
									List<DescriptionActu> descritpionsDecs = new ArrayList<DescriptionActu>();
									int id, poiId, langueId;
									String description, title;
									// Any description entry missing one of these keys throws,
									// which drops the whole item, not just that entry.
									for (int j = 0; j < jsonDescritpion.length(); j++) {
										JSONObject jsonObject = jsonDescritpion
												.getJSONObject(j);
										id = jsonObject.getInt("id");
										poiId = jsonObject.getInt("poi_id");
										langueId = jsonObject
												.getInt("langue_id");
										description = jsonObject
												.getString("description");

										title = jsonObject.getString("title");

										DescriptionActu descriptionDec = new DescriptionActu(
												id, poiId, langueId,
												description, title);
										descritpionsDecs.add(descriptionDec);
									}

									JSONArray jsonPictures = objectJson
											.getJSONArray("pictures");
									List<Picture> picturesDecs = new ArrayList<Picture>();
									for (int j = 0; j < jsonPictures.length(); j++) {
										JSONObject jsonObject = jsonPictures
												.getJSONObject(j);
										int id_picture = jsonObject.getInt("id");
										Boolean primaryImage = jsonObject
												.getBoolean("primary_image");

										// ordre is optional: if absent or not an integer, the
										// exception is swallowed and it stays 0; the other picture
										// keys are mandatory.
										int ordre = 0;
										try {
											ordre = jsonObject.getInt("ordre");
										} catch (Exception e) {
										}
										int idPoi = jsonObject.getInt("id_poi");
										String name = jsonObject
												.getString("name");
										Picture pictureDec = new Picture(
												id_picture, primaryImage,
												ordre, idPoi, name);
										picturesDecs.add(pictureDec);
									}

									Decouv decou = new Decouv(idpoi,
											namepoi, longitudepoi,
											latitudepoi, adressepoi, videoUrl,
											descritpionsDecs, picturesDecs,
											urlSite, subrubrique_id, rank);

									if (subRub < subrubrique_id) {
										subRub = subrubrique_id;
									}
									ListAndViewPager.add(decou);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							Log.e("BIG", subRub + "");
							// Split example with subRub 7: an item with subrubrique 7 and rank 2
							// goes to listListRank, one with subrubrique 4 and rank 0 to
							// listViewPagerWithoutRank. Rank 0 or below counts as unranked.
							for (int k = 0; k < ListAndViewPager.size(); k++) {
								if (ListAndViewPager.get(k).getRank() > 0) {
									if (ListAndViewPager.get(k)
											.getSubrubrique_id() == subRub) {
										listListRank.add(ListAndViewPager
												.get(k));
									} else if (ListAndViewPager.get(k)
											.getSubrubrique_id() < subRub) {
										listViewPagerRank.add(ListAndViewPager
												.get(k));
									}
								} else {
									if (ListAndViewPager.get(k)
											.getSubrubrique_id() == subRub) {
										listListWithoutRank
												.add(ListAndViewPager.get(k));
									} else if (ListAndViewPager.get(k)
											.getSubrubrique_id() < subRub) {
										listViewPagerWithoutRank
												.add(ListAndViewPager.get(k));
									}
								}
							}

							// Tri builds a new list, so adding the unranked items does not change
							// listListRank.
							appController.listDecouv = Tri(listListRank);
							appController.listDecouv.addAll(listListWithoutRank);

							appController.viewPagerDecouv = Tri(listViewPagerRank);
							appController.viewPagerDecouv.addAll(listViewPagerWithoutRank);

							// When every item shares the highest subrubrique id, the pager would
							// be empty, so it shows the list items as well.
							if (appController.viewPagerDecouv.size() == 0) {
								appController.viewPagerDecouv
										.addAll(appController.listDecouv);
							}

							mSectionsPagerAdapter = new ViewPagerDecouvrirAdapter(
									getSupportFragmentManager(),
									appController.viewPagerDecouv);

							// Set up the ViewPager with the sections adapter.
							mViewPager.setAdapter(mSectionsPagerAdapter);
							// Keeps currentPage in step with the page the user swipes to.
							pageListener = new PageListener();
							mViewPager.setOnPageChangeListener(pageListener);
							mSectionsPagerAdapter.getItem(mViewPager
									.getCurrentItem());
							mIndicator.setViewPager(mViewPager);

							// With no list items, the list area and its bar are hidden and only
							// the pager remains.
							if (appController.listDecouv.size() > 0) {
								adapter = new DecouvrirAdapterList(
										DecouvrirActivity.this,
										appController.listDecouv);
								listDecouvrir.setAdapter(adapter);
							} else {
								findViewById(R.id.Rl_listview).setVisibility(
										View.INVISIBLE);
								findViewById(R.id.bar_savoir_plus)
										.setVisibility(View.INVISIBLE);
							}

							DialogGenerator.getInstance().hideProgressDialog();
							llProgressBarList.setVisibility(View.GONE);
							// Data has arrived, so the back button and its label appear.
							btnBack.setVisibility(View.VISIBLE);
							findViewById(R.id.txt_btn_action_bar_back).setVisibility(View.VISIBLE);
						}

						else if (response.length() == 1) {
							Log.e("response = 1", "aaaaa");

							try {

								JSONObject objectJson = response
										.getJSONObject(0);

								idpoi = objectJson.getInt("idpoi");
								namepoi = objectJson.getString("namepoi");
								// A null coordinate becomes 0, as in the branch above.
								longitudepoi = objectJson.isNull("longitudepoi") ? 0
										: objectJson.getDouble("longitudepoi");
								latitudepoi = objectJson.isNull("latitudepoi") ? 0
										: objectJson.getDouble("latitudepoi");
								adressepoi = objectJson.getString("adressepoi");
								videoUrl = objectJson.getString("video_url");
								urlSite = objectJson.getString("sitepoi");
								subrubrique_id = objectJson
										.getInt("subrubrique_id");
								rank = objectJson.getInt("rank");

								// Parsing tableau Descritpion
								JSONArray jsonDescritpion = objectJson
										.getJSONArray("description");
								List<DescriptionActu> descritpionsDecs = new ArrayList<DescriptionActu>();
								int id, poiId, langueId;
								String description, title;
								for (int j = 0; j < jsonDescritpion.length(); j++) {
									JSONObject jsonObject = jsonDescritpion
											.getJSONObject(j);
									id = jsonObject.getInt("id");
									poiId = jsonObject.getInt("poi_id");
									langueId = jsonObject.getInt("langue_id");
									description = jsonObject
											.getString("description");
									title = jsonObject.getString("title");
									Log.e("idDescription", id
											+ "aaaaaaaaaaa");
									DescriptionActu descriptionDec = new DescriptionActu(
											id, poiId, langueId, description,
											title);
									descritpionsDecs.add(descriptionDec);
								}

								JSONArray jsonPictures = objectJson
										.getJSONArray("pictures");
								List<Picture> picturesDecs = new ArrayList<Picture>();
								for (int j = 0; j < jsonPictures.length(); j++) {
									JSONObject jsonObject = jsonPictures
											.getJSONObject(j);
									int id_picture = jsonObject.getInt("id");
									Boolean primaryImage = jsonObject
											.getBoolean("primary_image");

									int ordre = 0;
									try {
										ordre = jsonObject.getInt("ordre");
									} catch (Exception e) {
									}
									int idPoi = jsonObject.getInt("id_poi");
									String name = jsonObject.getString("name");
									Picture pictureDec = new Picture(
											id_picture, primaryImage, ordre,
											idPoi, name);
									picturesDecs.add(pictureDec);
								}

								Decouv decou = new Decouv(idpoi, namepoi,
										longitudepoi, latitudepoi, adressepoi,
										videoUrl, descritpionsDecs,
										picturesDecs, urlSite, subrubrique_id,
										rank);
								Log.e("SubValue",
										decou.getSubrubrique_id() + "Sub");

								listViewPagerRank.add(decou);
								// The shared pager list is this same one-item list.
								appController.viewPagerDecouv = listViewPagerRank;
							} catch (JSONException e) {
								e.printStackTrace();
							}

							// If parsing failed, the pager list is empty: no adapter is set and
							// the no-data panel shows instead.
							if (appController.viewPagerDecouv.size() > 0) {
								mSectionsPagerAdapter = new ViewPagerDecouvrirAdapter(
										getSupportFragmentManager(),
										appController.viewPagerDecouv);

								mViewPager.setAdapter(mSectionsPagerAdapter);
								pageListener = new PageListener();
								mViewPager.setOnPageChangeListener(pageListener);
								mSectionsPagerAdapter.getItem(mViewPager
										.getCurrentItem());
								mIndicator.setViewPager(mViewPager);
							} else {
								showProblem(getString(R.string.no_data),
										R.drawable.img_no_data);
							}

							DialogGenerator.getInstance().hideProgressDialog();
							llProgressBarList.setVisibility(View.GONE);
							btnBack.setVisibility(View.VISIBLE);
							findViewById(R.id.txt_btn_action_bar_back).setVisibility(View.VISIBLE);

						} else {
							// Empty array: the no-data panel replaces the content.
							showProblem(getString(R.string.no_data),
									R.drawable.img_no_data);
							DialogGenerator.getInstance().hideProgressDialog();
						}

					}

				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyLog.d("", "Error: " + error.getMessage());

				DialogGenerator.getInstance().hideProgressDialog();
				llProgressBarList.setVisibility(View.GONE);

				// Only timeout and no-connection errors set a problem message, with its retry; the
				// activity finishes after any other error.
				if (error instanceof TimeoutError) {
					showProblem(getString(R.string.msg_poi_time_out),
							R.drawable.img_time_out);
				}
				// Volley reports these as different error types, so at most one of the two
				// messages is set.
				if (error instanceof NoConnectionError) {
					showProblem(getString(R.string.msg_poi_retry),
							R.drawable.img_no_connection);
				}
				if (llProblem.getVisibility() != View.VISIBLE)
					finish();
			}
		});

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(req);
	}

	/**
	 * The image and text change on every call; the other panels are hidden only when the problem
	 * panel was GONE, so a second call just swaps the message.
	 */
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);

		if (llProblem.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.VISIBLE);
			rlListView.setVisibility(View.GONE);
			llViewPager.setVisibility(View.GONE);
			llBarDecouvrir.setVisibility(View.GONE);
		}
	}

	/**
	 * Restores all three panels to VISIBLE, including any a previous response had made INVISIBLE;
	 * it does nothing if the panel is not showing.
	 */
	private void hideProblem() {
		if (llProblem.getVisibility() == View.VISIBLE) {
			Log.e("sssssssssssssdsd", "dsdsd");
			llProblem.setVisibility(View.GONE);
			rlListView.setVisibility(View.VISIBLE);
			llViewPager.setVisibility(View.VISIBLE);
			llBarDecouvrir.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reverses the slide used when opening the detail screen, so the screen leaves toward the
		// right.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * For each rank i+1 from 1 up, this adds the items of that rank in list order, until every item
	 * is placed; all items of the list are ranked (rank 1 or more). Ranks with gaps, above the list
	 * size or repeated are all kept. Example: ranks [3,1,3] give [1,3,3].
	 */
	public List<Decouv> Tri(List<Decouv> list) {
		List<Decouv> tab = new ArrayList<Decouv>();

		// Each pass i places the items of rank i+1, and the loop ends only once every item is
		// placed, so callers must pass ranked lists only, as the split in onResponse does. A rank
		// of 50 takes 50 passes.
		for (int i = 0; tab.size() < list.size(); i++) {
			for (int j = 0; j < list.size(); j++) {
				Log.e("itemOut", "i:  " + list.get(j).getRank() + "  :j");
				// Rank 1 matches pass 0, rank 2 pass 1, and so on.
				if (list.get(j).getRank() - 1 == i) {
					Log.e("itemIn",
							"i:  " + list.get(j).getRank() + "  :j");
					tab.add(list.get(j));
					Log.e("TabIN", String.valueOf(i) + "  "
							+ tab.get(tab.size() - 1).getRank() + "");
				}
			}
		}
		for (int k = 0; k < tab.size(); k++) {
			Log.e("Tab", k + "  " + tab.get(k).getRank() + "");
		}
		return tab;
	}

	/**
	 * Being static, it holds no reference to the activity and records the page through the static
	 * currentPage field.
	 */
	private static class PageListener extends
			ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			Log.i("posooo", "page selected " + position);
			currentPage = position;

		}

	}

}
