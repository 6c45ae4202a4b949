/*
 * Binds the fragment's RecyclerView, found by R.id.recycler, to its recyclerView field. unbind
 * clears that field so the fragment holds no view reference after its view is unbound.
 */
package com.jalmeren.features.successstories;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SuccessStoryGridFragment$$ViewBinder<T extends SuccessStoryGridFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
