/*
 * Shows the map-pin image tinted with TabListPoiActivity.code_couleur, so that static must be set
 * first. A tap anywhere on the layout calls onBackPressed. That makes a tap and the back key share
 * one path: it finishes this overlay and starts TabHostRubDemo.
 */
package tn.orange.tunisiepassion.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Second overlay of the POI list demo, pointing at the map button. Any tap or back press goes on to
 * TabHostRubDemo.
 */
public class MapPoiDemo extends Activity {

    @Override
    public void onBackPressed() {
        // super finishes this overlay, and TabHostRubDemo is started in its place, so back always
        // moves the demo forward.
        super.onBackPressed();
        Intent i = new Intent(MapPoiDemo.this, TabHostRubDemo.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_map_poi);

        RelativeLayout layoutDemo = (RelativeLayout) findViewById(R.id.layoutDemo);
        ImageView imgMap = (ImageView) findViewById(R.id.img_map_demo);

        Drawable mDrawable = getResources().getDrawable(R.drawable.pin_tp100);
        // SRC_IN replaces the pin's opaque pixels with the list's colour, keeping its shape.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));
        imgMap.setImageDrawable(mDrawable);

        // Listens on the whole layout, so a tap anywhere advances.
        layoutDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
