/*
 * Binds the pager and tab strip of SevenDayMenuDetailFragment: bind finds each required view by id
 * in the inflated source and casts it into the matching field, and unbind nulls both fields so the
 * fragment holds no views afterwards.
 */
package com.jalmeren.features.sevendaymenu;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.jalmeren.R;

public class SevenDayMenuDetailFragment$$ViewBinder<T extends SevenDayMenuDetailFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
        target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
    }

    @Override
    public void unbind(T target) {
        target.viewPager = null;
        target.tabs = null;
    }
}
