/*
 * Binds the fragment's recyclerView field to the view with id recyclerView found in the given
 * source, casting it to the field's type, and sets that field back to null on unbind.
 */
package com.jalmeren.features.profile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class ProfileAwardsFragment$$ViewBinder<T extends ProfileAwardsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
