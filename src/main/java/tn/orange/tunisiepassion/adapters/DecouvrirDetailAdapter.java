/*
 * Feeds a pager with one DecouvrirDetailFragment per Decouv, each built from the item at its
 * position, and reports the list's size as the page count. The list is held by reference, not
 * copied.
 */
package tn.orange.tunisiepassion.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.fragments.DecouvrirDetailFragment;

public class DecouvrirDetailAdapter extends FragmentPagerAdapter {
    List<Decouv> decouv;
    public DecouvrirDetailAdapter(FragmentManager fm,List<Decouv> decouv) {
        super(fm);
        this.decouv=decouv;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position, and
        // it keeps the fragments it creates in the FragmentManager.
        return DecouvrirDetailFragment.newInstance(decouv.get(position));
    }

    @Override
    public int getCount() {
        return decouv.size();
    }
}
