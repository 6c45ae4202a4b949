/*
 * Wires the week fragment's list to its layout. bind requires the recycler view in the given
 * source and casts it into recyclerView, failing if it is missing. unbind nulls the field so the
 * fragment drops the view.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuWeekFragment$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuWeekFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
  }
}
