/*
 * Binds the header row's day label and container to the views with those ids, failing when either
 * is absent, and clears both fields on unbind.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuDayFragment$HeaderViewHolder$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuDayFragment.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The header's title field comes from the menu_day view.
    view = finder.findRequiredView(source, R.id.menu_day, "field 'title'");
    target.title = finder.castView(view, R.id.menu_day, "field 'title'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = finder.castView(view, R.id.container, "field 'container'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.container = null;
  }
}
