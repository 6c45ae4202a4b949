/*
 * Finds the toolbar and coordinator views by id inside the given source, casts them and stores
 * them in the matching fields of the target activity. Unbind later clears the same two fields.
 */
package com.jalmeren;

import android.view.View;

// Generated code from Butter Knife. Do not modify!
public class MainActivity$$ViewBinder<T extends com.jalmeren.MainActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, com.jalmeren.R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, com.jalmeren.R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, com.jalmeren.R.id.coordinator, "field 'coordinator'");
    target.coordinator = finder.castView(view, com.jalmeren.R.id.coordinator, "field 'coordinator'");
  }

  /**
   * Sets both fields that bind filled back to null, so the activity keeps no references to those
   * views.
   */
  @Override public void unbind(T target) {
    target.mToolbar = null;
    target.coordinator = null;
  }
}
