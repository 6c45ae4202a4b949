/*
 * Fills the completion holder's two text fields and its close button from the inflated layout, and
 * routes a close click to closeDialog with the clicked view. All three lookups are required, so a
 * layout missing any of them fails inside bind.
 */
package com.jalmeren.features.migration;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class MigrationRegistrationActivity$RegistrationCompleteViewHolder$$ViewBinder<T extends MigrationRegistrationActivity.RegistrationCompleteViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.thankYouText, "field 'thankYouText'");
    target.thankYouText = finder.castView(view, R.id.thankYouText, "field 'thankYouText'");
    view = finder.findRequiredView(source, R.id.checkEmailText, "field 'checkEmailText'");
    target.checkEmailText = finder.castView(view, R.id.checkEmailText, "field 'checkEmailText'");
    view = finder.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'closeDialog'");
    target.closeButton = finder.castView(view, R.id.closeButton, "field 'closeButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.closeDialog(p0);
      }
    });
  }

  /**
   * Clears the field references only; the click listener stays attached to the close button view.
   */
  @Override public void unbind(T target) {
    target.thankYouText = null;
    target.checkEmailText = null;
    target.closeButton = null;
  }
}
