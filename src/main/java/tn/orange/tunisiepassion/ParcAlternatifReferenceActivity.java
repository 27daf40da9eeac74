/*
 * Shows a list of references loaded with Volley. The request URL ends with the user's language id,
 * and each JSON object's image, name and description becomes a reference entity shown through
 * ItemRefernceParcAlternatif. The progress bar is shown for each fetch and hidden on any outcome.
 * Timeout and no-connection errors show the problem panel, and tapping the panel hides it and
 * fetches again. An empty reply shows a no-data panel and disables that tap.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.orange.tunisiepassion.adapters.ItemRefernceParcAlternatif;
import tn.orange.tunisiepassion.entities.reference;
import tn.orange.tunisiepassion.utils.AppController;
import tn.orange.tunisiepassion.utils.AppPreferences;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * References of the alternative routes: image, name and description of each.
 */
public class ParcAlternatifReferenceActivity extends Activity {

	private ListView listview;
	private LinearLayout llProblem;
	private View progressBar;
	private ImageView imgProblem;
	private TextView txtProblem;
	/**
	 * Tag attached to each request added to AppController's queue.
	 */
	private String tag_json_arry = "jarray_req";
	ActionBar actionBar;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parc_alternatif_reference);
		initActionBar();

		listview = (ListView) findViewById(R.id.listview);
		llProblem = (LinearLayout) findViewById(R.id.ll_poi_problem);
		imgProblem = (ImageView) findViewById(R.id.view_poi_problem);
		txtProblem = (TextView) findViewById(R.id.txt_poi_problem);
		progressBar = findViewById(R.id.progress_bar_loading);
		llProblem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideProblem();
			}
		});
		// Also called again from hideProblem each time the user retries.
		getList();
	}

	private void getList() {
		progressBar.setVisibility(View.VISIBLE);
		// The language id is appended as the last path segment.
		String url = "http://api.example/api/getReferences/" + new AppPreferences(this).getUser_lang();
		JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) {
						ArrayList<reference> references = new ArrayList<reference>();

						// The panel is shown and tapping is disabled, so no refetch happens. An
						// empty adapter is still set below.
						if (response.length() == 0) {
							showProblem(getString(R.string.no_information), R.drawable.img_no_data);
							llProblem.setEnabled(false);
						}
						for (int i = 0; i < response.length(); i++) {
							// Each object is parsed on its own, so a malformed entry is skipped
							// and the others keep their order.
							try {
								JSONObject obj = response.getJSONObject(i);
								reference ref = new reference();
								ref.setImage(obj.getString("image"));
								ref.setName(obj.getString("name"));
								ref.setDescri(obj.getString("description"));
								references.add(ref);

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						progressBar.setVisibility(View.GONE);
						ItemRefernceParcAlternatif adapter = new ItemRefernceParcAlternatif(ParcAlternatifReferenceActivity.this, references);
						listview.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						// Only these two error types show the panel. Any other error just hides
						// the progress bar and leaves the screen as it was.
						if (error instanceof TimeoutError) {
							showProblem(getString(R.string.msg_poi_time_out), R.drawable.img_time_out);
						}
						if (error instanceof NoConnectionError) {
							showProblem(getString(R.string.msg_poi_retry), R.drawable.img_no_connection);
						}

					}
				});
		AppController.getInstance().addToRequestQueue(jsonArrayReq,
				tag_json_arry);
	}

	public void initActionBar() {
		actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.custom_action_bar_no_option, null);

		TextView mTitleActionBar = (TextView) mCustomView
				.findViewById(R.id.title_action_bar);
		// The title comes from resources, not from the reply.
		mTitleActionBar.setText(getResources().getString(R.string.txt_references));

		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		rlActionBar.setBackgroundColor(getResources().getColor(
				R.color.colorBackParcAlternatif));
		ImageButton btnActionBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_action_bar_back);

		btnActionBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Unlike hideProblem, this always switches views.
	 */
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);
		llProblem.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void hideProblem() {
		// Refetches only when the list is hidden, that is, while the panel is showing.
		if (listview.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			getList();
		}
	}
}
