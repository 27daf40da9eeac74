/*
 * Builds one welcome page per region. Each page shows the region's name and description in the
 * chosen language over a panning background read from the app's private files. Its buttons open
 * HomeActivity or ListParcAlternatifActivity with the region id. instantiateItem inflates
 * fragment_welcome_page, fills it, adds it to the ViewPager and returns the root view as the page
 * key; destroyItem removes that same view. The description is wrapped in an HTML page whose text
 * direction depends on the user's language, then loaded into a WebView with caching off.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import tn.orange.tunisiepassion.HomeActivity;
import tn.orange.tunisiepassion.ListParcAlternatifActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.entities.Description;
import tn.orange.tunisiepassion.entities.Region_nv;
import tn.orange.tunisiepassion.utils.Utils;
import tn.orange.tunisiepassion.views.PanningView;

public class WelcomePageAdapter extends PagerAdapter {

	Context context;
	LayoutInflater inflater;

	public static final String PREFS_NAME = "MyApp_Settings";

	float xCurrentPos, yCurrentPos;
	/**
	 * Kept as given; its size is the page count.
	 */
	List<Region_nv> regions;
	/**
	 * Language id matched against each Description's id_lang to pick the page's text.
	 */
	int idLangue;

	public static ImageLoader imageLoader;
	DisplayImageOptions options;
	int pos;

	public WelcomePageAdapter(Context context, List<Region_nv> regions, int idLangue) {
		this.context = context;
		this.regions = regions;
		this.idLangue = idLangue;

	}

	@Override
	public int getCount() {
		return regions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are keyed by their root view, and the cast expects fragment_welcome_page's root to
		// be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.fragment_welcome_page, container, false);

		Button btnCParti = (Button) itemView.findViewById(R.id.btn_welcome_cparti);
		Button btnParcAlternatif = (Button) itemView.findViewById(R.id.btn_welcome_carte_static);
		TextView txtNameRegion = (TextView) itemView.findViewById(R.id.txt_welcome_name_region);
		WebView txtDesc = (WebView) itemView.findViewById(R.id.txt_welcome_desc);

		Utils.changeFont(context.getAssets(), btnCParti);
		Utils.changeFont(context.getAssets(), txtNameRegion);

		String direction;
		// The language codes "ar" and "zh" make the body right-to-left; every other code gives
		// left-to-right.
		if (Utils.getUserLanguage(context).equals("ar") || Utils.getUserLanguage(context).equals("zh") ){
			direction="direction: rtl;";
		}
		else{
			direction="direction: ltr;";
		}

		// Both stay null when no description has idLangue.
		String regionName = null;
		String regionDesc = null;

        List<Description> descriptions = regions.get(position).getDescriptions();
        // The loop does not break, so if several descriptions share the language, the last one
        // wins.
        for (int j = 0; j < descriptions.size(); j++) {
            if (descriptions.get(j).getId_lang() == idLangue) {
                regionName = descriptions.get(j).getTitle();
                regionDesc = descriptions.get(j).getDescription();
            }
        }

		// The page template uses the bold font from the app's assets and white, justified,
		// shadowed text in the direction chosen above.
		String pish = "<html><head><style type=\"text/css\">" +
				"@font-face {font-family: MyFont; src: url(\"file:///android_asset/fonts/helveticabold.ttf\")} "
				+ "body { "+direction+" color: #fff ;font-family: MyFont; font-size: large;text-align: justify;text-shadow: 3px 2px 6px rgba(0, 0, 0, 0.52);}"
				+ "</style></head>" + "<body>";
		String pas = "</body></html>";
		String myHtmlString = pish + regionDesc + pas;

		// With caching off, the WebView keeps no stored copy of the page.
		txtDesc.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		txtDesc.loadDataWithBaseURL(null, myHtmlString, "text/html", "UTF-8", null);

		PanningView panningViewWelcome = (PanningView) itemView.findViewById(R.id.panning_view_welcome);

		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			// The region's image name is opened as a file in the app's private storage. If it is
			// missing or unreadable, the exception is printed and bitmap stays null.
			fis = context.openFileInput(regions.get(position).getImg());
			bitmap = BitmapFactory.decodeStream(fis);
			fis.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
		// Panning starts at once, whether or not a bitmap was read.
		panningViewWelcome.setImageBitmap(bitmap);
		panningViewWelcome.startPanning();

		// Transparent, so the panning image shows behind the description.
		txtDesc.setBackgroundColor(Color.TRANSPARENT);

		btnCParti.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons send the region id under "id_region" and cast the context to
				// Activity for the slide transition.
				Intent home = new Intent(context.getApplicationContext(), HomeActivity.class);
				home.putExtra("id_region", regions.get(position).getId());
				context.startActivity(home);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

			}
		});
		// these regions have no alternative route
		if (regions.get(position).getId() == 92 || regions.get(position).getId() == 96
				|| regions.get(position).getId() == 97  || regions.get(position).getId() == 86
				|| regions.get(position).getId() == 83  || regions.get(position).getId() == 95
				|| regions.get(position).getId() == 94  || regions.get(position).getId() == 88
				|| regions.get(position).getId() == 112    || regions.get(position).getId() == 104){
			// INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does
			// not shift.
			btnParcAlternatif.setVisibility(View.INVISIBLE);

		}else{
			btnParcAlternatif.setVisibility(View.VISIBLE);

		}

		btnParcAlternatif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent listParcours = new Intent(context.getApplicationContext(), ListParcAlternatifActivity.class);
				listParcours.putExtra("id_region", regions.get(position).getId());
				context.startActivity(listParcours);
				((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		txtNameRegion.setText(regionName);
		((ViewPager) container).addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}





	/**
	 * Limits v to the range [min, max]; for example, clamp(1.5, 0, 1) gives 1 and clamp(-2, 0, 1)
	 * gives 0. If min is greater than max, the result is max.
	 */
	public static float clamp(float v, float min, float max) {
		return Math.min(Math.max(v, min), max);
	}

}
