/*
 * Passes each scroll change of this ScrollView, with the new and old offsets, to one optional
 * listener.
 */
package tn.orange.tunisiepassion.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import tn.orange.tunisiepassion.interfaces.ScrollViewListener;

/**
 * A ScrollView that reports each scroll position change to its ScrollViewListener.
 */
public class ScrollViewExt extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The superclass runs first so the view's own scroll handling is done before the listener
        // hears of it.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            // The view passes itself so one listener can tell apart several scroll views.
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
