/*
 * Extends the parent activity's view binding with the scroll container: bind runs the parent
 * binding first and then looks this view up, and unbind clears the parent's fields before this
 * one.
 */
package com.jalmeren.features.migration;

import android.view.View;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class MigrationRegistrationActivity$$ViewBinder<T extends com.jalmeren.features.migration.MigrationRegistrationActivity>
    extends com.jalmeren.features.migration.ClosableMigrationActivity$$ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder,
      final T target,
      Object source) {
    super.bind(finder, target, source);

    View view;
    // A required lookup, so a layout without scrollContainer fails right here instead of leaving
    // the field null.
    view = finder.findRequiredView(source, R.id.scrollContainer, "field 'scrollContainer'");
    target.scrollContainer = finder.castView(view, R.id.scrollContainer, "field 'scrollContainer'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.scrollContainer = null;
  }
}
