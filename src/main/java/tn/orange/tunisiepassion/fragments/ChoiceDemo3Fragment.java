/*
 * Shows two choice panels, each a button label and an icon taken from the first two entries of
 * DataResources, placed side by side in a container, and plays a slide animation on them when the
 * host reports the fragment visible. The animation is built in onCreateView but only started by
 * fragmentBecameVisible, so that call must come after the view exists. Once the animation ends, a
 * tap on the container or a finger lift on the scroll view sends the activity back.
 */
package tn.orange.tunisiepassion.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.monParcours.FragmentInterface;
import tn.orange.tunisiepassion.utils.DataResources;

public class ChoiceDemo3Fragment extends Fragment implements FragmentInterface{
	private View rootView;
	private LinearLayout linearLayout1;
	/**
	 * Created in onCreateView and reused each time the fragment becomes visible.
	 */
	private TranslateAnimation animation;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState){

		rootView = inflater.inflate(R.layout.choice_demo3_fragment, container, false);

		linearLayout1 = (LinearLayout) rootView.findViewById(R.id.linear_img);

		View item0 = getActivity().getLayoutInflater().inflate(R.layout.choice_demo_3, null);
		Button btnChoice0 = (Button)item0.findViewById(R.id.btn_choice);
		ImageView imageChoice0 = (ImageView)item0.findViewById(R.id.img_choice);
		btnChoice0.setText(getActivity().getString(DataResources.strChoice[0]));
		imageChoice0.setImageResource(DataResources.iconChoice[0]);

		View item1 = getActivity().getLayoutInflater().inflate(R.layout.choice_demo_3, null);
		Button btnChoice1 = (Button)item1.findViewById(R.id.btn_choice);
		ImageView imageChoice1 = (ImageView)item1.findViewById(R.id.img_choice);
		btnChoice1.setText(getActivity().getString(DataResources.strChoice[1]));
		imageChoice1.setImageResource(DataResources.iconChoice[1]);

		DisplayMetrics dm = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.density;
		// Example: on a screen with density 2.0 each panel is 720 pixels wide, fixed regardless of
		// the screen width.
		int width=  (int) (360 * density); // 360 dp in pixels

		Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
		// Screen width in pixels, used as the slide distance so the panels move a full screen to
		// the left.
		int widthDevice=mDisplay.getWidth();

		item0.setLayoutParams(new LinearLayout.LayoutParams(width,  LinearLayout.LayoutParams.MATCH_PARENT));
		item1.setLayoutParams(new LinearLayout.LayoutParams(width,  LinearLayout.LayoutParams.MATCH_PARENT));

		linearLayout1.addView(item0);
		linearLayout1.addView(item1);

		//Animation
		animation = new TranslateAnimation(0,-widthDevice,0,0);
		// With a 1000 ms duration and one reverse repeat, the panels slide left by the screen
		// width and then back, about 2000 ms in total, ending where they started.
		animation.setDuration(1000);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The back listeners are not installed until the animation has ended.
				linearLayout1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
				rootView.findViewById(R.id.scrollViewImg).setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Back is pressed once a gesture, when the finger lifts. Returning false
						// leaves the touch unconsumed, so the scroll view still handles the event.
						if (event.getAction() == MotionEvent.ACTION_UP)
							getActivity().onBackPressed();
						return false;
					}
				});
			}
		});
		return rootView;
	}

	@Override
	public void fragmentBecameVisible() {
		// Each call restarts the slide; the listeners set at its end replace those from earlier
		// runs.
		linearLayout1.startAnimation(animation);
	}

}
