/*
 * Declares what a page indicator must offer: it is itself a ViewPager page-change listener, and it
 * can be attached to a pager with or without a start position, moved to an item, given a further
 * listener and told to refresh.
 */
package tn.orange.tunisiepassion.interfaces;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
