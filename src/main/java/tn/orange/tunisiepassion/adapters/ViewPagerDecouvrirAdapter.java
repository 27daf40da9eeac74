/*
 * Pager that builds one ViewPagerDecouvrirFragment for each Decouv item in the given list, through
 * the fragment's newInstance factory.
 */
package tn.orange.tunisiepassion.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import tn.orange.tunisiepassion.entities.Decouv;
import tn.orange.tunisiepassion.fragments.ViewPagerDecouvrirFragment;
import tn.orange.tunisiepassion.utils.AppController;

public class ViewPagerDecouvrirAdapter extends FragmentPagerAdapter {

    AppController appController;
    List<Decouv> decouv;

    public ViewPagerDecouvrirAdapter(FragmentManager fm, List<Decouv> decouv) {
        super(fm);
        this.decouv = decouv;
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls this only when no
        // fragment is already attached for the position.
        return ViewPagerDecouvrirFragment.newInstance(decouv.get(position));
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero pages, so getItem is not reached.
        if (decouv==null || (decouv.size() <= 0)) {
            return 0;
        } else {
            return decouv.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Defers to PagerAdapter's default, which reports every page as unchanged.
        return super.getItemPosition(object);
    }

}
