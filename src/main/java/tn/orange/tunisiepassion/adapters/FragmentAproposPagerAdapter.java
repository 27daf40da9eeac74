/*
 * Supplies the five "about" pages of a ViewPager: positions 0 to 4 create Apropos1Fragment to
 * Apropos5Fragment. FragmentPagerAdapter calls getItem only when it has no fragment for a position
 * yet.
 */
package tn.orange.tunisiepassion.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tn.orange.tunisiepassion.fragments.Apropos1Fragment;
import tn.orange.tunisiepassion.fragments.Apropos2Fragment;
import tn.orange.tunisiepassion.fragments.Apropos3Fragment;
import tn.orange.tunisiepassion.fragments.Apropos4Fragment;
import tn.orange.tunisiepassion.fragments.Apropos5Fragment;

public class FragmentAproposPagerAdapter extends FragmentPagerAdapter {
	/**
	 * getCount returns this public static field. Any position it allows beyond 4 falls through the
	 * switch and returns the empty Fragment built first.
	 */
	public static int totalPage = 5;

	/**
	 * Instantiates a new Fragment apropos pager adapter.
	 *
	 * @param context the context
	 * @param fm      the fm
	 */
	public FragmentAproposPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Default for positions with no case, returned unchanged when the switch matches nothing.
		Fragment f = new Fragment();

		switch (position) {
		case 0:

			f = new Apropos1Fragment();
			break;
		
		case 1:
            f = new Apropos2Fragment();
            break;
            
		case 2:

            f = new Apropos3Fragment();
            break;
		case 3:

            f = new Apropos4Fragment();
            break;
            
		case 4:

			f = new Apropos5Fragment();
			break;
		
        }
		return f;
	}

	@Override
	public int getCount() {
		return totalPage;

	}

}
