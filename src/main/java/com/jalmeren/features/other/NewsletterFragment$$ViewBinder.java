/*
 * Connects NewsletterFragment's fields and handler methods to the views of an inflated layout.
 * bind looks up each view by id in source, casts it into the matching target field, and attaches
 * listeners that forward to the target's handler methods; unbind sets those fields back to null.
 * Email and first-name text changes call methods that clear field errors, the two spinners forward
 * the selected position, and the sign-up and cancel buttons use debouncing click listeners. The
 * description strings passed to findRequiredView name the field and method, and ButterKnife
 * includes them in the error it raises when a required view is missing.
 */
package com.jalmeren.features.other;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class NewsletterFragment$$ViewBinder<T extends com.jalmeren.features.other.NewsletterFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Must run after the layout is inflated; NewsletterFragment calls ButterKnife.bind on whichever
   * of its two layouts it inflated, so both layouts need every id looked up here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.field_email, "field 'mFieldEmail' and method 'onEmailTextChanged'");
    target.mFieldEmail = finder.castView(view, R.id.field_email, "field 'mFieldEmail'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.field_first_name, "field 'mFieldFirstName' and method 'onFirstNameTextChanged'");
    target.mFieldFirstName = finder.castView(view, R.id.field_first_name, "field 'mFieldFirstName'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onFirstNameTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    // Last name gets no listener; its text is only read when the form is submitted.
    view = finder.findRequiredView(source, R.id.field_last_name, "field 'mFieldLastName'");
    target.mFieldLastName = finder.castView(view, R.id.field_last_name, "field 'mFieldLastName'");
    view = finder.findRequiredView(source, R.id.field_vegetarian, "field 'mFieldVegetarian' and method 'onVegetarianSelected'");
    target.mFieldVegetarian = finder.castView(view, R.id.field_vegetarian, "field 'mFieldVegetarian'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onVegetarianSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.field_gender, "field 'mFieldGender' and method 'onGenderSelected'");
    target.mFieldGender = finder.castView(view, R.id.field_gender, "field 'mFieldGender'");
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onGenderSelected(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.button_sign_up, "field 'mButtonSignUp' and method 'onSubmitClick'");
    target.mButtonSignUp = finder.castView(view, R.id.button_sign_up, "field 'mButtonSignUp'");
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // rapid double tap does not call onSubmitClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick(p0);
      }
    });
    // The overlay has no listener; subscribe shows it and its callback hides it.
    view = finder.findRequiredView(source, R.id.progress_overlay, "field 'mProgressOverlay'");
    target.mProgressOverlay = finder.castView(view, R.id.progress_overlay, "field 'mProgressOverlay'");
    view = finder.findRequiredView(source, R.id.button_cancel, "field 'mButtonCancel' and method 'onCancelClick'");
    target.mButtonCancel = finder.castView(view, R.id.button_cancel, "field 'mButtonCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  /**
   * Clears only the field references; the listeners stay attached to the views, which still hold
   * the target.
   */
  @Override public void unbind(T target) {
    target.mFieldEmail = null;
    target.mFieldFirstName = null;
    target.mFieldLastName = null;
    target.mFieldVegetarian = null;
    target.mFieldGender = null;
    target.mButtonSignUp = null;
    target.mProgressOverlay = null;
    target.mButtonCancel = null;
  }
}
