/*
 * Adds optional binding of the member-app button to the parent activity binder, attaching its
 * click handler only when the layout contains that view, and clears the field after the parent's
 * unbind.
 */
package com.jalmeren.features.migration;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class NotCloseableMigrationActivity$$ViewBinder<T extends com.jalmeren.features.migration.NotCloseableMigrationActivity>
    extends com.jalmeren.features.migration.MigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder,
      final T target,
      Object source) {
    super.bind(finder, target, source);

    View view;
    // An optional lookup yields null when the view is absent, so the field can stay null and the
    // listener is skipped.
    view = finder.findOptionalView(source, R.id.memberAppButton, null);
    target.memberAppButton = finder.castView(view, R.id.memberAppButton, "field 'memberAppButton'");
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.memberAppButtonPressed();
        }
      });
    }
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.memberAppButton = null;
  }
}
