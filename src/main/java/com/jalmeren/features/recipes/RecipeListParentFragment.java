/*
 * Shows recipes in a two-tab pager, each tab a RecipeGridFragment, with a PagerSlidingTabStrip
 * above it. Both tabs' analytics screen names are passed to a PageChangeListener in tab order.
 */
package com.jalmeren.features.recipes;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.jalmeren.R;
import com.jalmeren.analytics.Analytics;
import com.jalmeren.base.JalmeRenMainFragment;

/**
 * The recipes page: tab 0 holds all recipes, tab 1 the vegetarian ones.
 */
public class RecipeListParentFragment extends JalmeRenMainFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "Recipes";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.generic_parentpager, container, false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        // FragmentStatePagerAdapter runs on the child fragment manager, so the tab fragments
        // belong to this fragment. Their state is saved when they leave the pager.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // newInstance receives true only for position 1, so any other position gets the
                // full list.
                return RecipeGridFragment.newInstance(position == 1);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Only position 0 gets the all-recipes title, and every other position is labelled
                // Vegetarian. This matches the count of 2.
                return position == 0 ? "All recipes" : "Vegetarian";
            }
        });
        tabs.setOnPageChangeListener(new PageChangeListener(getActivity(), Analytics.SCREEN_RECIPES, Analytics.SCREEN_RECIPES_VEG));
        // setViewPager reads the page titles from the adapter, so the adapter must be set first.
        // The page change listener is also in place before this call.
        tabs.setViewPager(viewPager);
        return view;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
