/*
 * Abstract FragmentActivity that only declares the pager, its adapter and a circle indicator for
 * subclasses. It holds no behaviour.
 */
package tn.orange.tunisiepassion;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import tn.orange.tunisiepassion.views.CirclePageIndicator;

public abstract class BaseSampleActivity extends FragmentActivity {

    PagerAdapter mAdapter;

    ViewPager mPager;

    CirclePageIndicator mIndicator;

}
