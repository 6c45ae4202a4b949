/*
 * Binds the BMI fragment's views by id into its fields and wires their events to its methods. Each
 * numeric input gets a TextWatcher whose onTextChanged calls syncUnits, and the inches and pounds
 * watchers call validateInches or validatePounds first. The calculate button gets a debounced
 * click listener that calls calculate. bind must run after the fragment's layout is inflated,
 * because every view is looked up in source. unbind clears the same thirteen fields but leaves the
 * listeners attached to the views.
 */
package com.jalmeren.features.bmi;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.jalmeren.R;

public class BmiFragment$$ViewBinder<T extends com.jalmeren.features.bmi.BmiFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("ConstantConditions,UnusedDeclaration")
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. Each findRequiredView fails with an exception quoting
    // its description string if the id is not in source, so the layout must contain all thirteen
    // ids.
    View view;
    view = finder.findRequiredView(source, R.id.bmi_centimetres, "field 'centimetresText' and method 'syncUnits'");
    target.centimetresText = finder.castView(view, R.id.bmi_centimetres, "field 'centimetresText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged is acted on. It fires on every edit, including the setText calls that
      // syncUnits makes itself, and its validating flag turns those nested calls into no-ops.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.bmi_feet, "field 'feetText' and method 'syncUnits'");
    target.feetText = finder.castView(view, R.id.bmi_feet, "field 'feetText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.bmi_inches, "field 'inchesText', method 'validateInches', and method 'syncUnits'");
    target.inchesText = finder.castView(view, R.id.bmi_inches, "field 'inchesText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // validateInches runs before syncUnits, so the error reflects the typed text. It also runs
      // when syncUnits writes the inches field, because only syncUnits is guarded by the flag.
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.validateInches();
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    // The fraction spinners and the imperial containers get no listeners here; the fragment
    // attaches its own spinner listeners in onCreateView.
    view = finder.findRequiredView(source, R.id.bmi_height_fraction, "field 'heightFraction'");
    target.heightFraction = finder.castView(view, R.id.bmi_height_fraction, "field 'heightFraction'");
    view = finder.findRequiredView(source, R.id.bmi_imperialHeightContainer, "field 'imperialHeight'");
    target.imperialHeight = finder.castView(view, R.id.bmi_imperialHeightContainer, "field 'imperialHeight'");
    view = finder.findRequiredView(source, R.id.bmi_height_spinner, "field 'heightSpinner'");
    target.heightSpinner = finder.castView(view, R.id.bmi_height_spinner, "field 'heightSpinner'");
    view = finder.findRequiredView(source, R.id.bmi_kilogrammes, "field 'kilogrammesText' and method 'syncUnits'");
    target.kilogrammesText = finder.castView(view, R.id.bmi_kilogrammes, "field 'kilogrammesText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.bmi_stones, "field 'stonesText' and method 'syncUnits'");
    target.stonesText = finder.castView(view, R.id.bmi_stones, "field 'stonesText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.bmi_pounds, "field 'poundsText', method 'validatePounds', and method 'syncUnits'");
    target.poundsText = finder.castView(view, R.id.bmi_pounds, "field 'poundsText'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // The pounds watcher uses the same order as the inches watcher: the range check first,
        // then the unit sync.
        target.validatePounds();
        target.syncUnits();
      }

      @Override public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.bmi_weight_fraction, "field 'weightFraction'");
    target.weightFraction = finder.castView(view, R.id.bmi_weight_fraction, "field 'weightFraction'");
    view = finder.findRequiredView(source, R.id.bmi_imperialWeightContainer, "field 'imperialWeight'");
    target.imperialWeight = finder.castView(view, R.id.bmi_imperialWeightContainer, "field 'imperialWeight'");
    view = finder.findRequiredView(source, R.id.bmi_weight_spinner, "field 'weightSpinner'");
    target.weightSpinner = finder.castView(view, R.id.bmi_weight_spinner, "field 'weightSpinner'");
    view = finder.findRequiredView(source, R.id.bmi_calculate, "field 'calculateButton' and method 'calculate'");
    target.calculateButton = finder.castView(view, R.id.bmi_calculate, "field 'calculateButton'");
    // DebouncingOnClickListener drops a click that arrives while the previous one is still being
    // debounced, so a quick double tap calls calculate once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.calculate();
        }
      });
  }

  /**
   * Clears the view fields so the fragment holds no views after unbinding; reading them afterwards
   * gives null.
   */
  @Override public void unbind(T target) {
    target.centimetresText = null;
    target.feetText = null;
    target.inchesText = null;
    target.heightFraction = null;
    target.imperialHeight = null;
    target.heightSpinner = null;
    target.kilogrammesText = null;
    target.stonesText = null;
    target.poundsText = null;
    target.weightFraction = null;
    target.imperialWeight = null;
    target.weightSpinner = null;
    target.calculateButton = null;
  }
}
