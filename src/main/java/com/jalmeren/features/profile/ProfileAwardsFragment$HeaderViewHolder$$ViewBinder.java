/*
 * Binds the header holder's text field to the awards_text view found in the given source, casting
 * it to a TextView, and clears the field to null when unbound.
 */
package com.jalmeren.features.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class ProfileAwardsFragment$HeaderViewHolder$$ViewBinder<T extends ProfileAwardsFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.awards_text, "field 'text'");
    target.text = finder.castView(view, R.id.awards_text, "field 'text'");
  }

  @Override public void unbind(T target) {
    target.text = null;
  }
}
