/*
 * Connects the fragment's recyclerView field to the view with id recycler. bind looks the view up
 * in the source and casts it, failing if it is absent, and unbind clears the field so the view can
 * be released.
 */
package com.jalmeren.features.recipes;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

// Generated code from Butter Knife. Do not modify!
public class RecipeGridFragment$$ViewBinder<T extends com.jalmeren.features.recipes.RecipeGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
