/*
 * Hosts two tabs of SevenDayMenuWeekFragment in a ViewPager joined to a PagerSlidingTabStrip, with
 * non-vegetarian at position 0 and vegetarian at 1. Page changes reach a PageChangeListener that
 * is given one name per page. Each SevenDayPageChangedEvent switches to the tab for that event's
 * diet, and the switch is animated when the event asks for smooth scrolling.
 */
package com.jalmeren.features.sevendaymenu;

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
import com.jalmeren.events.SevenDayPageChangedEvent;
import com.squareup.otto.Subscribe;

public class SevenDayMenuWeekParentFragment extends JalmeRenBaseFragment {

    @Bind(R.id.pager) ViewPager viewPager;
    @Bind(R.id.tabs) PagerSlidingTabStrip tabs;

    private VegNonVegPagerAdapter adapter;

    public static SevenDayMenuWeekParentFragment newInstance() {
        return new SevenDayMenuWeekParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_parentpager, container, false);
        ButterKnife.bind(this, view);
        view.setBackgroundColor(getResources().getColor(R.color.greybg));
        adapter = new VegNonVegPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // A limit of 2 covers both pages, so both child fragments stay alive and can keep reacting
        // to selection events.
        viewPager.setOffscreenPageLimit(2);
        tabs.setOnPageChangeListener(new PageChangeListener(getActivity(),
                "seven-day-overview-non-veg",
                "seven-day-overview-veg"));
        tabs.setViewPager(viewPager);

        return view;
    }

    @Subscribe
    public void onPageChangedEvent(SevenDayPageChangedEvent event) {
        viewPager.setCurrentItem(event.vegetarian ? 1 : 0, event.smoothScroll);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    public class VegNonVegPagerAdapter extends FragmentStatePagerAdapter {

        public VegNonVegPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 1 creates the vegetarian list. This must agree with getPageTitle and with
            // the index chosen in onPageChangedEvent.
            return SevenDayMenuWeekFragment.newInstance(position == 1);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Non-vegetarian" : "Vegetarian";
        }

    }
}
