/*
 * Pager of ListPOIFragment pages that all share one POI type; each fragment receives its position
 * and that type as arguments.
 */
package tn.orange.tunisiepassion.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import tn.orange.tunisiepassion.fragments.ListPOIFragment;

public class TabListPOIPagerAdapter extends FragmentPagerAdapter{
    ListPOIFragment[] fragments ;
    int typePOI;

    public TabListPOIPagerAdapter(FragmentManager fm, int typePOI) {
        super(fm);
        this.typePOI=typePOI;

        // Cache of the fragments already created, indexed by position; its length bounds the
        // positions getItem can serve.
        fragments = new ListPOIFragment[100];
    }


    @Override
    public Fragment getItem(int position) {

        // A fragment is created only once per position and then reused; for example, a second
        // getItem(3) returns the same instance.
        if(fragments[position]==null){
            ListPOIFragment fragment= new ListPOIFragment();
            Bundle args = new Bundle();
            args.putInt("position_poi", position);
            args.putInt("type_poi", typePOI);
            fragment.setArguments(args);
            fragments[position] = fragment;
        }
        return fragments[position];
    }


    @Override
    public int getCount() {
        // The pager always has ten pages, whatever typePOI is.
        return 10;
    }
}
