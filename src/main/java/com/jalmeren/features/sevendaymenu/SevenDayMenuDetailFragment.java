/*
 * Shows one menu type, vegetarian or not, as a tabbed pager with one page per SwMenu that
 * MenuLoader returns. onCreate takes the starting day and type from arguments or saved state.
 * onCreateView wires the pager, tabs and listener and restarts the loader, and onLoadFinished
 * fills the adapter and selects the saved page index or the page matching dayOfWeek. Page
 * selections are posted on the bus, and incoming SevenDayPageChangedEvents either move the pager
 * or, when the type differs, reload the menus.
 */
package com.jalmeren.features.sevendaymenu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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
import com.jalmeren.model.SwMenu;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.valleno.components.analytics.model.ScreenEvent;
import uk.co.valleno.thedistancekit.BusProvider;

public class SevenDayMenuDetailFragment extends JalmeRenBaseFragment {

    /**
     * Also reused as the saved-state key for the menu type.
     */
    public static final String EXTRA_VEGETARIAN = "com.jalmeren.extra.VEGETARIAN";
    public static final String EXTRA_DAY_OF_WEEK = "com.jalmeren.extra.DAY_OF_WEEK";
    private static final String STATE_VIEW_INDEX = "viewIndex";

    private static final int LOADER_MENUS = 1;

    @Bind(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @Bind(R.id.pager)
    ViewPager viewPager;

    private boolean vegetarian = false;
    /**
     * -1 means no requested day; onLoadFinished applies a positive value once and then resets it.
     */
    private int dayOfWeek = -1;
    /**
     * -1 means no saved page; cleared once applied or when an event changes the type.
     */
    private int restoreViewIndex = -1;
    private DayOfWeekPagerAdapter adapter;
    private DayChangeListener changeListener;

    private class DayChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // A position of -1 names no page and would fail the list lookup, so nothing is posted.
            if (position != -1) {
                // Broadcast the day of the selected page
                BusProvider.getInstance().post(
                        new SevenDayPageChangedEvent(vegetarian, adapter.menus.get(position).dayOfWeek, true));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Create a new instance of the detail fragment for the given day and menu type.
     *
     * @param day the day of week to show.
     * @param vegetarian whether to show the vegetarian menu.
     * @return fragment
     */
    public static SevenDayMenuDetailFragment newInstance(int day, boolean vegetarian) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_DAY_OF_WEEK, day);
        args.putBoolean(EXTRA_VEGETARIAN, vegetarian);
        SevenDayMenuDetailFragment fragment = new SevenDayMenuDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments apply only while no day is set; a missing day reads as 0, which onLoadFinished
        // ignores since it only matches days above 0.
        if (getArguments() != null && this.dayOfWeek == -1) {
            this.dayOfWeek = getArguments().getInt(EXTRA_DAY_OF_WEEK, 0);
            this.vegetarian = getArguments().getBoolean(EXTRA_VEGETARIAN, false);
        }
        // Saved state overrides the type from the arguments and supplies the page index that
        // onLoadFinished prefers over the day.
        if (savedInstanceState != null) {
            this.restoreViewIndex = savedInstanceState.getInt(STATE_VIEW_INDEX);
            this.vegetarian = savedInstanceState.getBoolean(EXTRA_VEGETARIAN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_parentpager, container, false);
        ButterKnife.bind(this, rootView);

        adapter = new DayOfWeekPagerAdapter(getChildFragmentManager(), null);
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        // Registered with the tab strip, which forwards page events to it; onLoadFinished calls
        // the same listener through delegatePageListener.
        tabs.setOnPageChangeListener(new DayChangeListener());
        tabs.setVisibility(getResources().getBoolean(R.bool.two_panel) ? View.GONE : View.VISIBLE);

        reloadMenus(true);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_VIEW_INDEX, viewPager.getCurrentItem());
        outState.putBoolean(EXTRA_VEGETARIAN, vegetarian);
    }

    /**
     * Destroying the loader first makes initLoader call onCreateLoader again, so the new
     * MenuLoader uses the current vegetarian flag instead of the existing loader's old type. Each
     * reload also reports the screen, whose name follows that flag.
     */
    private void reloadMenus(boolean restart) {
        if (restart) getActivity().getSupportLoaderManager().destroyLoader(LOADER_MENUS);
        getActivity().getSupportLoaderManager().initLoader(LOADER_MENUS, null, callbacks);
        sendScreen();
    }

