/*
 * Wires the floating back button of a ClosableMigrationActivity to its dismissModal method, after
 * the parent binder has set the fields shared by MigrationActivity. unbind only defers to the
 * parent, since this binder stores no field of its own.
 */
package com.jalmeren.features.migration;

import android.view.View;

import com.jalmeren.R;

public class ClosableMigrationActivity$$ViewBinder<T extends com.jalmeren.features.migration.ClosableMigrationActivity> extends MigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.floatingBackButton, "method 'dismissModal'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.dismissModal();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

  }
}
