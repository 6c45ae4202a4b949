/*
 * Binds the detail activity's toolbar field to the view with the toolbar id, failing if that view
 * is absent, and clears the field on unbind.
 */
package com.jalmeren.features.sevendaymenu;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuDetailActivity$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
