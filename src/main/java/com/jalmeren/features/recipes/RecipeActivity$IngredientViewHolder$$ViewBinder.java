/*
 * Binds IngredientViewHolder.text to the ingredient_text view inside the given row, failing if the
 * row lacks it, and unbind clears that field; RecipeActivity binds one reused holder to each
 * inflated row.
 */
package com.jalmeren.features.recipes;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class RecipeActivity$IngredientViewHolder$$ViewBinder<T extends RecipeActivity.IngredientViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ingredient_text, "field 'text'");
    target.text = finder.castView(view, R.id.ingredient_text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
