/*
 * Requests a JSON array of boutiques from a fixed URL through the app's Volley queue. Each element
 * becomes a Boutique, and the results are listed with BoutiquesItem. A progress view shows while
 * the request runs. An empty array, a timeout or a missing connection shows a problem panel with a
 * message and image instead of the list. Tapping the panel retries through hideProblem, but the
 * empty-result case disables the panel, so a retry only follows network errors.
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

import tn.orange.tunisiepassion.adapters.BoutiquesItem;
import tn.orange.tunisiepassion.entities.Boutique;
import tn.orange.tunisiepassion.utils.AppController;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class BoutiqueActivity extends Activity {
	
	private ListView listview;
	private LinearLayout llProblem;
	private View progressBar;
	private ImageView imgProblem;
	private TextView txtProblem;
	/**
	 * Tag attached to the request when it is added to the shared queue.
	 */
	private String tag_json_arry = "jarray_req";
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_boutique);
		initActionBar();
		
		listview = (ListView)findViewById(R.id.listview);
		llProblem =(LinearLayout)findViewById(R.id.ll_poi_problem);
		imgProblem = (ImageView) findViewById(R.id.view_poi_problem);
		txtProblem = (TextView) findViewById(R.id.txt_poi_problem);
		progressBar = findViewById(R.id.progress_bar_loading);
		// Tapping the problem panel hides it and reloads the list, but only while the list is
		// hidden.
		llProblem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideProblem();
			}
		});
		getList();
	}
	private void getList()
	{
		progressBar.setVisibility(View.VISIBLE);
		String url="http://travelguide.example/api/getAllBoutique";
		JsonArrayRequest jsonArrayReq = new JsonArrayRequest(url,
				new Response.Listener<JSONArray>() {

					@Override
					public void onResponse(JSONArray response) { 
						ArrayList<Boutique> poit = new ArrayList<Boutique>();
						
						// An empty array shows the no-data panel and disables it, so tapping does
						// not refetch. The loop below then adds nothing.
						if(response.length()==0)
						{  showProblem(getString(R.string.no_information),R.drawable.img_no_data);	
						llProblem.setEnabled(false);
						}
						// Each element must have all six string keys. A missing key throws inside
						// the try, so that element is skipped while the others are still added.
						for (int i = 0; i < response.length(); i++) {
							Boutique poi = new Boutique();
							try {

								JSONObject obj = response.getJSONObject(i);
								String titre=obj.getString("titre");
								String tel=obj.getString("tel");
								String email= obj.getString("email");
								String adresse= obj.getString("adresse");
								String image= obj.getString("image");
								String website= obj.getString("website");		
								poi.setAdresse(adresse);
								poi.setImage(image);
								poi.setMail(email);
								poi.setName(titre);
								poi.setSite(website);
								poi.setTel(tel);
								poit.add(poi);

							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}
						progressBar.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						BoutiquesItem adapter = new BoutiquesItem(BoutiqueActivity.this, poit);

						listview.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						// Only timeouts and lost connections show a message. Any other VolleyError
						// just hides the progress view.
						if (error instanceof TimeoutError) {
							
								showProblem(getString(R.string.msg_poi_time_out),R.drawable.img_time_out);
							}
						if (error instanceof NoConnectionError) {
							
								showProblem(getString(R.string.msg_poi_retry),R.drawable.img_no_connection);
							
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
		mTitleActionBar.setText(getResources().getString(R.string.boutique));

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
	 * Declared after its first use, which Java allows for fields. initActionBar assigns it.
	 */
	ActionBar actionBar;
	/**
	 * The problem panel and the list are shown one at a time: showing the panel hides the list.
	 */
	private void showProblem(String message, int res) {
		imgProblem.setImageResource(res);
		txtProblem.setText(message);
		llProblem.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
	}

	private void hideProblem() {
		// The list being hidden means a problem is on screen. Other taps do nothing, so a request
		// starts only from that state.
		if (listview.getVisibility() == View.GONE) {
			llProblem.setVisibility(View.GONE);
			listview.setVisibility(View.VISIBLE);
			getList();
		}
	}
}
