/*
 * Fills the sign-up holder's eight view fields from its inflated layout and attaches click
 * handlers to the sign-up and read-more buttons. bind has to run before any field is read, which
 * the holder's constructor ensures by calling ButterKnife.bind on itself. unbind nulls all eight
 * fields, so the holder must not touch its views afterwards.
 */
package com.jalmeren.features.migration;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class MigrationRegistrationActivity$InitialViewHolder$$ViewBinder<T extends MigrationRegistrationActivity.InitialViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.memberNameText, "field 'memberName'");
    target.memberName = finder.castView(view, R.id.memberNameText, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.excitingText, "field 'excitingText'");
    target.excitingText = finder.castView(view, R.id.excitingText, "field 'excitingText'");
    view = finder.findRequiredView(source, R.id.changesText, "field 'changesText'");
    target.changesText = finder.castView(view, R.id.changesText, "field 'changesText'");
    view = finder.findRequiredView(source, R.id.areComingText, "field 'areComingText'");
    target.areComingText = finder.castView(view, R.id.areComingText, "field 'areComingText'");
    view = finder.findRequiredView(source, R.id.findOutMoreText, "field 'findOutMoreText'");
    target.findOutMoreText = finder.castView(view, R.id.findOutMoreText, "field 'findOutMoreText'");
    // The lookup message names both the field and the handler, because a missing signUpButton
    // breaks the field and the click binding together.
    view = finder.findRequiredView(source, R.id.signUpButton, "field 'signUpButton' and method 'registerInterestClicked'");
    target.signUpButton = finder.castView(view, R.id.signUpButton, "field 'signUpButton'");
    // The listener goes on the uncast view; the debouncing base ignores further clicks until the
    // main thread runs its next posted task, so a quick double tap reaches registerInterestClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.registerInterestClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.readMoreButton, "field 'readMoreButton' and method 'toggleReadMore'");
    target.readMoreButton = finder.castView(view, R.id.readMoreButton, "field 'readMoreButton'");
    // toggleReadMore takes no argument, so the clicked view handed to doClick is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleReadMore();
      }
    });
    view = finder.findRequiredView(source, R.id.readMoreContent, "field 'readMoreContent'");
    target.readMoreContent = finder.castView(view, R.id.readMoreContent, "field 'readMoreContent'");
  }

  /**
   * Only the fields are cleared; the listeners set in bind remain on the views themselves.
   */
  @Override public void unbind(T target) {
    target.memberName = null;
    target.excitingText = null;
    target.changesText = null;
    target.areComingText = null;
    target.findOutMoreText = null;
    target.signUpButton = null;
    target.readMoreButton = null;
    target.readMoreContent = null;
  }
}
