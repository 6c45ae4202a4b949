/*
 * Sets the call-to-action holder's image field from the view with id cta_image when bind runs on
 * its item view, raising an error if that view is missing. unbind sets the field back to null.
 */
package com.jalmeren.features.recipes;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalmeren.R;

// Generated code from Butter Knife. Do not modify!
public class RecipeGridFragment$FindGroupViewHolder$$ViewBinder<T extends com.jalmeren.features.recipes.RecipeGridFragment.FindGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cta_image, "field 'image'");
    target.image = finder.castView(view, R.id.cta_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
