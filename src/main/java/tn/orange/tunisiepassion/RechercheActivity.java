/*
 * Runs a text search over points of interest against a remote JSON API and shows either the
 * results or a locally stored history of opened items. Typing three or more characters schedules
 * getList after a pause. Its Volley reply is parsed into POI2 objects that replace the shared
 * `list` and feed a RechercheAdapter. Tapping a result records it in the ActiveAndroid History
 * table and opens one of three detail screens, chosen by the item's type and display type. Tapping
 * a history row first refetches the full item through getPoiById. Both tap handlers read rows out
 * of the same `list` field, so whichever of setHistList or a search reply filled it last decides
 * what a tap position refers to.
 */
package tn.orange.tunisiepassion;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.RechercheAdapter;
import tn.orange.tunisiepassion.entities.ActuSecrete;
import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.entities.DescriptionActu;
import tn.orange.tunisiepassion.entities.History;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Picture;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.monParcours.Pictures;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class RechercheActivity extends Activity {
	/**
	 * listview shows search results and listviewHisto shows history; both click handlers index
	 * into the shared `list` field.
	 */
	private ListView listview, listviewHisto;
	/**
	 * Latest search request. It is kept so that a new search, the cancel icon, back and onDestroy
	 * can cancel it. getPoiById uses a local variable of the same name, so its fetches are not
	 * tracked here.
	 */
	private JsonArrayRequest jsonObjReq;
	/**
	 * Main-thread handler used to delay searches; every text change clears all of its pending
	 * callbacks.
	 */
	protected Handler handler;
	private ImageView cancel;
	private View txtCancel;
	private ActionBar actionBar;
	private EditText btnSearsh;
	/**
	 * Rows behind whichever list was filled last; both setHistList and a non-empty search reply
	 * replace it with a new ArrayList.
	 */
	protected ArrayList<POI2> list;
	/**
	 * History rows from the last setHistList call, newest id first; the clear dialog deletes
	 * exactly these rows.
	 */
	List<History> hist;
	private RechercheAdapter adapter;
	private View progressBar;
	private LinearLayout llHisto;
	/**
	 * Language id read from AppPreferences and placed in both request URLs.
	 */
	private int idLng;
	private LinearLayout llProblem;
	private ImageView imgProblem;
	private TextView txtProblem;
	/**
	 * Last raw text the delayed search ran with, reused by the keyboard search action; it stays
	 * null until the first delayed search runs.
	 */
	protected String chaineToSearch;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with Calligraphy so its font handling applies to views inflated
		// by this activity.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle arg) {

		super.onCreate(arg);
		setContentView(R.layout.activity_recherche);
		// Must run before the listeners below, because it assigns btnSearsh, cancel, txtCancel and
		// progressBar, which those listeners and setHistList rely on.
		initActionBar();
		listview = (ListView) findViewById(R.id.listRecherche);
		listviewHisto = (ListView) findViewById(R.id.listHist);
		llHisto = (LinearLayout) findViewById(R.id.histo_ll);
		llProblem = (LinearLayout) findViewById(R.id.ll_recherche_problem);
		imgProblem = (ImageView) findViewById(R.id.view_recherche_problem);
		txtProblem = (TextView) findViewById(R.id.txt_recherche_problem);
		list = new ArrayList<POI2>();
		hist = new ArrayList<History>();
		// Shows the stored history straight away when the table has rows; this does not depend on
		// idLng, which is read afterwards.
		setHistList();
		AppPreferences appPrefs = new AppPreferences(getApplicationContext());
		idLng = appPrefs.getUser_lang();
		listviewHisto.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A history row holds only id, name, address, image, color, type and display type,
				// so the full item is fetched by id before a detail screen can be opened.
				getPoiById(list.get(position).getIdPoi(), list.get(position).getType(), list.get(position).getTypeaffichage());
			}

		});
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				POI2 poi2 = list.get(position);
				// Any earlier history row for the same item id is deleted before the new one is
				// saved, so an item appears at most once in the history.
				History hist = new Select().all().from(History.class).where("id_poi = ?", poi2.getIdPoi()).executeSingle();
				if (hist != null) {
					hist.delete();
				}
				String pict_name = null;

				List<Pictures> pics = poi2.getPictures();

				// Sorts the pictures in place by order, ascending, so the fallback below takes the
				// lowest order. For example, orders 3, 1, 2 with no primary image give the picture
				// with order 1.
				Collections.sort(pics, new Comparator<Pictures>() {

					@Override
					public int compare(Pictures p1, Pictures p2) {
						Integer a = new Integer(p1.getOrdreImg());
						Integer b = new Integer(p2.getOrdreImg());
						return a.compareTo(b);
					}
				});
				// The loop keeps the first primary image. If none is marked primary, f ends equal
				// to pics.size() and the first sorted picture is used. With no pictures, pict_name
				// stays null and is saved as such.
				if (pics.size() != 0) {
					int f;
					for (f = 0; f < pics.size(); f++) {
						if (pics.get(f).isPramaryImg() == true) {
							pict_name = pics.get(f).getImage();
							break;
						}
					}
					if (f == pics.size()) {
						pict_name = pics.get(0).getImage();
					}

				}
				// Drop the oldest entry once the history holds 20 items
				List<History> listHist = new Select().all().from(History.class).execute();
				if (listHist.size() > 19) {
					listHist.get(0).delete();
				}
				// Stores only what setHistList needs to rebuild a row and what the history tap
				// needs to route the later fetch.
				History history = new History(poi2.getIdPoi(), poi2.getNamePoi(), poi2.getAdressePoi(), pict_name, poi2.getColor(), poi2.getType(), poi2.getTypeaffichage());
				history.save();
				// Routing: type 1 opens ActuDetailActivity. Any other type with display type 1
				// opens DecouvrirDetailActivity. Everything else opens POIItemActivity2 with the
				// POI2 itself.
				if (poi2.getType() == 1) {
					List<Picture> picturesActu = new ArrayList<Picture>();
					for (int j = 0; j < poi2.getPictures().size(); j++) {
						Pictures pic = poi2.getPictures().get(j);
						int id_picture = pic.getIdPoi();
						Boolean primaryImage = pic.isPramaryImg();
						int ordre = -1;

						// If getOrdreImg throws, the exception is swallowed and ordre keeps -1.
						try {
							ordre = pic.getOrdreImg();
						} catch (Exception e) {
						}
						int idPoi = pic.getIdPoi();
						String name = pic.getImage();
						Picture picture = new Picture(id_picture, primaryImage, ordre, idPoi, name);
						picturesActu.add(picture);
					}
					List<DescriptionActu> descritpionsActu = new ArrayList<DescriptionActu>();
					String description = poi2.getDescPoi();
					String title = poi2.getNamePoi();
					// Exactly one description entry is passed, built from the search result's own
					// title and text.
					DescriptionActu descriptionActu = new DescriptionActu(0, poi2.getIdPoi(), 1, description, title);
					descritpionsActu.add(descriptionActu);
					// No video (null) goes as the text "null", which the detail screen reads as none.
					ActuSecrete actuSecrete = new ActuSecrete(poi2.getIdPoi(), poi2.getNamePoi(), String.valueOf(poi2.getLongitudePoi()), String.valueOf(poi2.getLatitudePoi()), poi2.getAdressePoi(), String.valueOf(poi2.getUrlVideo()), descritpionsActu, picturesActu, poi2.getSiteWebPoi());
					Intent intent = new Intent(getApplicationContext(), ActuDetailActivity.class);
					intent.putExtra("actuS", actuSecrete);
					startActivity(intent);

				} else {
					if (poi2.getTypeaffichage() == 1) {
						List<Picture> picturesDecouv = new ArrayList<Picture>();
						for (int j = 0; j < poi2.getPictures().size(); j++) {
							Pictures pic = poi2.getPictures().get(j);
							int id_picture = pic.getIdPoi();
							Boolean primaryImage = pic.isPramaryImg();
							int ordre = -1;

							try {
								ordre = pic.getOrdreImg();
							} catch (Exception e) {
							}
							int idPoi = pic.getIdPoi();
							String name = pic.getImage();
							Picture picture = new Picture(id_picture, primaryImage, ordre, idPoi, name);
							picturesDecouv.add(picture);
						}
						List<DescriptionActu> descritpionsDecs = new ArrayList<DescriptionActu>();
						String description = poi2.getDescPoi();
						String title = poi2.getNamePoi();
						DescriptionActu descriptionActu = new DescriptionActu(0, poi2.getIdPoi(), 1, description, title);
						descritpionsDecs.add(descriptionActu);

						// Unlike ActuSecrete, Decouv receives the coordinates and the video URL
						// unconverted, and also the sub-rubric id and rank.
						Decouv decou = new Decouv(poi2.getIdPoi(), poi2.getNamePoi(), poi2.getLongitudePoi(), poi2.getLatitudePoi(), poi2.getAdressePoi(), poi2.getUrlVideo(), descritpionsDecs, picturesDecouv, poi2.getSiteWebPoi(), poi2.getSubRbrique_id(), poi2.getRink());

						AppController appController = ((AppController) getApplication());

						// DecouvrirDetailActivity gets the item twice: through the
						// application-wide AppController fields and through the intent extras.
						// Both carry a one-element list at position 0, and whatever list
						// AppController held before is replaced.
						appController.positionList = 0;
						appController.listDecouv = new ArrayList<Decouv>();
						appController.listDecouv.add(decou);
						appController.colorCode = poi2.getColor();

						Intent intent = new Intent(getApplicationContext(), DecouvrirDetailActivity.class);
						intent.putExtra("who", "list");

						intent.putExtra("position", 0);
						ArrayList<Decouv> list = new ArrayList<Decouv>();
						list.add(decou);
						intent.putExtra("list", list);
						intent.putExtra("color", poi2.getColor());
						intent.putExtra("pos", 0);
						startActivity(intent);

					} else {
						// Other items pass the whole POI2, including the promotion, rating and
						// contact fields that getList parsed.
						Intent intent = new Intent(RechercheActivity.this, POIItemActivity2.class);
						intent.putExtra("poi", poi2);
						intent.putExtra("code_couleur", poi2.getColor());
						startActivity(intent);

					}

				}

			}
		});
		TextView clear = (TextView) findViewById(R.id.clear);
		// Opens a yes/no confirmation; rows are deleted only when the user confirms.
		clear.setOnClickListener(new OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				showalertClearHistorique();
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets to the start state. setText("") fires onTextChanged with empty text,
				// which also drops any pending delayed search. The in-flight search is cancelled
				// and history is reloaded.
				hideProblem();
				btnSearsh.setText("");
				if (jsonObjReq != null) {

					jsonObjReq.cancel();
				}
				progressBar.setVisibility(View.INVISIBLE);
				setHistList();

				cancel.setVisibility(View.GONE);
				txtCancel.setVisibility(View.GONE);
			}
		});
		handler = new Handler();
		btnSearsh.addTextChangedListener(new TextWatcher() {
			// Query with spaces turned into %20; it is written and read only inside the posted
			// Runnable.
			private String chaine;

			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Each keystroke removes the previous pending search, so only the text left
				// unchanged for a second is searched. Typing "tun" then "tuni" within a second
				// runs one search, for "tuni".
				handler.removeCallbacksAndMessages(null);
				if (s.length() >= 3) {

					// Search one second after the user stops typing
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							chaineToSearch = s.toString();
							// Only spaces are encoded; every other character goes into the URL
							// path as typed.
							chaine = s.toString().replace(" ", "%20");
							getList(chaine);
						}
					}, 1000);
					cancel.setVisibility(View.VISIBLE);
					txtCancel.setVisibility(View.VISIBLE);
				} else if (s.length() < 3 && s.length() > 0) {
					if (jsonObjReq != null) {
						jsonObjReq.cancel();
					}
					progressBar.setVisibility(View.INVISIBLE);

				} else if (s.length() == 0) {
					progressBar.setVisibility(View.INVISIBLE);
					cancel.setVisibility(View.GONE);
					txtCancel.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		btnSearsh.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				try {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// If no delayed search has run yet, chaineToSearch is null. The resulting
						// exception is caught below and the key press does nothing.
						if (chaineToSearch.length() > 0) {
							chaineToSearch = chaineToSearch.replace(" ", "%20");
							getList(chaineToSearch);
						}
					}
				} catch (Exception e) {
				}

				// Returning true consumes every editor action, not only the search action.
				return true;
			}
		});

	}

	/**
	 * Swaps the results list for an image and message panel; hideProblem reverses this. It is used
	 * for empty results, timeouts and lost connections.
	 */
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);
		llProblem.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void hideProblem() {
		llProblem.setVisibility(View.GONE);
		listview.setVisibility(View.VISIBLE);
	}

	@SuppressLint("InflateParams")
	private void initActionBar() {
		// Replaces the default title with a custom layout holding the back button, search field,
		// progress indicator and cancel controls. These views are saved in fields that onCreate's
		// listeners use.
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_recherche, null);
		((RelativeLayout) mCustomView.findViewById(R.id.layout_action_bar)).setBackgroundResource(R.color.orange);
		ImageButton btnActionBack = (ImageButton) mCustomView.findViewById(R.id.btn_action_bar_back);
		btnActionBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		progressBar = mCustomView.findViewById(R.id.progress_bar_loading);
		btnSearsh = (EditText) mCustomView.findViewById(R.id.btn_search);
		btnSearsh.setHint(getResources().getString(R.string.find));
		// Focuses the search field and forces the soft keyboard open, so typing can begin at once.
		btnSearsh.requestFocus();
		InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		m.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

		cancel = (ImageView) mCustomView.findViewById(R.id.cancel);
		txtCancel = mCustomView.findViewById(R.id.txt_cancel);
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onBackPressed() {

		// Back first returns from results to history when the history panel is hidden and the
		// History table has at least one row; otherwise the activity finishes. In both cases the
		// field and controls are reset and any search is cancelled.
		if (llHisto.getVisibility() == View.GONE && new Select().all().from(History.class).count() > 0) {
			setHistList();
		} else {
			finish();
		}
		btnSearsh.setText("");
		cancel.setVisibility(View.GONE);
		txtCancel.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (jsonObjReq != null) {
			jsonObjReq.cancel();
		}
	}

	private void getList(CharSequence s) {
		// The path carries the encoded query, the language id, then a fixed 2. For example "sidi
		// bou" with language 1 ends in researchPoi/sidi%20bou/1/2.
		String url = "http://backend.example/api/researchPoi/" + s + "/" + idLng + "/2";
		Log.e("url recherche", url);
		llProblem.setVisibility(View.GONE);
		llHisto.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		// An older request that has not yet delivered is cancelled, so a slow reply to an earlier
		// query cannot overwrite the results of this one; Volley skips the listeners of a
		// cancelled request.
		if (jsonObjReq != null) {
			if (!jsonObjReq.hasHadResponseDelivered()) {
				jsonObjReq.cancel();
			}
		}
		jsonObjReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {

				// Hides the keyboard when the reply arrives, so it does not cover the list.
				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				progressBar.setVisibility(View.INVISIBLE);
				// An empty array shows the no-information panel. A non-empty one replaces `list`
				// entirely, so stale rows never mix with new ones.
				if (response.length() != 0) {
					listview.setVisibility(View.VISIBLE);
					list = new ArrayList<POI2>();
					// Each element is parsed on its own. A JSONException skips only that element,
					// so five items where the second lacks "description" give four rows.
					for (int i = 0; i < response.length(); i++) {
						JSONObject job = null;
						try {
							job = response.getJSONObject(i);
							JSONArray jarr = job.getJSONArray("description");
							// Only the first description entry supplies the title and text.
							JSONObject desJobj = jarr.getJSONObject(0);
							List<Pictures> picName = new ArrayList<Pictures>();
							if (!job.isNull("pictures")) {
								JSONArray jarr2 = job.getJSONArray("pictures");
								for (int p = 0; p < jarr2.length(); p++) {
									JSONObject picJobj = jarr2.getJSONObject(p);
									Pictures image = new Pictures();
									int idPOIImg = picJobj.getInt("id_poi");
									String nameImg = picJobj.getString("name");
									Boolean primary = picJobj.getBoolean("primary_image");
									// Order defaults to 0 when "ordre" is missing or not an
									// integer.
									int ordre = 0;
									try {
										ordre = picJobj.getInt("ordre");
									} catch (Exception e) {
									}
									image.setOrdreImg(ordre);
									image.setIdPoi(idPOIImg);
									image.setPramaryImg(primary);
									image.setImage(nameImg);
									picName.add(image);

								}
							}

							String rating;
							int rubrique_id, subrubrique_id;
							double longitudepoi, latitudepoi;
							// getString returns the text "null" for a JSON null, so these checks
							// turn nulls into "0", 0 or 0.0 before numeric reads. A key that is
							// missing entirely throws and skips the item.
							if (job.getString("rating").equals("null")) {
								rating = "0";
							} else {
								rating = job.getString("rating");
							}
							if (job.getString("rubrique_id").equals("null")) {
								rubrique_id = 0;
							} else {
								rubrique_id = job.getInt("rubrique_id");
							}
							if (job.getString("subrubrique_id").equals("null")) {
								subrubrique_id = 0;
							} else {
								subrubrique_id = job.getInt("subrubrique_id");
							}
							if (job.getString("longitudepoi").equals("null")) {
								longitudepoi = 0.0;
							} else {
								longitudepoi = job.getDouble("longitudepoi");
							}
							if (job.getString("latitudepoi").equals("null")) {
								latitudepoi = 0.0;
							} else {
								latitudepoi = job.getDouble("latitudepoi");
							}
							// The rating string is parsed as a float, so "4.5" gives 4.5f and a
							// null rating gives 0.
							POI2 poi = new POI2(job.getInt("idpoi"), desJobj.getString("title"), job.getInt("poisite"), job.getInt("poitype"), longitudepoi, latitudepoi, job.getString("sitepoi"), job.getString("telpoi"), job.getString("adressepoi"), job.getString("mailpoi"), desJobj.getString("description"), rubrique_id, subrubrique_id, picName, Float.parseFloat(rating), job.getInt("rating_total"));
							// "typeaffichage" and "color" are optional, while "type" and "rank"
							// are required; if either is missing, the item is skipped.
							if (job.has("typeaffichage")) {
								poi.setTypeaffichage(job.getInt("typeaffichage"));
							}
							poi.setType(job.getInt("type"));
							poi.setRink(job.getInt("rank"));
							if (job.has("color")) {
								poi.setColor(job.getString("color"));
							} else {
								poi.setColor("#ff6600");
							}
							// A Promotion is always created, but it is attached only when
							// "promotions" is present and not null.
							Promotion promo = new Promotion();
							if (!job.isNull("video_url")) {
								String urlVideo = job.getString("video_url");
								poi.setUrlVideo(urlVideo);
							}
							if (!job.isNull("promotions")) {
								JSONObject promotions = job.getJSONObject("promotions");
								String date_debut = promotions.getString("datedebut");
								String date_fin = promotions.getString("datefin");
								String code_promo = promotions.getString("code");
								JSONArray descPromoArray = promotions.getJSONArray("description");
								JSONObject descPromoObj = descPromoArray.getJSONObject(0);
								String title_promo = descPromoObj.getString("title");
								String desc_promo = descPromoObj.getString("description");
								promo.setDateDebut(date_debut);
								promo.setDateFin(date_fin);
								promo.setCodePromo(code_promo);
								promo.setTitlePromo(title_promo);
								promo.setDescPromo(desc_promo);
								poi.setPromo(promo);
							}

							list.add(poi);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					progressBar.setVisibility(View.INVISIBLE);
					llHisto.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
					// A new adapter is built over the new list on every non-empty reply.
					adapter = new RechercheAdapter(RechercheActivity.this, list);
					listview.setAdapter(adapter);

				} else {
					showProblem(getString(R.string.no_information), R.drawable.img_no_data);
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				View view = getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}

				progressBar.setVisibility(View.INVISIBLE);

				// Only timeouts and lost connections show a panel. Any other error just hides the
				// progress indicator and leaves the list as it was.
				if (error instanceof TimeoutError) {
					showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
				}
				if (error instanceof NoConnectionError) {
					showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);

				}

			}
		});

		// Adding request to volley request queue
		jsonObjReq = (JsonArrayRequest) jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1, 1.0f));
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Rebuilds `list` from every History row, ordered by id descending, and shows it in the
	 * history list. It also hides the results list and the error panel. With no rows, the history
	 * panel is hidden and `list` keeps its previous contents.
	 */
	public void setHistList() {
		hideProblem();

		hist = new Select().all().from(History.class).orderBy("id DESC").execute();
		listview.setVisibility(View.GONE);
		if (hist.size() != 0) {

			list = new ArrayList<POI2>();
			for (int i = 0; i < hist.size(); i++) {
				// Only the fields History stores are set, plus a single Pictures entry carrying
				// just the stored image name.
				POI2 poi = new POI2();
				History h = hist.get(i);
				poi.setIdPoi(h.getId_poi());
				poi.setAdressePoi(h.getAdresse_poi());
				poi.setNamePoi(h.getName_poi());
				List<Pictures> picturesHist = new ArrayList<Pictures>();
				Pictures picture = new Pictures();
				picture.setImage(h.getImage_poi());
				picturesHist.add(picture);
				poi.setColor(h.getColor());
				poi.setTypeaffichage(h.getType_affiche());
				poi.setType(h.getType());
				poi.setPictures(picturesHist);
				list.add(poi);
			}
			llHisto.setVisibility(View.VISIBLE);
			adapter = new RechercheAdapter(RechercheActivity.this, list);

			listviewHisto.setAdapter(adapter);
		} else {
			llHisto.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows a blocking progress dialog and fetches one item by id. It then routes by the type and
	 * display type passed in from the history row, not the ones in the reply. The dialog is hidden
	 * after a successful reply, a JSON error or a network error.
	 */
	public void getPoiById(int poiId, int type, int type_affiche) {
		DialogGenerator.getInstance().showProgressDialog(this, getResources().getColor(R.color.orange));
		String url = "http://backend.example/api/poi/" + poiId + "/" + idLng + "/";
		Log.e("test", url);
		// This local variable hides the field, so cancel, back and onDestroy do not cancel this
		// request.
		JsonArrayRequest jsonObjReq = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {

			@Override
			public void onResponse(JSONArray response) {
				try {
					// Only the first element is used. An empty array throws JSONException, which
					// hides the dialog and opens nothing.
					JSONObject job = response.getJSONObject(0);
					JSONArray jarr = job.getJSONArray("description");
					JSONObject desJobj = jarr.getJSONObject(0);
					List<Pictures> picName = new ArrayList<Pictures>();
					if (!job.isNull("pictures")) {
						JSONArray jarr2 = job.getJSONArray("pictures");
						for (int p = 0; p < jarr2.length(); p++) {
							JSONObject picJobj = jarr2.getJSONObject(p);
							Pictures image = new Pictures();
							int idPOIImg = picJobj.getInt("id_poi");
							String nameImg = picJobj.getString("name");
							Boolean primary = picJobj.getBoolean("primary_image");
							int ordre = 0;
							try {
								ordre = picJobj.getInt("ordre");
							} catch (Exception e) {
							}
							image.setOrdreImg(ordre);
							image.setIdPoi(idPOIImg);
							image.setPramaryImg(primary);
							image.setImage(nameImg);
							picName.add(image);

						}
					}
					String rating;
					int rubrique_id, subrubrique_id;
					double longitudepoi, latitudepoi;
					if (job.getString("rating").equals("null")) {
						rating = "0";
					} else {
						rating = job.getString("rating");
					}

					if (job.getString("rubrique_id").equals("null")) {
						rubrique_id = 0;
					} else {
						rubrique_id = job.getInt("rubrique_id");
					}
					if (job.getString("subrubrique_id").equals("null")) {
						subrubrique_id = 0;
					} else {
						subrubrique_id = job.getInt("subrubrique_id");
					}
					if (job.getString("longitudepoi").equals("null")) {
						longitudepoi = 0.0;
					} else {
						longitudepoi = job.getDouble("longitudepoi");
					}
					if (job.getString("latitudepoi").equals("null")) {
						latitudepoi = 0.0;
					} else {
						latitudepoi = job.getDouble("latitudepoi");
					}
					String urlVideo = null;
					if (!job.isNull("video_url")) {
						urlVideo = job.getString("video_url");

					}
					String color;
					if (job.has("color")) {
						color = job.getString("color");
					} else {
						color = "#ff6600";
					}
					// The branches test the caller's values, so a type other than 1 or 2 opens
					// nothing, while the dialog is still hidden below.
					if (type == 2 && type_affiche != 1) {
						POI2 poi = new POI2(job.getInt("idpoi"), desJobj.getString("title"), job.getInt("poisite"), job.getInt("poitype"), longitudepoi, latitudepoi, job.getString("sitepoi"), job.getString("telpoi"), job.getString("adressepoi"), job.getString("mailpoi"), desJobj.getString("description"),

						rubrique_id, subrubrique_id, picName, Float.parseFloat(rating), job.getInt("rating_total"));

						// The type from the reply overwrites what the constructor set, and the
						// color falls back to the default hex when the reply has none.
						poi.setType(job.getInt("type"));
						poi.setColor(color);
						poi.setUrlVideo(urlVideo);
						Promotion promo = new Promotion();

						if (!job.isNull("promotions")) {

							JSONObject promotions = job.getJSONObject("promotions");
							String date_debut = promotions.getString("datedebut");
							String date_fin = promotions.getString("datefin");

							String code_promo = promotions.getString("code");

							JSONArray descPromoArray = promotions.getJSONArray("description");
							JSONObject descPromoObj = descPromoArray.getJSONObject(0);
							String title_promo = descPromoObj.getString("title");
							String desc_promo = descPromoObj.getString("description");
							promo.setDateDebut(date_debut);
							promo.setDateFin(date_fin);
							promo.setCodePromo(code_promo);
							promo.setTitlePromo(title_promo);
							promo.setDescPromo(desc_promo);
							poi.setPromo(promo);
						}

						Intent intent = new Intent(RechercheActivity.this, POIItemActivity2.class);
						intent.putExtra("poi", poi);
						intent.putExtra("code_couleur", poi.getColor());
						startActivity(intent);
					} else if (type == 2 && type_affiche == 1) {
						List<Picture> picturesDecouv = new ArrayList<Picture>();
						for (int j = 0; j < picName.size(); j++) {
							Pictures pic = picName.get(j);
							int id_picture = pic.getIdPoi();
							Boolean primaryImage = pic.isPramaryImg();
							int ordre = -1;

							try {
								ordre = pic.getOrdreImg();
							} catch (Exception e) {
							}
							int idPoi = pic.getIdPoi();
							String name = pic.getImage();
							Picture picture = new Picture(id_picture, primaryImage, ordre, idPoi, name);
							picturesDecouv.add(picture);
						}
						List<DescriptionActu> descritpionsDecs = new ArrayList<DescriptionActu>();
						String description = desJobj.getString("description");
						String title = desJobj.getString("title");
						DescriptionActu descriptionActu = new DescriptionActu(0, job.getInt("idpoi"), 1, description, title);
						descritpionsDecs.add(descriptionActu);

						Decouv decou = new Decouv(job.getInt("idpoi"), title, longitudepoi, latitudepoi, job.getString("adressepoi"), urlVideo, descritpionsDecs, picturesDecouv, job.getString("sitepoi"), subrubrique_id, job.getInt("rank"));
						AppController appController = ((AppController) getApplication());
						appController.positionList = 0;
						appController.listDecouv = new ArrayList<Decouv>();
						appController.listDecouv.add(decou);
						appController.colorCode = color;
						Intent intent = new Intent(getApplicationContext(), DecouvrirDetailActivity.class);
						intent.putExtra("who", "list");
						intent.putExtra("position", 0);
						ArrayList<Decouv> list = new ArrayList<Decouv>();
						list.add(decou);
						intent.putExtra("list", list);
						intent.putExtra("color", color);
						intent.putExtra("pos", 0);
						startActivity(intent);
					}

					else if (type == 1) {
						List<Picture> picturesActu = new ArrayList<Picture>();
						for (int j = 0; j < picName.size(); j++) {
							Pictures pic = picName.get(j);
							int id_picture = pic.getIdPoi();
							Boolean primaryImage = pic.isPramaryImg();
							int ordre = -1;

							try {
								ordre = pic.getOrdreImg();
							} catch (Exception e) {
							}
							int idPoi = pic.getIdPoi();
							String name = pic.getImage();
							Picture picture = new Picture(id_picture, primaryImage, ordre, idPoi, name);
							picturesActu.add(picture);
						}
						List<DescriptionActu> descritpionsActu = new ArrayList<DescriptionActu>();
						String description = desJobj.getString("description");
						String title = desJobj.getString("title");
						DescriptionActu descriptionActu = new DescriptionActu(0, job.getInt("idpoi"), 1, description, title);
						descritpionsActu.add(descriptionActu);

						ActuSecrete actuSecrete = new ActuSecrete(job.getInt("idpoi"), title, String.valueOf(longitudepoi), String.valueOf(latitudepoi), job.getString("adressepoi"), String.valueOf(urlVideo), descritpionsActu, picturesActu, job.getString("sitepoi"));
						Intent intent = new Intent(getApplicationContext(), ActuDetailActivity.class);
						intent.putExtra("actuS", actuSecrete);
						startActivity(intent);

					}

					// Reached after whichever branch ran, including when none matched.
					DialogGenerator.getInstance().hideProgressDialog();

				} catch (JSONException e) {
					e.printStackTrace();
					DialogGenerator.getInstance().hideProgressDialog();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Also hides the search progress indicator, though this fetch only showed the
				// dialog.
				progressBar.setVisibility(View.INVISIBLE);
				DialogGenerator.getInstance().hideProgressDialog();
				if (error instanceof TimeoutError) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_poi_time_out), Toast.LENGTH_LONG).show();
				}
				if (error instanceof NoConnectionError) {
					Toast.makeText(getApplicationContext(), getString(R.string.msg_poi_retry), Toast.LENGTH_LONG).show();
				}

			}
		});

		// Adding request to volley request queue
		AppController.getInstance().addToRequestQueue(jsonObjReq);
	}

	/**
	 * Builds a confirmation dialog from the dialog_confirmation layout, with an orange custom
	 * title and a centred message, sized to its content.
	 */
	public void showalertClearHistorique() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);

		TextView title = new TextView(this);
		title.setText(getResources().getString(R.string.clear));
		title.setBackgroundColor(getResources().getColor(R.color.orange));

		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);

		Utils.changeFont(getAssets(), title);

		alertDialogBuilder.setCustomTitle(title);

		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);

		text.setText(getResources().getString(R.string.msg_clear_histo));
		Utils.changeFont(getAssets(), text);
		text.setTextSize(18);
		int pading_top = 20;
		int pading_btm = 20;
		DisplayMetrics dmm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmm);
		float density = dmm.density;
		// Converts 20 dp of padding to pixels; at density 2.0 that gives 40 px above and below.
		int top = (int) (pading_top * density);

		int btm = (int) (pading_btm * density);
		text.setPadding(0, top, 0, btm);
		text.setGravity(Gravity.CENTER);

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Deletes the rows loaded by the last setHistList call and hides the panel; `list`
				// and the adapter are left as they were.
				llHisto.setVisibility(View.GONE);
				for (History history : hist) {
					history.delete();
				}

			}
		});

		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_non), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = alertDialogBuilder.create();
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

		// Copies the window's current attributes before overriding size and gravity, so the other
		// settings are kept.
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);

		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		alert.getWindow().getAttributes().gravity = Gravity.CENTER;

		alert.show();
		// Looks up the platform title divider by resource name and colors it orange to match the
		// custom title.
		int dividerId = alert.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		divider.setBackgroundColor(getResources().getColor(R.color.orange));
	}

	@Override
	protected void onDestroy() {
		// Clearing the field also removes any pending delayed search through the text watcher, and
		// the in-flight search is cancelled so its callbacks do not run against this activity.
		super.onDestroy();
		btnSearsh.setText("");
		cancel.setVisibility(View.GONE);
		txtCancel.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (jsonObjReq != null) {
			jsonObjReq.cancel();
		}
	}
}
