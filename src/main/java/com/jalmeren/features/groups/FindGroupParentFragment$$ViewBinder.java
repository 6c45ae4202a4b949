/*
 * Binds the pager and tab strip of a FindGroupParentFragment by view id, throwing an error that
 * names the field if a view is missing. unbind clears both fields.
 */
package com.jalmeren.features.groups;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.jalmeren.R;

public class FindGroupParentFragment$$ViewBinder<T extends FindGroupParentFragment> implements ButterKnife.ViewBinder<T> {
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
