/*
 * Looks up the title, description and recipe container views of one menu entry row by id and
 * assigns them to the holder's fields. The lookup fails if any of the three is missing from the
 * row layout. Unbind sets all three fields back to null. Holder fields and layout ids differ in
 * name, so renaming an id requires changing this binding as well.
 */
package com.jalmeren.features.sevendaymenu;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalmeren.R;

public class SevenDayMenuDayFragment$DayViewHolder$$ViewBinder<T extends com.jalmeren.features.sevendaymenu.SevenDayMenuDayFragment.DayViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The holder's title field is fed from the menu_title id, not an id named title.
    view = finder.findRequiredView(source, R.id.menu_title, "field 'title'");
    target.title = finder.castView(view, R.id.menu_title, "field 'title'");
    view = finder.findRequiredView(source, R.id.menu_description, "field 'description'");
    target.description = finder.castView(view, R.id.menu_description, "field 'description'");
    view = finder.findRequiredView(source, R.id.recipes_container, "field 'recipesContainer'");
    target.recipesContainer = finder.castView(view, R.id.recipes_container, "field 'recipesContainer'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.description = null;
    target.recipesContainer = null;
  }
}
