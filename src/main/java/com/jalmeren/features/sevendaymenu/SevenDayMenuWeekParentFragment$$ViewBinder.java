/*
 * Binds the parent fragment's pager and tab strip. bind requires the pager and tabs views in the
 * source and casts each into its field, failing if either is missing, and unbind nulls both
 * fields.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuWeekParentFragment$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuWeekParentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabs = null;
  }
}
