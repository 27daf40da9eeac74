/*
 * Shows the images of the ActuSecrete passed as the "Actu" extra in a swipeable ViewPager filled
 * by ImageAdapter, opening at the page given by the "index" extra.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import tn.orange.tunisiepassion.adapters.ImageAdapter;
import tn.orange.tunisiepassion.entities.ActuSecrete;

public class ImageDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_fullimage_dialog);

        // this is for get the clicked actu
        ActuSecrete actuS = (ActuSecrete) getIntent().getSerializableExtra("Actu");
        int index = getIntent().getExtras().getInt("index");


        ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
        ImageAdapter adapter = new ImageAdapter(this,actuS);
        viewPager.setAdapter(adapter);
        // ViewPager clamps an out-of-range index to the first or last page.
        viewPager.setCurrentItem(index);
    }

}
