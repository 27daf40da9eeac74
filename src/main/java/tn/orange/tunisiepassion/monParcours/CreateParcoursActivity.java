/*
 * A form screen for creating a new trip ("parcours") or editing a saved one: name, departure and
 * arrival regions, two dates, and a list of places. When the intent carries an "id" extra,
 * onCreate loads that trip, its link rows and their Favoris rows from the ActiveAndroid database;
 * otherwise the list shows MonParcoursActivity.fav_parc_list. Every form value is mirrored in a
 * static field that onStart writes back into the views and initCreateParcours clears, so input
 * survives trips to other screens. Saving runs in the saveParcours AsyncTask, which stores unsaved
 * places as Favoris rows, writes the trip row and rebuilds the link rows with dates taken from
 * poiDateList. Every exit resets the static lists shared with MonParcoursActivity.
 */
package tn.orange.tunisiepassion.monParcours;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.activeandroid.util.Log;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import tn.orange.tunisiepassion.POIItemActivity2;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.Langue_nv;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Promotion;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.AppPreferences;
import tn.orange.tunisiepassion.utils.DialogGenerator;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CreateParcoursActivity extends FragmentActivity {

	/**
	 * Taken once in onCreate; its time is the earliest selectable departure date and the fallback
	 * whenever no day was tapped or a field cannot be parsed.
	 */
	private Calendar calendar;
	private EditText dateD;
	private EditText dateF;
	private EditText name;
	private EditText regionD;
	private EditText reginF;
	/**
	 * Last day tapped in either Caldroid calendar, read by the Valider button of whichever date
	 * dialog is open; null until the first tap.
	 */
	private Date dateS;
	private ListView favoris_list;
	/**
	 * Static and read by the item click handler, onRestart and saveParcours to choose
	 * fav_parc_list over poiList; within this class it is only ever set, to false, in
	 * initCreateParcours.
	 */
	public static boolean updatePoi;
	/**
	 * True only when the launching intent carries an "id" extra, that is when an existing trip is
	 * being edited.
	 */
	private Boolean updateParc = false;

	/**
	 * Row id of the trip being edited; used in every query on parcours and Parcours_favoris, and
	 * passed on as the "id" extra to MonParcoursActivity.
	 */
	public static long id;
	/**
	 * This field and the four below are static copies of the form fields; onStart puts non-null
	 * values back into the views and initCreateParcours sets them all to null.
	 */
	public static String namesaved;
	public static String dateDsaved;
	public static String dateFsaved;
	public static String regionDsaved;
	public static String reginFsaved;
	/**
	 * In edit mode, the trip's link rows that have a date, ordered by date_fav, with the undated
	 * rows appended after them; index i matches poiList index i.
	 */
	public static List<Parcours_favoris> list_id_Fav_in_parc_date;
	public static List<Parcours_favoris> list_id_Fav_in_parc;
	/**
	 * Favoris rows of the edited trip, in the same order as list_id_Fav_in_parc_date; backs the
	 * list in edit mode and is used to rebuild fav_parc_list.
	 */
	public static ArrayList<Favoris> poiList;
	/**
	 * Entries with keys "id" and "date" (a "time" key is also checked when saving); saveParcours
	 * copies the date onto the link row whose favourite id matches.
	 */
	public static ArrayList<HashMap<String, String>> poiDateList;
	/**
	 * Set only in edit mode, and only when a region or date actually changes; together with a name
	 * comparison it decides whether leaving needs the confirmation dialog.
	 */
	private Boolean modif = false;
	/**
	 * Created anew on every touch of its date field, so it always wraps the current listeners.
	 */
	private DialogFragment dialogFragmentD = null;
	private DialogFragment dialogFragmentF = null;
	/**
	 * Built once in onCreate and shown each time its region field is touched.
	 */
	DialogFragment dialogListRegionD;
	DialogFragment dialogListRegionF;
	/**
	 * Parsed master.json; must be set before getIdUserLanguage runs, since that method walks its
	 * language list.
	 */
	private Configurations localConfig;
	private ActionBar actionBar;
	
	/**
	 * Cover image chosen by saveParcours from the first place's pictures; it stays null if that
	 * place has none.
	 */
	String image;
	
	/**
	 * Clears the form mirrors and updatePoi but neither poiDateList nor the lists in
	 * MonParcoursActivity; called when the screen opens, after saving and on every exit path.
	 */
	public static void initCreateParcours(){
		
		dateDsaved = null;
		dateFsaved = null;
		namesaved = null;
		regionDsaved = null;
		reginFsaved = null;
		updatePoi = false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialogs of this screen and of its POI lists are anonymous fragments, which cannot
		// be rebuilt from saved state (a rotation): their state is dropped, so they just close.
		if (savedInstanceState != null)
			savedInstanceState.remove("android:support:fragments");
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_create_parcours);
		// A fresh date list per screen; the reset below then empties the mirrors so the form
		// starts blank unless edit mode fills them next.
		poiDateList = new ArrayList<HashMap<String, String>>();
		initCreateParcours();
		
		favoris_list = (ListView) findViewById(R.id.list_parc);
		dateD = (EditText) findViewById(R.id.dateD);
		dateF = (EditText) findViewById(R.id.dateF);
		name = (EditText) findViewById(R.id.name);
		regionD = (EditText) findViewById(R.id.regionD);
		reginF = (EditText) findViewById(R.id.regionF);

		ImageView add_poi_to_parc = (ImageView) findViewById(R.id.plus_parc);
		// Edit mode: the mirrors are filled from the stored row after the reset above, so onStart
		// shows the saved values.
		if (getIntent().hasExtra("id")) {
			/*
			 * si on veut modifier un parcours
			 */
			updateParc = true;
			id = getIntent().getLongExtra("id", 0);
			Select select = new Select();
			add_poi_to_parc.setVisibility(View.VISIBLE);
			findViewById(R.id.txt_plus_parc).setVisibility(View.VISIBLE);

			parcours p = select.all().from(parcours.class)
					.where("id like?", id).executeSingle();
			dateDsaved = p.getDateParcDepart();
			dateFsaved = p.getDateParcArriv();
			namesaved = p.getNameParc();
			regionDsaved = p.getRegionParcDepart();
			reginFsaved = p.getRegionParcArriv();
			poiList = new ArrayList<Favoris>();
			// The same Select builder serves both queries; dated links come first, ordered by the
			// date_fav column, then the undated ones are appended to that list.
			list_id_Fav_in_parc_date = select
					.from(Parcours_favoris.class)
					.where("idparcours like?", id)
					.where("date_fav IS NOT NULL").orderBy("date_fav").execute();
			list_id_Fav_in_parc = select.from(Parcours_favoris.class)
					.where("idparcours like?", id)
					.where("date_fav IS NULL").execute();
			list_id_Fav_in_parc_date.addAll(list_id_Fav_in_parc);
			// Fetches the Favoris row whose idpoi equals each link's favourite id, keeping poiList
			// aligned with the link list.
			for (int i = 0; i < list_id_Fav_in_parc_date.size(); i++) {
				poiList.add(select
						.all()
						.from(Favoris.class)
						.where("idpoi like?",
								list_id_Fav_in_parc_date.get(i).getIdFav())
						.executeSingle());
			}
			List_poi_parc_saved_adapter adapter = new List_poi_parc_saved_adapter(
					CreateParcoursActivity.this, poiList);
			favoris_list.setAdapter(adapter);

		} else {
			// Create mode lists the shared selection as it is; the add button is hidden since it
			// only adds places to a trip already saved.
			List_poi_parc_adapter adapter = new List_poi_parc_adapter(
					CreateParcoursActivity.this, MonParcoursActivity.fav_parc_list);
			favoris_list.setAdapter(adapter);
			add_poi_to_parc.setVisibility(View.GONE);
			findViewById(R.id.txt_plus_parc).setVisibility(View.GONE);
		}
		// Called after updateParc is known, because the action bar shows its map button only in
		// edit mode.
		initActionBar();

		/*
		 * ajout de favoris au parcours deja enregistre
		 */
		add_poi_to_parc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only when the shared selection is empty is it rebuilt from this trip, so
				// MonParcoursActivity opens with the trip's places; a non-empty selection is kept
				// as it stands.
				if (MonParcoursActivity.fav_parc_list.size() == 0) {
					MonParcoursActivity.fav_parc_list = new ArrayList<HashMap<String, String>>();
					poiDateList = new ArrayList<HashMap<String, String>>();
					MonParcoursActivity.nbrParcours.setText("0");
					for (int i = 0; i < poiList.size(); i++) {
						HashMap<String, String> item = new HashMap<String, String>();
						// Saved places are entered as type "fav", which the item click handler
						// later resolves through Favoris.fav_by_id.
						item.put("type", "fav");
						item.put("id", poiList.get(i).getIdPOI() + "");
						MonParcoursActivity.fav_parc_list.add(item);

						// Looks up this trip's link row for the place; only a link with a date
						// produces a poiDateList entry, so dates survive the edit.
						Parcours_favoris id_Fav_in_parc = (Parcours_favoris) new Select()
								.from(Parcours_favoris.class)
								.where("idparcours like?", id)
								.and("idfav like ?", poiList.get(i).getIdPOI())
								.executeSingle();
						if (id_Fav_in_parc.getDateFav() != null) {

							HashMap<String, String> date = new HashMap<String, String>();
							date.put("id", id_Fav_in_parc.getIdFav());
							date.put("date", id_Fav_in_parc.getDateFav());

							poiDateList.add(date);
						}

					}
				}
				Intent intent = new Intent(CreateParcoursActivity.this,
						MonParcoursActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);

			}
		});

		favoris_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {

				POI2 poi = null;
				String color = null;

				// Chooses the list that matches what the adapter shows: fav_parc_list in create
				// mode or after the places were edited, poiList otherwise; for example, in edit
				// mode with updatePoi false, position 2 reads poiList.get(2).
				if (!updateParc || updatePoi) {
					HashMap<String, String> rr = MonParcoursActivity.fav_parc_list
							.get(position);

					// A "poi" entry is resolved by scanning poi_fav_parc_list for a matching id;
					// the loop does not break, so the last match wins, and poi stays null if none
					// matches.
					if (rr.get("type").equals("poi")) {
						for (int i = 0; i < MonParcoursActivity.poi_fav_parc_list.size(); i++) {
							POI2 item = MonParcoursActivity.poi_fav_parc_list.get(i);
							if (item.getIdPoi() == Integer.parseInt(rr.get("id"))) {
								poi = item;
								color = item.getColor();
							}
						}
					} else if (rr.get("type").equals("fav")) {

						// A "fav" entry is rebuilt as a POI2 from its stored Favoris row, plus its
						// pictures and promotion.
						Favoris fav = Favoris.fav_by_id(Integer.parseInt(rr
								.get("id")));

						List<Pictures> pics = Pictures
								.getPic(fav.getIdPOI());
						Promotion promo = null;
						// Any failure while loading the promotion is swallowed and leaves promo
						// null.
						try {
							promo = new Select().all()
									.from(Promotion.class)
									.where("id like ?", fav.getIdPromo())
									.executeSingle();
						} catch (Exception e) {

						}
						poi = new POI2(fav.getIdPOI(),
								fav.getNamePoiFav(), fav.getRegionPoiFav(),
								fav.getTypePoiFav(),
								fav.getLongitudePoiFav(),
								fav.getLatitudePoiFav(),
								fav.getSiteWebPoi(), fav.getTelPoi(),
								fav.getAdresseFav(), fav.getMailPoi(),
								fav.getDescPoi(), fav.getRubrique_id(),
								fav.getSubRbrique_id(), pics,
								fav.getRatingPoi(), fav.getRatingTotal());
						poi.setPromo(promo);
						color = fav.getColorPoiFav();

					}
				} else {
					/*
					 * recuperer le poi via createparc
					 */

					Favoris rr = poiList.get(position);
					List<Pictures> pics = Pictures
							.getPic(rr.getIdPOI());
					Promotion promo = null;
					try {
						promo = new Select().all()
								.from(Promotion.class)
								.where("id like ?", rr.getIdPromo())
								.executeSingle();
					} catch (Exception e) {

					}

					poi = new POI2(rr.getIdPOI(), rr.getNamePoiFav(),
							rr.getRegionPoiFav(), rr.getTypePoiFav(),
							rr.getLongitudePoiFav(),
							rr.getLatitudePoiFav(), rr.getSiteWebPoi(),
							rr.getTelPoi(), rr.getAdresseFav(),
							rr.getMailPoi(), rr.getDescPoi(),
							rr.getRubrique_id(), rr.getSubRbrique_id(),
							pics, rr.getRatingPoi(),
							rr.getRatingTotal());
					poi.setPromo(promo);
					color = rr.getColorPoiFav();

				}
				// Opens the detail screen with the rebuilt place and its colour code.
				Intent intent = new Intent(CreateParcoursActivity.this,
						POIItemActivity2.class);
				intent.putExtra("poi", poi);
				intent.putExtra("code_couleur", color);
				startActivity(intent);
			}

		});

		calendar = Calendar.getInstance();

		name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit is copied to the static mirror so onStart can restore the typed name.
				namesaved = s.toString();
			}

		});

		// Prefers a master.json in the app's internal files directory and falls back to the copy
		// bundled in the assets.
		File file = new File(getFilesDir(), "master.json");
		if (!file.exists())
			localConfig = Utils.parseJsonFileLocalConfig(Utils
					.readJsonFileAssestsConfig(getAssets(), "master.json"));
		else
			localConfig = Utils.parseJsonFileLocalConfig(Utils
					.readJsonConfig(file));

		ArrayList<Region_nv> regions = localConfig.getRegions();

		// Must come after localConfig is set, as the language lookup reads its language list.
		int idLng = getIdUserLanguage(getApplicationContext());

		final List<String> regionName = new ArrayList<String>();

		// For each region, adds every description title in the user's language; a region with no
		// such description adds nothing and one with several adds several, so positions in
		// regionName need not match region indices.
		for (int i = 0; i < regions.size(); i++) {

			List<Description> descriptions = regions.get(i).getDescriptions();

			for (int j = 0; j < descriptions.size(); j++) {

				if (descriptions.get(j).getId_lang() == idLng) {
					regionName.add(descriptions.get(j).getTitle());
				}
			}

		}

		// Builds a single-choice list of region names, pre-checking the departure region already
		// chosen.
		dialogListRegionD = new DialogFragment() {

			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				super.onCreateView(inflater, container, savedInstanceState);

				final View view = inflater.inflate(R.layout.dialog_list_region,
						container, false);
				// Requested inside onCreateView, before the dialog receives its content view, as
				// requestFeature requires.
				getDialog().getWindow().requestFeature(
						Window.FEATURE_NO_TITLE);

				final ListView list = (ListView) view.findViewById(R.id.list);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.list_region,
						regionName);

				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setAdapter(adapter);
				if (regionDsaved != null)
					list.setItemChecked(regionName.indexOf(regionDsaved), true);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long rowId) {
						// Picking the region already shown only closes the dialog; a different one
						// updates the field, its mirror and, in edit mode, the modified flag.
						if (!regionD.getText().toString().equals(regionName.get(position))) {

							regionD.setText(regionName.get(position));
							regionDsaved = regionName.get(position);
							if (updateParc)
								modif = true;
						}
						dialogListRegionD.dismiss();
					}

				});

				// A long press only marks the row as checked and returns false, leaving the event
				// unconsumed.
				list.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, final int position, long rowId) {
						list.setItemChecked(position, true);
						return false;
					}
				});

				return view;
			}
		};
		// Opens the list on ACTION_DOWN and returns false, so the EditText still handles the
		// touch.
		regionD.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogListRegionD.show(getSupportFragmentManager(), "rd");
				}
				return false;
			}
		});
		// Same list as above for the arrival region, pre-checking reginFsaved.
		dialogListRegionF = new DialogFragment() {

			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {
				super.onCreateView(inflater, container, savedInstanceState);

				final View view = inflater.inflate(R.layout.dialog_list_region,
						container, false);
				getDialog().getWindow().requestFeature(
						Window.FEATURE_NO_TITLE);

				final ListView list = (ListView) view.findViewById(R.id.list);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.list_region,
						regionName);

				list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				list.setAdapter(adapter);
				if (reginFsaved != null)
					list.setItemChecked(regionName.indexOf(reginFsaved), true);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long rowId) {

						if (!reginF.getText().toString().equals(regionName.get(position))) {
							reginF.setText(regionName.get(position));
							reginFsaved = regionName.get(position);
							if (updateParc)
								modif = true;
						}
						dialogListRegionF.dismiss();
					}

				});

				list.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View itemView, final int position, long rowId) {
						list.setItemChecked(position, true);
						return false;
					}
				});

				return view;
			}

		};
		reginF.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogListRegionF.show(getSupportFragmentManager(), "rd");
				}
				return false;
			}
		});
		// Calendar.MONTH is zero-based while Caldroid takes months from 1, hence the +1: in March
		// the month is 2 and Caldroid receives 3.
		final CaldroidFragment dialogCaldroidFragmentD = CaldroidFragment
				.newInstance("Select a date", calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.YEAR));
		// In edit mode the stored date, in day-month-year form, is parsed and shown as
		// highlighted; a parse failure keeps the default highlight.
		if (dateDsaved != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
					java.util.Locale.ENGLISH);
			Date date;
			try {
				date = sdf.parse(dateDsaved);
				dialogCaldroidFragmentD.today = date;
				dialogCaldroidFragmentD.refreshView();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}
		// A tap only highlights the day and records it in dateS; the field changes only when
		// Valider is pressed.
		dialogCaldroidFragmentD.setCaldroidListener(new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				dialogCaldroidFragmentD.today = date;
				dialogCaldroidFragmentD.refreshView();
				dateS = date;
			}
		});
		dateD.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Each dialog embeds the same Caldroid instance through its child fragment
					// manager.
					dialogFragmentD = new DialogFragment() {

						@Override
						public View onCreateView(LayoutInflater inflater,
								ViewGroup container, Bundle savedInstanceState) {
							super.onCreateView(inflater, container,
									savedInstanceState);

							View view = inflater.inflate(R.layout.calendar,
									container, false);
							getChildFragmentManager().beginTransaction()
									.add(R.id.calendar1, dialogCaldroidFragmentD)
									.commit();
							getDialog().getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							// The departure date cannot be earlier than the moment onCreate
							// captured in calendar.
							dialogCaldroidFragmentD
									.setMinDate(calendar.getTime());

							Button valider = (Button) view
									.findViewById(R.id.save);
							valider.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									// With no day tapped, the capture time is used; the chosen
									// date is formatted as two-digit day, two-digit month,
									// four-digit year, and only a value that differs from the
									// field marks the trip modified.
									if (dateS == null)
										dateS = calendar.getTime();
									String dateSS = (String) DateFormat.format(
											"dd-MM-yyyy", dateS);
									if (!dateD.getText().toString().equals(dateSS)) {
										dateD.setText(dateSS);
										dateDsaved = dateD.getText().toString();
										if (updateParc)
											modif = true;
									}
									dialogFragmentD.dismiss();

								}
							});
							Button annuler = (Button) view
									.findViewById(R.id.cancel);
							// Cancel closes the dialog and moves the highlight back to the date in
							// the field; an empty or unparseable field sets the highlight to the
							// capture time.
							annuler.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogFragmentD.dismiss();

									SimpleDateFormat sdf = new SimpleDateFormat(
											"dd-MM-yyyy",
											java.util.Locale.ENGLISH);
									Date date;
									try {
										date = sdf.parse(dateD.getText()
												.toString());
										dialogCaldroidFragmentD.today = date;

									} catch (ParseException e) {

										e.printStackTrace();
										dialogCaldroidFragmentD.today = calendar
												.getTime();
									}
								}
							});

							return view;
						}
					};
					dialogFragmentD.show(getSupportFragmentManager(), "dd");
				}
				return false;
			}
		});
		// Arrival-date calendar, set up exactly like the departure one.
		final CaldroidFragment dialogCaldroidFragmentF = CaldroidFragment
				.newInstance("Select a date", calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.YEAR));
		if (dateFsaved != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy",
					java.util.Locale.ENGLISH);
			Date date;
			try {
				date = sdf.parse(dateFsaved);
				dialogCaldroidFragmentF.today = date;
				dialogCaldroidFragmentF.refreshView();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}

		}
		dialogCaldroidFragmentF.setCaldroidListener(new CaldroidListener() {

			@Override
			public void onSelectDate(Date date, View view) {
				dialogCaldroidFragmentF.today = date;
				dialogCaldroidFragmentF.refreshView();
				dateS = date;
			}
		});
		dateF.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dialogFragmentF = new DialogFragment() {

						@Override
						public View onCreateView(LayoutInflater inflater,
								ViewGroup container, Bundle savedInstanceState) {
							super.onCreateView(inflater, container,
									savedInstanceState);

							View view = inflater.inflate(R.layout.calendar,
									container, false);
							getChildFragmentManager().beginTransaction()
									.add(R.id.calendar1, dialogCaldroidFragmentF)
									.commit();
							getDialog().getWindow().requestFeature(
									Window.FEATURE_NO_TITLE);
							// The arrival date cannot precede the chosen departure date; with no
							// departure date the parse throws, and the capture time becomes the
							// minimum instead.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd-MM-yyyy", java.util.Locale.ENGLISH);
							try {
								dialogCaldroidFragmentF.setMinDate(sdf
										.parse(dateDsaved));
							} catch (Exception e) {
								e.printStackTrace();
								dialogCaldroidFragmentF.setMinDate(calendar
										.getTime());
							}
							Button valider = (Button) view
									.findViewById(R.id.save);
							valider.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (dateS == null)
										dateS = calendar.getTime();
									String dateSS = (String) DateFormat.format(
											"dd-MM-yyyy", dateS);
									if (!dateF.getText().toString().equals(dateSS)) {
										dateF.setText(dateSS);
										dateFsaved = dateF
												.getText().toString();
										if (updateParc)
											modif = true;
									}
									dialogFragmentF.dismiss();

								}
							});
							Button annuler = (Button) view
									.findViewById(R.id.cancel);
							annuler.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogFragmentF.dismiss();

									SimpleDateFormat sdf = new SimpleDateFormat(
											"dd-MM-yyyy",
											java.util.Locale.ENGLISH);
									try {
										dialogCaldroidFragmentF.today = sdf
												.parse(dateF.getText().toString());

									} catch (ParseException e) {

										e.printStackTrace();
										dialogCaldroidFragmentF.today = calendar
												.getTime();
									}
								}
							});

							return view;
						}
					};
					dialogFragmentF.show(getSupportFragmentManager(), "ff");
				}
				return false;
			}
		});

		// save button action
		findViewById(R.id.save_p).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving runs in the background task, which shows a progress dialog first and
				// finishes the screen at the end.
				new saveParcours().execute();

			}
		});

		// cancel button action
		findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In edit mode the screen closes at once only when no region or date changed and
				// the name equals the stored one; create mode always asks for confirmation.
				if (updateParc) {

					parcours parc = new Select().from(parcours.class)
							.where("id like?", id).executeSingle();
					if (!modif
							&& name.getText().toString()
							.equals(parc.getNameParc())) {
						MonParcoursActivity.fav_parc_list = new ArrayList<HashMap<String, String>>();
						MonParcoursActivity.poi_fav_parc_list = new ArrayList<POI2>();
						MonParcoursActivity.nbrParcours.setText("0");
						CreateParcoursActivity.initCreateParcours();
						finish();
					} else {
						showalertQuit();
					}

				} else {
					showalertQuit();
				}

			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// After MonParcoursActivity has changed the places, the list is rebound to the shared
		// selection; the loop only logs each id.
		if (updatePoi) {

			for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {
				Log.e("MonParcoursActivity.fav_parc_list", i + " "
						+ MonParcoursActivity.fav_parc_list.get(i).get("id"));
			}

			List_poi_parc_adapter adapter = new List_poi_parc_adapter(
					CreateParcoursActivity.this, MonParcoursActivity.fav_parc_list);
			favoris_list.setAdapter(adapter);

		}

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Puts the non-null mirrors back into the views each time the screen becomes visible.
		if (namesaved != null)
			name.setText(namesaved);
		if (dateDsaved != null)
			dateD.setText(dateDsaved);
		if (dateFsaved != null)
			dateF.setText(dateFsaved);
		if (regionDsaved != null)
			regionD.setText(regionDsaved);
		if (reginFsaved != null)
			reginF.setText(reginFsaved);
	}

	/**
	 * load action bar and populate it
	 */
	private void initActionBar() {
		// Replaces the default bar with a custom view whose back button goes through
		// onBackPressed, so it follows the same exit rules.
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custum_action_bar_create_parcours, null);
		TextView mTitleActionBar = (TextView) mCustomView
				.findViewById(R.id.title_action_bar);
		Utils.changeFont(getAssets(), mTitleActionBar);
		mTitleActionBar.setText(getResources().getString(R.string.my_parcours));

		RelativeLayout mlayout = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		mlayout.setBackgroundResource(R.color.colorTextFav);

		ImageButton btnActionBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_bar_back);
		btnActionBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();

			}
		});
		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
		ImageButton btnMap = (ImageButton) mCustomView
				.findViewById(R.id.btn_map);
		// The map button is shown and wired only when editing a saved trip.
		if (!updateParc) {
			btnMap.setVisibility(View.INVISIBLE);
		} else {
			btnMap.setVisibility(View.VISIBLE);
			mCustomView.findViewById(R.id.txt_btn_map).setVisibility(View.VISIBLE);
			btnMap.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(CreateParcoursActivity.this,
							MapParcoursActivity.class);
					startActivity(i);
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// Edit mode follows the same test as the cancel button; create mode falls through to the
		// default back handling, with no confirmation and no reset.
		if (updateParc) {

			parcours parc = new Select().from(parcours.class)
					.where("id like?", id).executeSingle();
			if (!modif
					&& name.getText().toString().equals(parc.getNameParc())) {
				MonParcoursActivity.fav_parc_list = new ArrayList<HashMap<String, String>>();
				MonParcoursActivity.poi_fav_parc_list = new ArrayList<POI2>();
				MonParcoursActivity.nbrParcours.setText("0");
				initCreateParcours();
				finish();
			} else {
				showalertQuit();
			}

		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Asks whether to leave without saving; Oui empties the shared lists and mirrors and finishes,
	 * Non only closes the dialog.
	 */
	public void showalertQuit() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				CreateParcoursActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView = inflater.inflate(R.layout.dialog_confirmation, null);
		alertDialogBuilder.setView(convertView);

		TextView title = new TextView(CreateParcoursActivity.this);
		// You Can Customise your Title here
		title.setText(getResources().getString(R.string.txt_quitter));
		title.setBackgroundResource(R.color.colorTextFav);
		title.setPadding(20, 20, 20, 20);
		title.setGravity(Gravity.CENTER);
		title.setTextColor(Color.WHITE);
		title.setTextSize(20);
		Utils.changeFont(getAssets(), title);
		alertDialogBuilder.setCustomTitle(title);
		TextView text = (TextView) convertView.findViewById(R.id.textmsg2);

		text.setText(getResources().getString(R.string.quit_without_save_parcours));

		Utils.changeFont(getAssets(), text);
		text.setTextSize(18);
		// 20 dp of padding above and below, converted to pixels: at density 2.0 each side gets 40
		// px.
		int pading_top = 20, pading_btm = 20;
		DisplayMetrics dmm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dmm);
		float density = dmm.density;
		int top = (int) (pading_top * density);
		int btm = (int) (pading_btm * density);
		text.setPadding(0, top, 0, btm);
		text.setGravity(Gravity.CENTER);

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_oui),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						MonParcoursActivity.fav_parc_list = new ArrayList<HashMap<String, String>>();
						MonParcoursActivity.poi_fav_parc_list = new ArrayList<POI2>();
						MonParcoursActivity.nbrParcours.setText("0");
						initCreateParcours();
						finish();
					}
				});

		alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_non),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alert = alertDialogBuilder.create();
		// Window attributes are copied, changed and applied before the dialog is shown.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alert.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER;
		alert.getWindow().setAttributes(lp);
		alert.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		alert.getWindow().getAttributes().gravity = Gravity.CENTER;

		// show it
		alert.show();
		// The title divider is looked up by its resource name at runtime and given the screen
		// colour.
		int dividerId = alert.getContext().getResources()
				.getIdentifier("android:id/titleDivider", null, null);
		View divider = alert.findViewById(dividerId);
		divider.setBackgroundColor(getResources().getColor(
				R.color.colorTextFav));

	}

	/**
	 * Background save; onPreExecute shows the progress dialog, doInBackground writes the database,
	 * and onPostExecute hides it, resets the shared state and closes the screen.
	 */
	private class saveParcours extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			// Create mode: store places first, then the trip row, then one link row per place.
			if (!updateParc) {

				for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {

					HashMap<String, String> item = MonParcoursActivity.fav_parc_list
							.get(i);

					// A "poi" entry with no Favoris row yet is copied from its matching POI2 in
					// poi_fav_parc_list; the trouve flag stops the scan at the first match.
					if (item.get("type").equals("poi")
							&& Favoris.fav_by_id(Integer.parseInt(item
									.get("id"))) == null) {

						Boolean trouve = false;
						for (int j = 0; !trouve
								&& j < MonParcoursActivity.poi_fav_parc_list.size(); j++) {
							POI2 p = MonParcoursActivity.poi_fav_parc_list.get(j);
							if (p.getIdPoi() == Integer.parseInt(item.get("id"))) {
								trouve = true;
								Favoris fav = new Favoris();
								fav.setIdPOI(p.getIdPoi());
								fav.setNamePoiFav(p.getNamePoi());
								fav.setRegionPoiFav(p.getRegionPoi());
								fav.setTypePoiFav(p.getTypePoi());
								fav.setLatitudePoiFav(p.getLatitudePoi());
								fav.setLongitudePoiFav(p.getLongitudePoi());
								fav.setColorPoiFav(p.getColor());
								fav.setAdresseFav(p.getAdressePoi());
								fav.setSiteWebPoi(p.getSiteWebPoi());
								fav.setTelPoi(p.getTelPoi());
								fav.setMailPoi(p.getMailPoi());
								fav.setDescPoi(p.getDescPoi());
								// The promotion is saved first so its id can be stored; when there
								// is no promotion the NullPointerException is swallowed and no
								// promo id is set.
								try {
									p.getPromo().save();
									fav.setIdPromo(p.getPromo().getId());
								} catch (NullPointerException e) {
								}
								fav.setRubrique_id(p.getRubrique_id());
								fav.setSubRbrique_id(p.getSubRbrique_id());
								fav.setRatingPoi(p.getRatingPoi());
								fav.setRatingTotal(p.getRatingTotal());
								fav.setType("poi");
								fav.save();


								// Each picture of the place is stored as a new Pictures row.
								for (int k = 0; k < p.getPictures().size(); k++) {

									Pictures pic = new Pictures();
									pic.setIdPoi(p.getPictures().get(k).getIdPoi());
									pic.setImage(p.getPictures().get(k).getImage());
									pic.setPramaryImg(p.getPictures().get(k).isPramaryImg());
									pic.save();
								}

							}
						}
					}
				}

				// The cover comes from the first place in the selection: its first picture marked
				// primary, for example b when the pictures are [a, b(primary)].
				String first_poi = MonParcoursActivity.fav_parc_list.get(0).get("id");

				int f = 0;
				for (f = 0; f < Pictures.getPic(Integer.parseInt(first_poi))
						.size(); f++) {

					if (Pictures
							.getPic(Integer.parseInt(first_poi)).get(f)
							.isPramaryImg()) {

						image = Pictures.getPic(
								Integer.parseInt(first_poi)).get(f).getImage();
						break;
					}

				}
				// If the loop ended without a break, no picture is marked primary and the first
				// picture is used. If that POI has no pictures at all, the trip has no cover image.
				if (f == Pictures.getPic(Integer.parseInt(first_poi)).size() && f > 0)
					image = Pictures
							.getPic(Integer.parseInt(first_poi)).get(0)
							.getImage();

				String nameS;
				// An empty name is replaced by the default trip name string.
				if (name.getText().toString().length() == 0) {
					nameS = getResources().getString(R.string.new_parcours);
				} else {
					nameS = name.getText().toString();
				}
				parcours p = new parcours(nameS, reginF.getText()
						.toString(), regionD.getText().toString(),
						dateD.getText().toString(), dateF.getText()
						.toString(), image);
				p.save();
				// The new row's id becomes the idparcours of every link row below.
				Long last = p.getId();
				for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {
					HashMap<String, String> item = MonParcoursActivity.fav_parc_list
							.get(i);
					// The constructor saves the link row; it is saved again with its date when
					// its id has an entry in poiDateList.
					Parcours_favoris pf = new Parcours_favoris(last.toString(),
							item.get("id"));

					// The date of every poiDateList entry whose id matches this link's favourite
					// id is set on the link, which is then saved.
					for (int j = 0; j < poiDateList.size(); j++) {
						HashMap<String, String> item_date_poi = poiDateList
								.get(j);
						if (item_date_poi.get("id").equals(
								pf.getIdFav())) {
							pf.setDateFav(item_date_poi.get("date"));
							pf.save();
							if (item_date_poi.containsKey("time")) {
								pf.save();
							}
						}

					}
				}
				return "Executed";
			} else {

				// Edit mode: the stored row is reloaded and overwritten with the current form
				// values.
				parcours parc = new Select().from(parcours.class)
						.where("id like?", id).executeSingle();
				if (name.getText().toString().length() == 0) {
					parc.setNameParc(getResources().getString(R.string.new_parcours));
				} else {
					parc.setNameParc(name.getText().toString());
				}
				parc.setDateParcArriv(dateF.getText().toString());
				parc.setDateParcDepart(dateD.getText().toString());
				parc.setRegionParcArriv(reginF.getText().toString());
				parc.setRegionParcDepart(regionD.getText().toString());
				parc.save();

				// Only when the places were edited are the links rebuilt: all old links are
				// deleted, missing Favoris rows are created, then new links are written; otherwise
				// only the trip's own fields change.
				if (updatePoi) {
					List<Parcours_favoris> list_id_Fav_in_parc = new Select()
							.from(Parcours_favoris.class)
							.where("idparcours like?", id).execute();

					for (Parcours_favoris parcours_favoris : list_id_Fav_in_parc) {
						parcours_favoris.delete();
					}
					for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {

						HashMap<String, String> item = MonParcoursActivity.fav_parc_list
								.get(i);
						// Same copy as in create mode: a "poi" entry with no Favoris row is stored
						// from its matching POI2, with its promotion and pictures.
						if (item.get("type").equals("poi")) {
							Favoris f = Favoris.fav_by_id(Integer
									.parseInt(item.get("id")));
							if (f == null) {
								Boolean trouve = false;
								for (int j = 0; !trouve
										&& j < MonParcoursActivity.poi_fav_parc_list
										.size(); j++) {
									POI2 p = MonParcoursActivity.poi_fav_parc_list
											.get(j);
									if (p.getIdPoi() == Integer.parseInt(item
											.get("id"))) {
										trouve = true;

										Favoris fav = new Favoris();
										fav.setIdPOI(p.getIdPoi());
										fav.setNamePoiFav(p.getNamePoi());
										fav.setRegionPoiFav(p.getRegionPoi());
										fav.setTypePoiFav(p.getTypePoi());
										fav.setLatitudePoiFav(p.getLatitudePoi());
										fav.setLongitudePoiFav(p
												.getLongitudePoi());
										fav.setColorPoiFav(p.getColor());
										fav.setAdresseFav(p.getAdressePoi());
										fav.setSiteWebPoi(p.getSiteWebPoi());
										fav.setTelPoi(p.getTelPoi());
										fav.setMailPoi(p.getMailPoi());
										fav.setDescPoi(p.getDescPoi());
										try {
											p.getPromo().save();
											fav.setIdPromo(p
													.getPromo().getId());
										} catch (NullPointerException e) {
										}
										fav.setRubrique_id(p.getRubrique_id());
										fav.setSubRbrique_id(p
												.getSubRbrique_id());
										fav.setRatingPoi(p.getRatingPoi());
										fav.setRatingTotal(p.getRatingTotal());
										fav.setType("poi");
										fav.save();


										for (int k = 0; k < p.getPictures()
												.size(); k++) {

											Pictures pic = new Pictures();
											pic.setIdPoi(p.getPictures().get(k)
													.getIdPoi());
											pic.setImage(p.getPictures().get(k)
													.getImage());
											pic.setPramaryImg(p.getPictures().get(k).isPramaryImg());
											pic.save();
										}

									}
								}
							}
						}
					}
					for (int i = 0; i < MonParcoursActivity.fav_parc_list.size(); i++) {
						HashMap<String, String> item = MonParcoursActivity.fav_parc_list
								.get(i);
						// Same rule as in create mode: the constructor saves the link, and a
						// matching poiDateList entry adds its date.
						Parcours_favoris pf = new Parcours_favoris(id + "",
								item.get("id"));

						for (int j = 0; j < poiDateList.size(); j++) {
							HashMap<String, String> item_date_poi = poiDateList
									.get(j);
							if (item_date_poi.get("id").equals(pf.getIdFav())) {
								pf.setDateFav(item_date_poi.get("date"));
								pf.save();

							}

						}
					}
				}

			}

			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			// Only a newly created trip opens the trip list; both modes then clear the shared
			// state and close this screen.
			if (!updateParc) {
				Intent intent = new Intent(CreateParcoursActivity.this,
						ParcoursActivity.class);
				startActivity(intent);
			}
			initCreateParcours();
			MonParcoursActivity.fav_parc_list = new ArrayList<HashMap<String, String>>();
			MonParcoursActivity.nbrParcours.setText("0");
			DialogGenerator.getInstance().hideProgressDialog();
			finish();
		}

		@Override
		protected void onPreExecute() {
			DialogGenerator.getInstance().showProgressDialog(
					CreateParcoursActivity.this,
					getResources().getColor(R.color.colorTextFav));
		}
	}

	/**
	 * Uses the device language unless the user changed it in the app, maps that code to a language
	 * id from localConfig, and stores both id and code back into the preferences.
	 */
	public int getIdUserLanguage(Context context) {
		AppPreferences appPrefs = new AppPreferences(context);
		String lang;

		if (!appPrefs.isLanguageChanged()) {
			lang = Locale.getDefault().getLanguage();
		} else {
			lang = appPrefs.getUser_code_lang();
		}

		boolean existe = false;
		int langueId = 0;
		for (int i = 0; i < localConfig.getLangues().size(); i++) {
			if (lang.equals(localConfig.getLangues().get(i).getCodelng())) {
				existe = true;
				langueId = localConfig.getLangues().get(i).getIdlng();
				break;
			}
		}

		// fall back to the default language id when the user's language is not configured
		if (!existe) {
			// A fixed id is used when the language code is not in the configuration.
			langueId = 14;
		}
		appPrefs.setUser_lang(langueId);
		appPrefs.setUser_code_lang(lang);
		return langueId;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context so the Calligraphy library applies its fonts to this screen.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
}
