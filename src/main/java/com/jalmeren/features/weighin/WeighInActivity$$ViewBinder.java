/*
 * ButterKnife binder for WeighInActivity: bind finds the required toolbar view in the source,
 * failing if it is absent, and casts it into the target's field; unbind clears that field again.
 */
package com.jalmeren.features.weighin;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;
import com.jalmeren.SWToolbar;

public class WeighInActivity$$ViewBinder<T extends WeighInActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
