/*
 * Shows an airline information screen built from a serialized Compagnie passed as "infosC". It
 * shows the title of the Compagnie's description. Unless its image field is the literal text
 * "null", it loads the header image from URL_IMG plus that name with Universal Image Loader. Each
 * entry of its companies list is copied into an AeroCompany for AeroAdapter. Tapping a row opens
 * WebSiteActivity with that row's URL.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tn.orange.tunisiepassion.adapters.AeroAdapter;
import tn.orange.tunisiepassion.entities.AeroCompany;
import tn.orange.tunisiepassion.entities.Compagnie;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CampanieAeroActivity extends Activity {
	
	private ImageView imagePrincipal;
	private TextView titlePrincipal;
	private ImageView btnBack;
	/**
	 * Prefix joined with the image name from the Compagnie to form the header image URL.
	 */
	public static String URL_IMG = "http://travelguide.example/uploads/info/";
	ActionBar  actionBar;
	private DisplayImageOptions options;
	private Compagnie infoSC;
	List<AeroCompany> companies;
	ListView listCompanies;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_companies_aero);
		// One placeholder drawable covers loading, an empty URI and failure. Images are cached in
		// memory and on disk, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.img_loading_img)
		.showImageForEmptyUri(R.drawable.img_loading_img)
		.showImageOnFail(R.drawable.img_loading_img).cacheInMemory(true)
		.cacheInMemory(true).considerExifParams(true).cacheOnDisc(true)
		.considerExifParams(true).build();
		// getSerializableExtra returns null when "infosC" is absent, and the title line below
		// would then throw.
		infoSC =(Compagnie )getIntent().getSerializableExtra("infosC");
		imagePrincipal=(ImageView) findViewById(R.id.img_principal_aero);
		titlePrincipal=(TextView) findViewById(R.id.txt_title_aero);
		btnBack = (ImageView) findViewById(R.id.btn_action_bar_back_aero);
		listCompanies=(ListView) findViewById(R.id.listview_aero);
		
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		titlePrincipal.setText(infoSC.getDescriptionCompanie().getTitle());
		// Compares against the string "null", not a null reference. When it matches, no load
		// starts and the layout's own header image stays.
		if(!(infoSC.getImage().equals("null")))
		ImageLoader.getInstance().displayImage(URL_IMG + infoSC.getImage(), imagePrincipal, options, null);
		companies=new ArrayList<AeroCompany>();
		// Companies are copied in order, so list position i is element i here and in the adapter.
		// The click handler relies on this.
		for(int i=0;i<infoSC.getCompagnies().size();i++)
		{
			AeroCompany campany=new AeroCompany();
			campany.setName(infoSC.getCompagnies().get(i).getTitre());
			campany.setUrl(infoSC.getCompagnies().get(i).getUrl());
			campany.setImage(infoSC.getCompagnies().get(i).getImage());
			companies.add(campany);
		}
		ListAdapter adapterList = new AeroAdapter(this,companies);	
		listCompanies.setAdapter(adapterList);
		listCompanies.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(CampanieAeroActivity.this, WebSiteActivity.class);
				// arg2 is the clicked row's position, used as an index into the same list the
				// adapter was built from.
				i.putExtra("Url",companies.get(arg2).getUrl());
				startActivity(i);
				
			}
		});
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Swaps the default exit transition for a slide to the right once the activity finishes.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
}
