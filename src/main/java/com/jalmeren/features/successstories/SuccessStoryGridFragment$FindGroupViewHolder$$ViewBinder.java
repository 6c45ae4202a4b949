/*
 * Finds the call-to-action card's image and CardView in an inflated item view and stores them in
 * the holder's image and card fields. A missing view fails with the quoted field description.
 * unbind sets both fields back to null.
 */
package com.jalmeren.features.successstories;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SuccessStoryGridFragment$FindGroupViewHolder$$ViewBinder<T extends SuccessStoryGridFragment.FindGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cta_image, "field 'image'");
    target.image = finder.castView(view, R.id.cta_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = finder.castView(view, R.id.card, "field 'card'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.card = null;
  }
}
