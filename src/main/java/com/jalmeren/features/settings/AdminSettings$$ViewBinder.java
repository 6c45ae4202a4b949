/*
 * On bind, looks up the view with the toolbar id in the given source, casts it and stores it in
 * the target's toolbar field. On unbind, it sets that field back to null.
 */
package com.jalmeren.features.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.SWToolbar;

public class AdminSettings$$ViewBinder<T extends AdminSettings> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
