/*
 * Connects ProfileDetailsFragment to its inflated layout. bind looks up each view by resource id
 * in the given source, stores four of them in the fragment's fields and attaches click listeners
 * that forward to the fragment's handler methods. unbind clears those four fields again. Every
 * lookup is required, so a layout missing any of these ids fails when bind runs rather than later.
 */
package com.jalmeren.features.profile;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class ProfileDetailsFragment$$ViewBinder<T extends ProfileDetailsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field or method that needs the view, so a failed lookup
    // reports which binding is missing.
    view = finder.findRequiredView(source, R.id.latest_award, "field 'latestAward'");
    target.latestAward = finder.castView(view, R.id.latest_award, "field 'latestAward'");
    view = finder.findRequiredView(source, R.id.profile_member_name, "field 'memberName'");
    target.memberName = finder.castView(view, R.id.profile_member_name, "field 'memberName'");
    view = finder.findRequiredView(source, R.id.profile_toggle_home_screen, "field 'toggleHomeScreen'");
    target.toggleHomeScreen = finder.castView(view, R.id.profile_toggle_home_screen, "field 'toggleHomeScreen'");
    view = finder.findRequiredView(source, R.id.button_weigh_in, "field 'buttonWeighIn'");
    target.buttonWeighIn = finder.castView(view, R.id.button_weigh_in, "field 'buttonWeighIn'");
    // The listener goes on the weigh-in button found just above, since view still holds it. The
    // debouncing base class drops clicks that follow too closely on an earlier one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWeighInClick();
      }
    });
    // From here on view is reused for views that are not kept in fields; each only gets a click
    // listener that calls one handler on the fragment.
    view = finder.findRequiredView(source, R.id.profile_toggle_home_screen_label, "method 'toggleProfile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toggleProfile();
      }
    });
    view = finder.findRequiredView(source, R.id.award_container, "method 'onAwardClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onAwardClick();
      }
    });
    view = finder.findRequiredView(source, R.id.profile_progress_extra_button, "method 'onVisitWebsiteClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVisitWebsiteClick();
      }
    });
    view = finder.findRequiredView(source, R.id.info_button, "method 'onInfoClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInfoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.interact, "method 'onInteractClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onInteractClick();
      }
    });
  }

  /**
   * Only the four fields are cleared; the click listeners set in bind are not removed from their
   * views.
   */
  @Override public void unbind(T target) {
    target.latestAward = null;
    target.memberName = null;
    target.toggleHomeScreen = null;
    target.buttonWeighIn = null;
  }
}
