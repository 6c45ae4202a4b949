/*
 * Binds the sticky header row for the food results list: bind looks up header_text in the inflated
 * header view and stores it in mHeaderText, and unbind clears it again.
 */
package com.jalmeren.features.foodsearch;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class FoodSearchFragment$HeaderViewHolder$$ViewBinder<T extends FoodSearchFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_text, "field 'mHeaderText'");
    target.mHeaderText = finder.castView(view, R.id.header_text, "field 'mHeaderText'");
  }

  @Override public void unbind(T target) {
    target.mHeaderText = null;
  }
}
