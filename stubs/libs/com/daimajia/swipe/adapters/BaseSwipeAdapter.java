/*
 * Replacement for AndroidSwipeLayout (com.daimajia.swipe.adapters.BaseSwipeAdapter): a list
 * adapter whose rows hold a SwipeLayout. getView makes a row with generateView (or reuses the
 * recycled one) and fills it with fillValues.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    /**
     * Never called here, while the library finds each row's SwipeLayout by it.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : generateView(position, parent);
        fillValues(position, view);
        return view;
    }
}
