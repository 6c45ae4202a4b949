/*
 * Binds RecipeActivity's view fields to views found by id in the given source, casting each to the
 * field's declared type; fields typed as plain View are assigned without a cast. Every lookup
 * except headers is required, so a missing id fails with the quoted field name in the message. The
 * video button also gets a click listener that forwards to target.onVideoClick. unbind clears
 * every field that bind sets.
 */
package com.jalmeren.features.recipes;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class RecipeActivity$$ViewBinder<T extends RecipeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.animator, "field 'animator'");
    target.animator = finder.castView(view, R.id.animator, "field 'animator'");
    view = finder.findRequiredView(source, R.id.hero, "field 'hero'");
    target.hero = finder.castView(view, R.id.hero, "field 'hero'");
    view = finder.findRequiredView(source, R.id.blurb, "field 'blurb'");
    target.blurb = view;
    view = finder.findRequiredView(source, R.id.ingredientsTitle, "field 'ingredientsTitle'");
    target.ingredientsTitle = view;
    view = finder.findRequiredView(source, R.id.ingredientsContainer, "field 'ingredientContainer'");
    target.ingredientContainer = finder.castView(view, R.id.ingredientsContainer, "field 'ingredientContainer'");
    view = finder.findRequiredView(source, R.id.methodTitle, "field 'methodTitle'");
    target.methodTitle = view;
    view = finder.findRequiredView(source, R.id.methodContainer, "field 'methodContainer'");
    target.methodContainer = finder.castView(view, R.id.methodContainer, "field 'methodContainer'");
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.recipe_description, "field 'recipeDecription'");
    target.recipeDecription = finder.castView(view, R.id.recipe_description, "field 'recipeDecription'");
    view = finder.findRequiredView(source, R.id.button_video, "field 'buttonVideo' and method 'onVideoClick'");
    target.buttonVideo = finder.castView(view, R.id.button_video, "field 'buttonVideo'");
    // DebouncingOnClickListener routes the click through doClick rather than onClick, and target
    // is final so the listener can still reach it when a click arrives later.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onVideoClick(p0);
      }
    });
    // Optional lookup: when the layout has no headers view the field is left null instead of
    // failing, so code reading headers has to allow for null.
    view = finder.findOptionalView(source, R.id.headers, null);
    target.headers = finder.castView(view, R.id.headers, "field 'headers'");
  }

  @Override public void unbind(T target) {
    target.animator = null;
    target.hero = null;
    target.blurb = null;
    target.ingredientsTitle = null;
    target.ingredientContainer = null;
    target.methodTitle = null;
    target.methodContainer = null;
    target.scrollView = null;
    target.toolbar = null;
    target.recipeDecription = null;
    target.buttonVideo = null;
    target.headers = null;
  }
}
