/*
 * Shows a swipeable pager of images for one point of interest or one alternative park, taken from
 * the launching intent, and opens it on the image the caller picked. The "POI" extra is checked
 * first, and only when it is absent is the "PARC" extra read instead.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.activeandroid.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import tn.orange.tunisiepassion.adapters.ImageParcAltAdapter;
import tn.orange.tunisiepassion.adapters.ImagePoiAdapter;
import tn.orange.tunisiepassion.entities.POI2;
import tn.orange.tunisiepassion.entities.Parc_alternatif;

public class ImagePOIDialog extends Activity {
	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_poi_dialog);
		POI2 poi;
		Parc_alternatif parc_alt;
		ImagePoiAdapter adapterpoi;
		ImageParcAltAdapter adapterparc_alt;
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		if(getIntent().hasExtra("POI")){
			poi= (POI2) getIntent().getSerializableExtra("POI");
			adapterpoi = new ImagePoiAdapter(this,poi);
			viewPager.setAdapter(adapterpoi);
		}else{
			parc_alt= (Parc_alternatif) getIntent().getSerializableExtra("PARC");
			adapterparc_alt = new ImageParcAltAdapter(this,parc_alt);
			viewPager.setAdapter(adapterparc_alt);
		}
		
		// displaying selected image first
		int index = getIntent().getExtras().getInt("index");
		Log.e("&&&&&&&", "test2");
		// This has to come after setAdapter, because the pager has no pages to select until an
		// adapter is attached. A missing "index" extra reads as 0, the first image.
		viewPager.setCurrentItem(index);

	}

	
	    @Override
	    public void onBackPressed() {    
	       super.onBackPressed();
	       // Back plays the slide animations in the reverse direction of the forward ones.
	       overridePendingTransition(R.anim.slide_in_left,
	    			R.anim.slide_out_right);
	    }    

}
