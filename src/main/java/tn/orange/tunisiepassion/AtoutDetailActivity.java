/*
 * Fills a detail screen from three string extras. desc_atout is wrapped in a small HTML page that
 * uses a bundled font and a text direction chosen by the user's language, then loaded into a
 * WebView. title_atout goes into a TextView, and img_atout is looked up as a drawable resource
 * name. The action bar is replaced by a custom view whose back button leaves with a slide
 * animation.
 */
package tn.orange.tunisiepassion;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity shows the description of an atout of a region together
 * with the image associated with it.
 * */
public class AtoutDetailActivity extends Activity {
	String textTitleAtout;
	String textDescAtout;
	String imgLinkAtout;
	private ImageView imageAtout;
	private TextView txtTitleAtout;
	private WebView txtDescAtout;
	ActionBar actionBar;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atout_detail);
		initActionBar();

		// getExtras() must not be null here, so the launching intent has to carry at least one
		// extra.
		textDescAtout = getIntent().getExtras().getString("desc_atout");
		textTitleAtout = getIntent().getExtras().getString("title_atout");
		imgLinkAtout = getIntent().getExtras().getString("img_atout");
		imageAtout = (ImageView) findViewById(R.id.img_detail_atout);
		txtTitleAtout = (TextView) findViewById(R.id.txt_detail_atout_title);
		txtDescAtout = (WebView) findViewById(R.id.txt_detail_atout_desc);
		Utils.changeFont(getAssets(),txtTitleAtout);
		txtTitleAtout.setText(textTitleAtout);
		String direction;
		// Arabic gets right-to-left text here; every other language, including unknown ones, is
		// left-to-right.
		if (Utils.getUserLanguage(getApplicationContext()).equals("ar"))
			direction = "direction: rtl;";
		else
			direction = "direction: ltr;";
		// Header of the page: an @font-face rule points at the app's asset font, and the body
		// style puts the chosen direction before the colour, font and justified layout.
		String pish = "<html><head>"
				+ "<style type=\"text/css\">@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helvetica.ttf\")} body { "
				+ direction
				+ " color: #000000; font-family: MyFont; font-size: 18 ;text-align: justify;  margin:8; padding:8}</style></head>"
				+ "<body>";

		String pas = "</body></html>";
		// The description goes between header and footer without escaping, so any HTML markup in
		// it is rendered rather than shown as text.
		String descHtml = pish + textDescAtout + pas;
		txtDescAtout.loadDataWithBaseURL(null, descHtml, "text/html", "UTF-8",
				null);
		// Resolves the drawable by its name within this package. getIdentifier gives 0 when no
		// drawable has that name.
		int resID = getResources().getIdentifier(imgLinkAtout, "drawable",
				getPackageName());
		imageAtout.setImageResource(resID);

	}

	/**
	 * Hides the default home icon and title so only the inflated custom bar shows, with the
	 * decouvrir title and colour.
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

		mTitleActionBar.setText(getString(R.string.txt_home_decouvrir));
		RelativeLayout rlActionBar = (RelativeLayout) mCustomView
				.findViewById(R.id.layout_action_bar);
		rlActionBar.setBackgroundColor(getResources().getColor(
				R.color.actionbar_decouvrir));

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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide animation is applied after super.onBackPressed has finished the activity.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
