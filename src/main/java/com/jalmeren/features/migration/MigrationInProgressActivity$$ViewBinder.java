/*
 * Binds the bear text, with-us text and member-app button of a MigrationInProgressActivity after
 * the parent binder's fields, with no click handlers. Each lookup is required, so a layout that
 * lacks any of these ids fails at bind time, and the error names that field. unbind nulls the
 * three fields after the parent.
 */
package com.jalmeren.features.migration;

import android.view.View;

import com.jalmeren.R;

public class MigrationInProgressActivity$$ViewBinder<T extends com.jalmeren.features.migration.MigrationInProgressActivity> extends NotCloseableMigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.bearText, "field 'bearText'");
    target.bearText = finder.castView(view, R.id.bearText, "field 'bearText'");
    view = finder.findRequiredView(source, R.id.withUsText, "field 'withUsText'");
    target.withUsText = finder.castView(view, R.id.withUsText, "field 'withUsText'");
    view = finder.findRequiredView(source, R.id.memberAppButton, "field 'memberAppButton'");
    target.memberAppButton = finder.castView(view, R.id.memberAppButton, "field 'memberAppButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.bearText = null;
    target.withUsText = null;
    target.memberAppButton = null;
  }
}
