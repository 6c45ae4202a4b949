/*
 * Binds a ProfileParentFragment's pager and tab strip from the inflated layout, failing if either
 * id is absent, and clears both fields on unbind.
 */
package com.jalmeren.features.profile;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

// Generated code from Butter Knife. Do not modify!
public class ProfileParentFragment$$ViewBinder<T extends com.jalmeren.features.profile.ProfileParentFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.tabs, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs, "field 'tabs'");
  }

  /**
   * Nulls both view references so the fragment no longer points into a destroyed view hierarchy.
   */
  @Override public void unbind(T target) {
    target.viewPager = null;
    target.tabs = null;
  }
}
