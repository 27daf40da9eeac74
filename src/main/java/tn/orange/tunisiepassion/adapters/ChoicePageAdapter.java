/*
 * Supplies a fixed four-page pager in which each page shows a label and an icon taken from
 * DataResources by page index. Tapping either the button or the image opens the screen assigned to
 * that index with a slide transition. Each page is a freshly inflated view that instantiateItem
 * adds to the container and returns as the page key, and destroyItem removes it again. The context
 * must be an Activity, because the click handlers cast it to apply the transition.
 */
package tn.orange.tunisiepassion.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import tn.orange.tunisiepassion.ActuActivity;
import tn.orange.tunisiepassion.InfoPlusActivity;
import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.WelcomeActivity;
import tn.orange.tunisiepassion.monParcours.MonParcoursActivity;
import tn.orange.tunisiepassion.utils.DataResources;
import tn.orange.tunisiepassion.utils.Utils;

public class ChoicePageAdapter extends PagerAdapter {

    public static final String PREFS_NAME = "MyApp_Settings";
    Context context;
    // LayoutInflater instance
    LayoutInflater inflater;
    /**
     * Bounds value to the range [min, max]; for example clamp(5, 0, 3) gives 3 and clamp(-1, 0, 3)
     * gives 0. When min exceeds max, the result is max.
     */
    public static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }
    public static ImageLoader imageLoader;
    float xCurrentPos;
    float yCurrentPos;

    public ChoicePageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed at four pages, so positions 0 to 3 index DataResources.strChoice and iconChoice,
        // which need at least four entries each, and match the four cases of the click switches.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key; the cast requires that key to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // A new page is inflated on every call. The container supplies only layout parameters
        // because attachToRoot is false, and the view is added to the pager explicitly at the end.
        inflater = (LayoutInflater) context   .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View itemView = inflater.inflate(R.layout.fragment_choice_page, container, false);
        RelativeLayout layout = (RelativeLayout) itemView.findViewById(R.id.layoutChoice);

        final Button btnChoice = (Button)itemView.findViewById(R.id.btn_choice);
        final ImageView imageChoice = (ImageView)itemView.findViewById(R.id.img_choice);

        Utils.changeFont(context.getAssets(),btnChoice);
        // The label and icon come from parallel arrays, so entry i of strChoice must describe the
        // same choice as entry i of iconChoice.
        btnChoice.setText(context.getString(DataResources.strChoice[position]));
        imageChoice.setImageResource(DataResources.iconChoice[position]);
        // The switch on the captured position maps 0 to WelcomeActivity, 1 to MonParcoursActivity,
        // 2 to InfoPlusActivity and 3 to ActuActivity. overridePendingTransition is called right
        // after startActivity so the slide animation applies to that launch.
        btnChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (position){
                    case 0 : {
                        Intent intentWelcome = new Intent(context,WelcomeActivity.class);
                        context.startActivity(intentWelcome);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                    case 1 : {
                        Intent intentParcours = new Intent(context,MonParcoursActivity.class);
                        context.startActivity(intentParcours);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                    }break;
                    case 2 : {
                        Intent intentInfo = new Intent(context,InfoPlusActivity.class);
                        context.startActivity(intentInfo);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                    case 3 : {
                        Intent intentActu = new Intent(context,ActuActivity.class);
                        context.startActivity(intentActu);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                }

            }
        });

        // Uses the same position-to-screen mapping as the button, so tapping either the picture or
        // the label opens the same screen.
        imageChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                switch (position){
                    case 0 : {
                        SharedPreferences settings = context.getSharedPreferences("btn_parc_alter", Context.MODE_PRIVATE);
                        boolean firstLoadWelcomeActivity = settings.getBoolean("firstLoadWelcomeActivity",true);
                        Intent intentWelcome = new Intent(context,WelcomeActivity.class);
                        context.startActivity(intentWelcome);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                    case 1 : {
                        Intent intentParcours = new Intent(context,MonParcoursActivity.class);
                        context.startActivity(intentParcours);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);


                    }break;
                    case 2 : {
                        Intent intentInfo = new Intent(context,InfoPlusActivity.class);
                        context.startActivity(intentInfo);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                    case 3 : {
                        Intent intentActu = new Intent(context,ActuActivity.class);
                        context.startActivity(intentActu);
                        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                    }break;
                }

            }
        });

        // Add the page to the ViewPager
        ((ViewPager) container).addView(itemView);

        // Returned as the page key that isViewFromObject and destroyItem later receive.
        return itemView;
    }

    /**
     * Removes the view added in instantiateItem. No views are kept for reuse, so a page that comes
     * back into range is inflated again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}
