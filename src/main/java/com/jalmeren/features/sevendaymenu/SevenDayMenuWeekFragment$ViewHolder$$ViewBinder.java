/*
 * Connects a menu card holder to the views of its card layout. bind looks up each id in the source
 * and casts the result into the matching field, and it fails on any required id that is missing.
 * unbind nulls all seven fields so the holder drops every view reference.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuWeekFragment$ViewHolder$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuWeekFragment .ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.menu_image, "field 'image'");
    target.image = finder.castView(view, R.id.menu_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.menu_day, "field 'day'");
    target.day = finder.castView(view, R.id.menu_day, "field 'day'");
    view = finder.findRequiredView(source, R.id.menu_title, "field 'title'");
    target.title = finder.castView(view, R.id.menu_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.menu_time, "field 'time'");
    target.time = finder.castView(view, R.id.menu_time, "field 'time'");
    // Only description is looked up as optional, so a card layout without menu_description does
    // not fail at this lookup; the binder passes null on instead.
    view = finder.findOptionalView(source, R.id.menu_description, null);
    target.description = finder.castView(view, R.id.menu_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.menu_cookTime, "field 'cookTimeIcon'");
    target.cookTimeIcon = finder.castView(view, R.id.menu_cookTime, "field 'cookTimeIcon'");
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = finder.castView(view, R.id.card, "field 'card'");
  }

  @Override public void unbind(T target) {
    target.image = null;
    target.day = null;
    target.title = null;
    target.time = null;
    target.description = null;
    target.cookTimeIcon = null;
    target.card = null;
  }
}
