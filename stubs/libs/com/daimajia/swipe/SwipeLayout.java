/*
 * Replacement for AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout): a FrameLayout whose first
 * child is the bottom view and last child the surface. Dragging the surface sideways, away from
 * the drag edge, reveals the bottom view, which sits on that edge; on release it stays open if
 * more than half the bottom view shows, else it closes. A tap with no drag closes an open layout,
 * or else clicks the list item it is in.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    /**
     * Only Left and Right exist here; the library's DragEdge also has Top and Bottom.
     */
    public enum DragEdge {
        Left,
        Right
    }

    private final int touchSlop;
    private DragEdge dragEdge = DragEdge.Right;
    private float downX, downY, downOffset;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the inflation constructor exists here; the library also offers SwipeLayout(Context)
        // and a three-argument form.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge dragEdge) {
        this.dragEdge = dragEdge;
        requestLayout();
        close(false);
    }

    /** Hides the bottom view again; this replacement always closes at once. */
    public void close(boolean smooth) {
        surfaceView().setTranslationX(0);
    }

    private View surfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View bottomView() {
        return getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = bottomView();
        int width = bottomView.getMeasuredWidth();
        int x = dragEdge == DragEdge.Left ? getPaddingLeft() : getWidth() - getPaddingRight() - width;
        bottomView.layout(x, bottomView.getTop(), x + width, bottomView.getBottom());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !dragging) {
            if (surfaceView().getTranslationX() != 0) {
                close(true);
            } else {
                clickListItem();
            }
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        return true;
    }

    private void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOffset = surfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int max = bottomView().getWidth();
                    float offset = downOffset + dx;
                    offset = dragEdge == DragEdge.Left ? Math.max(0, Math.min(max, offset))
                            : Math.min(0, Math.max(-max, offset));
                    surfaceView().setTranslationX(offset);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release ignores fling speed and does not animate; the library's release, driven
                // by ViewDragHelper, weighs the fling velocity and slides the surface into place.
                if (dragging) {
                    int max = bottomView().getWidth();
                    boolean open = Math.abs(surfaceView().getTranslationX()) > max / 2f;
                    surfaceView().setTranslationX(!open ? 0 : dragEdge == DragEdge.Left ? max : -max);
                }
                break;
        }
    }

    private void clickListItem() {
        View item = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            item = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(item);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            }
        }
    }
}
