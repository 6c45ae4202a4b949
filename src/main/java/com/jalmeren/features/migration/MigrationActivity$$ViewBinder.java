/*
 * Base binder that the other activity binders call first: it looks up the required scroll
 * container in the source and stores it in MigrationActivity.scrollContainer, and unbind sets that
 * field back to null. The cast lets the generic target reach the package-private field.
 */
package com.jalmeren.features.migration;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class MigrationActivity$$ViewBinder<T extends com.jalmeren.features.migration.MigrationActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollContainer, "field 'scrollContainer'");
    ((com.jalmeren.features.migration.MigrationActivity) target).scrollContainer = finder.castView(view, R.id.scrollContainer, "field 'scrollContainer'");
  }

  @Override public void unbind(T target) {
    ((com.jalmeren.features.migration.MigrationActivity) target).scrollContainer = null;
  }
}
