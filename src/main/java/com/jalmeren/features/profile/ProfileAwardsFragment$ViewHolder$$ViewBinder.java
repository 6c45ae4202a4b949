/*
 * Binds the award holder's image field to the award_image view found in the given source, casting
 * it to an ImageView, and clears the field to null when unbound.
 */
package com.jalmeren.features.profile;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class ProfileAwardsFragment$ViewHolder$$ViewBinder<T extends ProfileAwardsFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.award_image, "field 'image'");
    target.image = finder.castView(view, R.id.award_image, "field 'image'");
  }

  @Override public void unbind(T target) {
    target.image = null;
  }
}
