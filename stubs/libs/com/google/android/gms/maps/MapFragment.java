/*
 * Stand-in for the Google Maps Android API v2 (com.google.android.gms.maps.MapFragment):
 * a framework fragment whose view is the stand-in map drawn by GoogleMap. Used from layouts as
 * <fragment class="com.google.android.gms.maps.MapFragment"/>.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private GoogleMap map;

    public GoogleMap getMap() {
        if (map == null) {
            map = new GoogleMap(getActivity());
        }
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getMap().newView(inflater.getContext());
    }
}
