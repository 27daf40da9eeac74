/*
 * Shows the images of the Decouv passed as the "decou" extra in a title-less, swipeable ViewPager
 * filled by ImageDecouvrirAdapter, starting at the page given by the "index" extra.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.activeandroid.util.Log;

import tn.orange.tunisiepassion.adapters.ImageDecouvrirAdapter;
import tn.orange.tunisiepassion.entities.Decouv;

public class ImageDialogDecouvrir extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_dialog_decouvrir);
        // this is for get the clicked actu
        Decouv decous = (Decouv) getIntent().getSerializableExtra("decou");
        int index = getIntent().getExtras().getInt("index");
        // Logging getNamepoi dereferences the extra, so launching without "decou" throws here
        // before the pager is built.
        Log.e("&&&&&&&&&&&",decous.getNamepoi());


        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager_decouvrir);
        ImageDecouvrirAdapter adapter = new ImageDecouvrirAdapter(this,decous);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
    }



}
