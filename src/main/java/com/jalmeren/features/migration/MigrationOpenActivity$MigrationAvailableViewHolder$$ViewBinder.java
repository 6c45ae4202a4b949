/*
 * Binds the ready text, welcome text and lets-go button of a MigrationAvailableViewHolder from the
 * view it is given, and routes taps on the button to letsGoPressed. There is no parent binder
 * because the holder is a plain object, not an activity, and unbind clears the three fields.
 */
package com.jalmeren.features.migration;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class MigrationOpenActivity$MigrationAvailableViewHolder$$ViewBinder<T extends com.jalmeren.features.migration.MigrationOpenActivity.MigrationAvailableViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.readyText, "field 'readyText'");
    target.readyText = finder.castView(view, R.id.readyText, "field 'readyText'");
    view = finder.findRequiredView(source, R.id.welcomeText, "field 'welcomeText'");
    target.welcomeText = finder.castView(view, R.id.welcomeText, "field 'welcomeText'");
    // One lookup serves both the field and the click listener, so the message names both.
    view = finder.findRequiredView(source, R.id.letsGoButton, "field 'letsGoButton' and method 'letsGoPressed'");
    target.letsGoButton = finder.castView(view, R.id.letsGoButton, "field 'letsGoButton'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.letsGoPressed();
        }
      });
  }

  @Override public void unbind(T target) {
    target.readyText = null;
    target.welcomeText = null;
    target.letsGoButton = null;
  }
}
