/*
 * Runs a five-page about pager with five circle images as clickable page indicators. The boolean
 * "first" in the "splash" preferences defaults to true and is read into show. On the first run,
 * leaving the screen builds a configuration from the master.json asset, opens MainActivityStarting
 * with it and stores false. On later runs, leaving simply finishes, and dragging past the last
 * page also leaves. The anonymous page listener shares pos_act with the activity to know when the
 * last page is showing.
 */
package tn.orange.tunisiepassion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import tn.orange.tunisiepassion.adapters.FragmentAproposPagerAdapter;
import tn.orange.tunisiepassion.entities.Configurations;
import tn.orange.tunisiepassion.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AproposActivity2 extends FragmentActivity {
	private ImageView _btn1, _btn2, _btn3, _btn4, _btn5;
	private ViewPager _mViewPager;
	private FragmentAproposPagerAdapter _adapter;
	 /**
	  * True until onBackPressed has run once with the flag set, because that run writes false to
	  * the preferences.
	  */
	 boolean show;
	 /**
	  * Index of the last selected page. onPageSelected writes it and the scroll-state callback
	  * reads it.
	  */
	 int pos_act;
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apropos_activity2);
		SharedPreferences sp = getSharedPreferences("splash", Activity.MODE_PRIVATE);
		show = sp.getBoolean("first", true);
		// setUpView must come first because it creates the pager and, through initButton, the five
		// circles. setTab and onCircleButtonClick both dereference these.
		setUpView();
		setTab();
		onCircleButtonClick();
		
		
		ImageView iv=(ImageView) findViewById(R.id.cancel_apropos);
		iv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
	}
	private void onCircleButtonClick() {
		_btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Filling the circle at once gives instant feedback. onPageSelected then clears
				// all five and refills the one for the new page.
				_btn1.setImageResource(R.drawable.cercleorangefull);
				_mViewPager.setCurrentItem(0);
			}
		});
		_btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_btn2.setImageResource(R.drawable.cercleorangefull);
				_mViewPager.setCurrentItem(1);
			}
		});
		_btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_btn3.setImageResource(R.drawable.cercleorangefull);
				_mViewPager.setCurrentItem(2);
			}
		});
		_btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_btn4.setImageResource(R.drawable.cercleorangefull);
				_mViewPager.setCurrentItem(3);
			}
		});
		_btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_btn5.setImageResource(R.drawable.cercleorangefull);
				_mViewPager.setCurrentItem(4);
			}
		});
	}
	private void setUpView() {
		RelativeLayout cont = (RelativeLayout) findViewById(R.id.rl);
		_mViewPager = (ViewPager) cont.findViewById(R.id.imageviewPager);
		_adapter = new FragmentAproposPagerAdapter(AproposActivity2.this, getSupportFragmentManager());
		_mViewPager.setAdapter(_adapter);
		// set default page
		_mViewPager.setCurrentItem(0);
		initButton();
	}
	private void setTab() {
		_mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			 // Set when a scroll starts while page 4 is selected, and cleared again by the next
			 // scroll callback. callHappened makes the close run at most once, since
			 // onPageScrolled fires many times per gesture.
			 boolean mPageEnd;// flag for last page
			  boolean callHappened;
			@Override
			public void onPageScrollStateChanged(int position) {
                // Any scroll-state change while page 4 is current arms the end check, for example
                // the user starting to drag on the last page.
                if(pos_act ==4)
                        mPageEnd = true;
			}
			@Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
				
                    if(mPageEnd){
                        // arg0 is the leftmost visible page. Example: on page 4, dragging further
                        // left keeps arg0 at 4, and if show is false the screen closes. Dragging
                        // back right makes arg0 3, which only disarms the flag.
                        if(arg0 == 4 && !callHappened){// latest page
                            if(!show)
                            {
                               onBackPressed();
                                mPageEnd = false;
                                callHappened = true;
                                
                            }
                            else
                            {
                                mPageEnd = false;
                            }
                        }
                        else
                        {
                            mPageEnd = false;
                        }
                    }
                }

			@Override
			public void onPageSelected(int position) {
				// All circles are cleared first so exactly one is filled after btnAction,
				// whichever page was shown before.
				_btn1.setImageResource(R.drawable.cerclevide);
				_btn2.setImageResource(R.drawable.cerclevide);
				_btn3.setImageResource(R.drawable.cerclevide);
				_btn4.setImageResource(R.drawable.cerclevide);
				_btn5.setImageResource(R.drawable.cerclevide);
				btnAction(position);
				pos_act=position;
			}

		});
	}
	/**
	 * Maps a page index 0 to 4 to its circle. Any other index leaves all five circles empty.
	 */
	private void btnAction(int action) {
		switch (action) {
		case 0:
			_btn1.setImageResource(R.drawable.cercleorangefull);
			break;
		case 1:
			_btn2.setImageResource(R.drawable.cercleorangefull);
			break;
		case 2:
			_btn3.setImageResource(R.drawable.cercleorangefull);
			break;
		case 3:
			_btn4.setImageResource(R.drawable.cercleorangefull);
			break;
		case 4:
			_btn5.setImageResource(R.drawable.cercleorangefull);
			break;
		default:
			break;
		}
	}
	private void initButton() {
		_btn1 = (ImageView) findViewById(R.id.btn1);
		// The first circle is filled by hand to match the default page, because setting page 0 on
		// a fresh pager does not fire onPageSelected.
		_btn1.setImageResource(R.drawable.cercleorangefull);
		_btn2 = (ImageView) findViewById(R.id.btn2);
		_btn3 = (ImageView) findViewById(R.id.btn3);
		_btn4 = (ImageView) findViewById(R.id.btn4);
		_btn5 = (ImageView) findViewById(R.id.btn5);
	}
	
	@Override
	public void onBackPressed() {
		
		// First run only: the next screen gets the configuration parsed from the bundled
		// master.json, with a fade transition.
		if(show){
		String jsonConfig2 = Utils.readJsonFileAssestsConfig(getAssets(), "master.json");
		Configurations configuration = Utils.parseJsonFileLocalConfig(jsonConfig2);
		Intent intent = new Intent(AproposActivity2.this,
				MainActivityStarting.class);
		intent.putExtra("config", configuration);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		// save shared preferences
		SharedPreferences sp = getSharedPreferences("splash", Activity.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("first", false);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		spe.commit();
		
		
	
		}
		
		// Finishing here instead of calling super ends the screen in both branches.
		finish();
	}
}
