/*
 * Binds the ready text, member-app button and go-to-new text of a MigrationCompleteActivity after
 * the parent binder's fields, with no click handlers. Each lookup is required, so a layout that
 * lacks any of these ids fails at bind time, and the error names that field. unbind nulls the
 * three fields after the parent.
 */
package com.jalmeren.features.migration;

import android.view.View;

import com.jalmeren.R;

public class MigrationCompleteActivity$$ViewBinder<T extends com.jalmeren.features.migration.MigrationCompleteActivity> extends NotCloseableMigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.readyText, "field 'readyText'");
    target.readyText = finder.castView(view, R.id.readyText, "field 'readyText'");
    view = finder.findRequiredView(source, R.id.memberAppButton, "field 'memberAppButton'");
    target.memberAppButton = finder.castView(view, R.id.memberAppButton, "field 'memberAppButton'");
    view = finder.findRequiredView(source, R.id.goToNewText, "field 'goToNewText'");
    target.goToNewText = finder.castView(view, R.id.goToNewText, "field 'goToNewText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.readyText = null;
    target.memberAppButton = null;
    target.goToNewText = null;
  }
}
