/*
 * Binds MethodViewHolder's index and text fields to the method_index and method_text views in one
 * method row, requiring both, and unbind clears them. RecipeActivity rebinds a single holder for
 * each row, so the fields point at the latest row.
 */
package com.jalmeren.features.recipes;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class RecipeActivity$MethodViewHolder$$ViewBinder<T extends RecipeActivity.MethodViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.method_index, "field 'index'");
    target.index = finder.castView(view, R.id.method_index, "field 'index'");
    view = finder.findRequiredView(source, R.id.method_text, "field 'text'");
    target.text = finder.castView(view, R.id.method_text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.index = null;
    target.text = null;
  }
}