    @Override
    protected String getScreenName() {
        return vegetarian ? "seven-day-menu-veg" : "seven-day-menu-non-veg";
    }

    /**
     * Every event is first reported as a day screen. Before menus load, it only records the type
     * and day for onLoadFinished. Afterwards, a same-type event moves to index day minus one, so
     * day 3 selects page 2; a different type reloads the menus.
     */
    @Subscribe
    public void onDayChangeEvent(SevenDayPageChangedEvent event) {
        getAppComponent().analytics().send(new ScreenEvent(String.format(Locale.US, "day-%d", event.day)));
        if (adapter == null || adapter.menus == null) {
            restoreViewIndex = -1;
            vegetarian = event.vegetarian;
            dayOfWeek = event.day;
            return;
        }
        if (event.vegetarian == vegetarian && event.day != viewPager.getCurrentItem() + 1) {
            viewPager.setCurrentItem(event.day - 1);
        } else if (event.vegetarian != vegetarian){
            restoreViewIndex = -1;
            vegetarian = event.vegetarian;
            dayOfWeek = event.day;
            reloadMenus(true);
        }
    }

    private class DayOfWeekPagerAdapter extends FragmentStatePagerAdapter {

        public ArrayList<SwMenu> menus;

        public DayOfWeekPagerAdapter(FragmentManager fm, ArrayList<SwMenu> menus) {
            super(fm);
            this.menus = menus;
        }

        @Override
        public Fragment getItem(int position) {
            return SevenDayMenuDayFragment.newInstance(menus.get(position), vegetarian);
        }

        @Override
        public int getCount() {
            return menus == null ? 0 : menus.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titled by the menu's dayOfWeek, not the position, e.g. "Day 3".
            return String.format("Day %d", menus.get(position).dayOfWeek);
        }

        public void setData(ArrayList<SwMenu> data) {
            this.menus = data;
            // The tab strip only builds its tabs when told; it must have them before the pager
            // reports the new pages to it.
            tabs.notifyDataSetChanged();
            notifyDataSetChanged();
        }

        /**
         * Returning POSITION_NONE makes every notifyDataSetChanged rebuild all pages, so menus of
         * a newly loaded type replace the old day fragments instead of being kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    private final LoaderManager.LoaderCallbacks<ArrayList<SwMenu>> callbacks = new LoaderManager.LoaderCallbacks<ArrayList<SwMenu>>() {

        @Override
        public Loader<ArrayList<SwMenu>> onCreateLoader(int id, Bundle args) {
            // Reads vegetarian when the loader is created, which is why reloadMenus destroys the
            // loader before a type change takes effect.
            return new MenuLoader(getActivity(), vegetarian);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<SwMenu>> loader, ArrayList<SwMenu> data) {
            if (data != null) {
                adapter.setData(data);
                // A saved index wins when it fits the list: index 4 with 7 menus selects page 4,
                // while with 3 menus it falls through to the day search. Clearing it stops later
                // reloads jumping back.
                if (restoreViewIndex >= 0 && data.size() > restoreViewIndex) {
                    viewPager.setCurrentItem(restoreViewIndex);
                    // Calls the listener directly so the page event is posted without relying on
                    // the pager to report the selection.
                    tabs.delegatePageListener.onPageSelected(restoreViewIndex);
                    restoreViewIndex = -1;
                } else if (dayOfWeek > 0) {
                    // Pages follow list order, so the first menu whose dayOfWeek matches gives the
                    // page index; with no match the pager stays put.
                    int index = 0;
                    for (SwMenu menu : data) {
                        if (menu.dayOfWeek == dayOfWeek) {
                            viewPager.setCurrentItem(index, false);
                            tabs.delegatePageListener.onPageSelected(restoreViewIndex);
                            if (index == 0) {
                                getAppComponent().analytics().send(
                                        new ScreenEvent(String.format(Locale.US, "day-%d", dayOfWeek)));
                            }
                            break;
                        }
                        index++;
                    }
                    // Reset the day of week so it is only applied once
                    dayOfWeek = -1;
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<SwMenu>> loader) {
        }
    };
}
