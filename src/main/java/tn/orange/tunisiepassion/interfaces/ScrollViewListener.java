/*
 * Callback that receives a ScrollViewExt with its new and previous horizontal and vertical scroll
 * offsets.
 */
package tn.orange.tunisiepassion.interfaces;

import tn.orange.tunisiepassion.views.ScrollViewExt;

public interface ScrollViewListener {
	public void onScrollChanged(ScrollViewExt scrollView,
			int x, int y, int oldx, int oldy);
}
