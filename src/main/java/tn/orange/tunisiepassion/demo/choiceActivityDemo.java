/*
 * A three-page swipe demo shown in a ViewPager: pages 0 and 1 are ChoiceDemo1Fragment with
 * different layouts, and page 2 is ChoiceDemo3Fragment. Tapping a ChoiceDemo1Fragment page moves
 * to the next page. Dragging further while on the last page closes the activity through
 * onBackPressed, which also saves a preference flag. setUpView must run before setTab, because the
 * page listener reads both _mViewPager and _adapter.
 */
package tn.orange.tunisiepassion.demo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tn.orange.tunisiepassion.R;
import tn.orange.tunisiepassion.fragments.ChoiceDemo3Fragment;
import tn.orange.tunisiepassion.monParcours.FragmentInterface;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class choiceActivityDemo extends FragmentActivity {

    private FragmentChoiceDemoPagerAdapter _adapter;
    private ViewPager _mViewPager;
    /**
     * Never assigned in this class, so it stays false; when true, it blocks the swipe-past-the-end
     * exit.
     */
    boolean show;
    /**
     * Index of the most recently selected page; onPageSelected writes it and
     * onPageScrollStateChanged reads it.
     */
    int pos_act;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_choice_activity);
        setUpView();
        setTab();
    }

    private void setUpView() {

        _mViewPager = (ViewPager) findViewById(R.id.view_pager_choice);
        _adapter = new FragmentChoiceDemoPagerAdapter(this, getSupportFragmentManager());
        _mViewPager.setAdapter(_adapter);

        _mViewPager.setCurrentItem(0);



    }

    private void setTab() {
        _mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // mPageEnd is set by a scroll-state change on the last page and cleared by the next
            // onPageScrolled; callHappened makes the exit fire once.
            boolean mPageEnd;
            boolean callHappened;

            @Override
            public void onPageScrollStateChanged(int position) {
                // With totalPage 3, any scroll-state change while pos_act is 2 arms the exit for
                // the next scroll callback.
                if (pos_act == (FragmentChoiceDemoPagerAdapter.totalPage - 1)) {
                    mPageEnd = true;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // onPageScrolled is called many times during a drag, so callHappened keeps
                // onBackPressed from running more than once.
                if (mPageEnd && arg0 == (FragmentChoiceDemoPagerAdapter.totalPage - 1)
                		&& callHappened == false && !show
                        ) {
                    onBackPressed();

                    mPageEnd = false;
                    callHappened = true;
                    return;
                }
                // Any scroll callback that does not exit disarms the flag, so the exit needs a
                // fresh state change on the last page.
                mPageEnd = false;
            }

            @Override
            public void onPageSelected(int position) {
                // For a FragmentPagerAdapter, instantiateItem returns the fragment already
                // attached for that position instead of building a new one.
                final Fragment fragment = (Fragment) _adapter.instantiateItem(_mViewPager, _mViewPager.getCurrentItem());
                if (fragment instanceof FragmentInterface) {
                    FragmentInterface fragmentInterface = (FragmentInterface) fragment;

                    if (fragmentInterface != null) {
                        fragmentInterface.fragmentBecameVisible();
                    }
                }
                pos_act = position;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Stores "firstLoadWDemo" as false in the "first_demo" preferences and then closes the
        // activity without calling super.
        SharedPreferences sp1 = getSharedPreferences("first_demo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe1 = sp1.edit();
        spe1.putBoolean("firstLoadWDemo", false);
        spe1.commit();
        finish();
    }


    public static class ChoiceDemo1Fragment extends Fragment {

        /**
         * Layout resource id that this page inflates.
         */
        int layout;

        public ChoiceDemo1Fragment() {
        }

        /**
         * The layout id is kept in the arguments too, so a framework recreation of this fragment,
         * through the no-argument constructor, shows the same page.
         */
        public ChoiceDemo1Fragment(int layout) {
            super();
            this.layout = layout;
            Bundle args = new Bundle();
            args.putInt("layout", layout);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            layout = getArguments().getInt("layout");
            // Casts the host activity, so this fragment works only inside choiceActivityDemo.
            final ViewPager _mViewPager = ((choiceActivityDemo) getActivity())._mViewPager;
            View rootView = inflater.inflate(layout, container, false);
            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a page advances the pager by one page; from page 1 it goes to the
                    // ChoiceDemo3Fragment page.
                    _mViewPager.setCurrentItem(_mViewPager.getCurrentItem() + 1);
                }
            });
            return rootView;
        }
    }

    /*
        Adapter for ViewPager
     */
    public class FragmentChoiceDemoPagerAdapter extends FragmentPagerAdapter {

        /**
         * The listener uses this count to find the last index, totalPage - 1, so it must match the
         * cases in getItem.
         */
        public static final int totalPage = 3;

        public FragmentChoiceDemoPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 to 2 would get this blank Fragment, but getCount only allows
            // 0 to 2.
            Fragment f = new Fragment();
            switch (position) {
                case 0:
                    f = new ChoiceDemo1Fragment(R.layout.choice_demo1_fragment);
                    break;
                case 1:
                    f = new ChoiceDemo1Fragment(R.layout.choice_demo2_fragment);
                    break;
                case 2:
                	f = new ChoiceDemo3Fragment();
                	break;
            }

            return f;
        }

        @Override
        public int getCount() {
            return totalPage;
        }

    }

}
