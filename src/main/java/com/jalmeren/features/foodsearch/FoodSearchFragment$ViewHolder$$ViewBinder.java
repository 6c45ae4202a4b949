/*
 * Binds one food result row. bind finds the name and syns text views, the row container and the
 * three marker icons by id in the inflated item view and stores them on the ViewHolder, and unbind
 * nulls the same six fields. ProductAdapter reads these fields on every bind, so they must be set
 * before the holder is first bound, which the ViewHolder constructor ensures.
 */
package com.jalmeren.features.foodsearch;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class FoodSearchFragment$ViewHolder$$ViewBinder<T extends FoodSearchFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_name, "field 'mProductName'");
    target.mProductName = finder.castView(view, R.id.product_name, "field 'mProductName'");
    view = finder.findRequiredView(source, R.id.product_syns, "field 'mProductSyns'");
    target.mProductSyns = finder.castView(view, R.id.product_syns, "field 'mProductSyns'");
    view = finder.findRequiredView(source, R.id.product_container, "field 'mProductContainer'");
    target.mProductContainer = finder.castView(view, R.id.product_container, "field 'mProductContainer'");
    view = finder.findRequiredView(source, R.id.healthy_extra, "field 'mHealthyExtra'");
    target.mHealthyExtra = finder.castView(view, R.id.healthy_extra, "field 'mHealthyExtra'");
    view = finder.findRequiredView(source, R.id.super_free, "field 'mSuperFree'");
    target.mSuperFree = finder.castView(view, R.id.super_free, "field 'mSuperFree'");
    // castView turns the found View into the ImageView field type here, so a layout that gives
    // rich_protein another view type fails during bind rather than later in onBindViewHolder.
    view = finder.findRequiredView(source, R.id.rich_protein, "field 'mProteinRich'");
    target.mProteinRich = finder.castView(view, R.id.rich_protein, "field 'mProteinRich'");
  }

  @Override public void unbind(T target) {
    target.mProductName = null;
    target.mProductSyns = null;
    target.mProductContainer = null;
    target.mHealthyExtra = null;
    target.mSuperFree = null;
    target.mProteinRich = null;
  }
}
