/*
 * Shows the add-POI demo screen, with the add button's circle background tinted in the colour
 * currently held in TabListPoiActivity.code_couleur. Pressing back or tapping anywhere on the demo
 * layout leaves the screen and opens MapPoiDemo.
 */
package tn.orange.tunisiepassion.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.TabListPoiActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddPoiDemo extends Activity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MapPoiDemo is started explicitly, so leaving the demo
        // always lands on the map screen.
        Intent i = new Intent(AddPoiDemo.this, MapPoiDemo.class);
        startActivity(i);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_add_poi);

        RelativeLayout layoutDemo = (RelativeLayout) findViewById(R.id.layoutDemo);
        TextView btnAddPOI = (TextView) findViewById(R.id.btn_add);


        Drawable mDrawable =  getResources().getDrawable(R.drawable.icon_cercle_add);
        // code_couleur is read once, at creation, and must be a colour string that
        // Color.parseColor accepts.
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(TabListPoiActivity.code_couleur), PorterDuff.Mode.SRC_IN));
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN) {
            btnAddPOI.setBackgroundDrawable(mDrawable);
        } else {
            btnAddPOI.setBackground(mDrawable);
        }



        // The whole demo layout acts as a close button by routing taps through onBackPressed, so
        // it follows the same navigation as the back key.
        layoutDemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }
}
