/*
 * Binds BmiResultsActivity's toolbar, three result text views and find-group button by id. It
 * wires the button through a debounced click listener to onFindGroupClick, and unbind nulls the
 * same five fields. The activity calls bind after setContentView, since the lookups need the
 * inflated views.
 */
package com.jalmeren.features.bmi;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class BmiResultsActivity$$ViewBinder<T extends com.jalmeren.features.bmi.BmiResultsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions,UnusedDeclaration")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.bmi_result, "field 'resultText'");
    target.resultText = finder.castView(view, R.id.bmi_result, "field 'resultText'");
    view = finder.findRequiredView(source, R.id.bmi_heading, "field 'headingText'");
    target.headingText = finder.castView(view, R.id.bmi_heading, "field 'headingText'");
    view = finder.findRequiredView(source, R.id.bmi_detail, "field 'detailText'");
    target.detailText = finder.castView(view, R.id.bmi_detail, "field 'detailText'");
    view = finder.findRequiredView(source, R.id.find_group, "field 'findGroupButton' and method 'onFindGroupClick'");
    target.findGroupButton = finder.castView(view, R.id.find_group, "field 'findGroupButton'");
    // Debouncing drops a second tap that arrives before the first is handled, so one quick double
    // tap sets the result and finishes once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onFindGroupClick();
        }
      });
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.resultText = null;
    target.headingText = null;
    target.detailText = null;
    target.findGroupButton = null;
  }
}
