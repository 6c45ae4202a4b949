/*
 * Fills the recipe card holder's four view fields from the card's layout by id and casts each to
 * its field type. image, title and content must be present, or binding fails with the quoted field
 * name in the error. unbind nulls all four fields so the holder drops its views.
 */
package com.jalmeren.features.recipes;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

// Generated code from Butter Knife. Do not modify!
public class RecipeGridFragment$ViewHolder$$ViewBinder<T extends com.jalmeren.features.recipes.RecipeGridFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recipe_image, "field 'image'");
    target.image = finder.castView(view, R.id.recipe_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.recipe_title, "field 'title'");
    target.title = finder.castView(view, R.id.recipe_title, "field 'title'");
    // Unlike the other lookups, a missing recipe_description raises no error, so description may
    // be left null.
    view = finder.findOptionalView(source, R.id.recipe_description, null);
    target.description = finder.castView(view, R.id.recipe_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.title = null;
    target.description = null;
    target.content = null;
  }
}
