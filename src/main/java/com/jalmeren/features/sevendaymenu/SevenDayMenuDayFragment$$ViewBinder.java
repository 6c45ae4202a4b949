/*
 * Binds the day fragment's recycler list and hero image fields to the views with matching ids in
 * the given source. ButterKnife's findRequiredView fails when either view is missing. Unbind
 * clears both fields, so the fragment keeps no reference to views after its view is torn down.
 */
package com.jalmeren.features.sevendaymenu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuDayFragment$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuDayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.hero, "field 'hero'");
    target.hero = finder.castView(view, R.id.hero, "field 'hero'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.hero = null;
  }
}
