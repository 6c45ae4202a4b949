/*
 * Binds the call-to-action holder's image. bind requires the cta_image view in the source and
 * casts it into image, and unbind nulls that field so the holder no longer keeps the view.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuWeekFragment$FindGroupViewHolder$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuWeekFragment .FindGroupViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cta_image, "field 'image'");
    target.image = finder.castView(view, R.id.cta_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
