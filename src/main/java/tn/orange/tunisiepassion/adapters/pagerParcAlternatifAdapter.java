package tn.orange.tunisiepassion.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import tn.orange.tunisiepassion.monParcours.PagerAdapter;

/**
 * Pager of the alternative route detail pages, one per fragment in list order.
 */
public class pagerParcAlternatifAdapter extends PagerAdapter {

    public pagerParcAlternatifAdapter(FragmentManager fm, List<Fragment> fragments) {
        // The fragment list is passed through unchanged, and this class adds no behaviour of its
        // own.
        super(fm, fragments);
    }
}
