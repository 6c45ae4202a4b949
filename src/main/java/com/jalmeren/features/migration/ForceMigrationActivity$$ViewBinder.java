/*
 * Binds the three greeting texts and the move-now button of a ForceMigrationActivity after the
 * parent binder has filled its own fields, and hooks the button to moveNowClicked. unbind clears
 * the same four fields after the parent has cleared its own.
 */
package com.jalmeren.features.migration;

import android.view.View;

import com.jalmeren.R;

public class ForceMigrationActivity$$ViewBinder<T extends com.jalmeren.features.migration.ForceMigrationActivity> extends NotCloseableMigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.memberNameText, "field 'memberNameText'");
    target.memberNameText = finder.castView(view, R.id.memberNameText, "field 'memberNameText'");
    view = finder.findRequiredView(source, R.id.itsTimeText, "field 'itsTimeText'");
    target.itsTimeText = finder.castView(view, R.id.itsTimeText, "field 'itsTimeText'");
    view = finder.findRequiredView(source, R.id.toMoveText, "field 'toMoveText'");
    target.toMoveText = finder.castView(view, R.id.toMoveText, "field 'toMoveText'");
    // This one view is both stored in moveNowButton and given the click listener, so its lookup
    // message names both the field and the method.
    view = finder.findRequiredView(source, R.id.moveNowButton, "field 'moveNowButton' and method 'moveNowClicked'");
    target.moveNowButton = finder.castView(view, R.id.moveNowButton, "field 'moveNowButton'");
    // The debouncing listener ignores a second tap that arrives before its posted re-enable runs,
    // so a quick double tap calls moveNowClicked only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.moveNowClicked();
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.memberNameText = null;
    target.itsTimeText = null;
    target.toMoveText = null;
    target.moveNowButton = null;
  }
}
