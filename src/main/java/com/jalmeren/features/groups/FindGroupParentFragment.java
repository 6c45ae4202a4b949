/*
 * Holds the two find-a-group pages in a ViewPager with a sliding tab strip: position 0 is
 * FindGroupFragment and position 1 is FindGroupRoiFragment. Tab titles come from string resources,
 * and a PageChangeListener receives one screen name for each tab.
 */
package com.jalmeren.features.groups;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.jalmeren.R;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.base.JalmeRenMainFragment;

public class FindGroupParentFragment extends JalmeRenMainFragment {

    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;

    FragmentTypePagerAdapter mFragmentTypePagerAdapter;

    public static FindGroupParentFragment newInstance() {
        return new FindGroupParentFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "Find a group";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_parentpager, container, false);
        ButterKnife.bind(this, view);

        // The child fragment manager nests the pages inside this fragment, so they are saved and
        // restored with it.
        mFragmentTypePagerAdapter = new FragmentTypePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(mFragmentTypePagerAdapter);
        // The two screen names are given in tab order, first the UK tab and then the ROI tab.
        tabs.setOnPageChangeListener(new JalmeRenBaseFragment.PageChangeListener(getActivity(),
                "find-a-group-uk",
                "find-a-group-roi"));
        // setViewPager must come after the adapter is set, because the strip builds its tabs from
        // that adapter.
        tabs.setViewPager(viewPager);

        return view;
    }

    @Override
    protected String getScreenName() {
        return null;
    }


    /**
     * The state pager adapter can drop pages that are off screen and create them again through
     * getItem.
     */
    public class FragmentTypePagerAdapter extends FragmentStatePagerAdapter {
        public FragmentTypePagerAdapter(FragmentManager fm) {
            super (fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;

            switch (position) {
                case 0:
                    fragment = FindGroupFragment.newInstance(getActivity());
                    break;
                case 1:
                    fragment = FindGroupRoiFragment.newInstance();
                    break;
                // getCount returns 2, so positions outside 0 and 1 are never asked for.
                default:
                    //We should never get here but required anyway
                    throw new IllegalStateException();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the ROI title.
            return position == 0 ? getString(R.string.findagroup_uk) : getString(R.string.findagroup_roi);
        }
    }
}
