/*
 * Collects a height and a weight, each in imperial or metric units chosen by a spinner, keeps both
 * unit forms in step as the user types, and on calculate opens BmiResultsActivity with the
 * computed BMI. Text changes, unit-spinner selections and half-unit spinner selections all route
 * into syncUnits. syncUnits reads whichever form is visible, writes the other form, and stores
 * heightInCentimetres and weightInKilogrammes. Its validating flag stops the text and selection
 * changes it makes from re-entering it. An OK result from the results screen triggers a delayed
 * handleUrl call and an analytics event.
 */
package com.jalmeren.features.bmi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenMainFragment;

import java.util.Locale;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.thedistancekit.text.DecimalPlaceInputFilter;

/**
 * {@link JalmeRenMainFragment} displaying controls to calculate the BMI.
 */
public class BmiFragment extends JalmeRenMainFragment {

    /**
     * Kilograms times 2.20462 gives pounds, and pounds divided by it gives kilograms. Likewise
     * centimetres times 0.3937 gives inches.
     */
    private static final double POUNDS_PER_KILO = 2.20462;
    private static final double INCHES_PER_CM = 0.3937;
    private static final double INCHES_PER_FOOT = 12d;
    private static final double POUNDS_PER_STONE = 14d;
    /**
     * Bundle keys for the selected half-inch and half-pound values, which onCreate reads back.
     */
    private static final String KEY_HALF_WEIGHT = "halfWeight";
    private static final String KEY_HALF_HEIGHT = "halfHeight";
    /**
     * Request code that onActivityResult matches to recognise the return from BmiResultsActivity.
     */
    private static final int REQUEST_BMI = 0;

    public static BmiFragment newInstance() {
        return new BmiFragment();
    }

    /**
     * The inputs to the BMI calculation.
     * If one is imperial and one is metric then they offer conversions of the other type.
     * Each is synced to the other.
     */
    @Bind(R.id.bmi_centimetres) EditText centimetresText;

    @Bind(R.id.bmi_feet) EditText feetText;
    @Bind(R.id.bmi_inches) EditText inchesText;
    @Bind(R.id.bmi_height_fraction) Spinner heightFraction;
    @Bind(R.id.bmi_imperialHeightContainer) ViewGroup imperialHeight;
    @Bind(R.id.bmi_height_spinner) Spinner heightSpinner;

    @Bind(R.id.bmi_kilogrammes) EditText kilogrammesText;

    @Bind(R.id.bmi_stones) EditText stonesText;
    @Bind(R.id.bmi_pounds) EditText poundsText;
    @Bind(R.id.bmi_weight_fraction) Spinner weightFraction;
    @Bind(R.id.bmi_imperialWeightContainer) ViewGroup imperialWeight;
    @Bind(R.id.bmi_weight_spinner) Spinner weightSpinner;

    @Bind(R.id.bmi_calculate) Button calculateButton;

    // Unit labels for the height and weight spinners.
    final String[] heightUnits = {"ft-in", "cm"};
    final String[] weightUnits = {"st-lb", "kg"};

    /**
     * Each is 0 or 0.5, set by the fraction spinners' listeners and added to the imperial total in
     * syncUnits.
     */
    private double halfWeightValue;
    private double halfHeightValue;
    /**
     * These hold the last values computed by syncUnits. calculate reads them only after calling
     * syncUnits, and both must be above zero for the button to be enabled.
     */
    double heightInCentimetres = 0d;
    double weightInKilogrammes = 0d;

    /**
     * Re-entry guard for syncUnits; it is true only while a sync is running.
     */
    boolean validating = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "BMI calculator";

        // With a saved state, the half values are restored before onCreateView, so setupSpinners
        // preselects the matching fraction item. A missing key gives 0, which is the whole-unit
        // item.
        if (savedInstanceState != null) {
            halfHeightValue = savedInstanceState.getDouble(KEY_HALF_HEIGHT, 0d);
            halfWeightValue = savedInstanceState.getDouble(KEY_HALF_WEIGHT, 0d);
        }
    }

    @Override protected String getScreenName() {
        return "bmi-calculator";
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bmi, container, false);
        // Binding must come before setupSpinners and the adapters below, which use the bound
        // fields.
        ButterKnife.bind(this, view);

        setupSpinners();
        this.kilogrammesText.setFilters(new InputFilter[] { new DecimalPlaceInputFilter(3, 1) });

        // Height units
        ArrayAdapter<String> heightUnit = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                heightUnits);
        heightUnit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        heightSpinner.setAdapter(heightUnit);
        heightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // syncUnits runs before the visibility swap, so it converts from the form visible
            // before this selection and fills the form about to be shown. Position 0 is ft-in and
            // 1 is cm, matching heightUnits.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                syncUnits();
                if (position == 0) {
                    imperialHeight.setVisibility(View.VISIBLE);
                    centimetresText.setVisibility(View.GONE);
                    feetText.requestFocus();
                } else {
                    imperialHeight.setVisibility(View.GONE);
                    centimetresText.setVisibility(View.VISIBLE);
                    centimetresText.requestFocus();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Weight units
        ArrayAdapter<String> weightUnit = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item,
                weightUnits);
        weightUnit.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        weightSpinner.setAdapter(weightUnit);
        weightSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Same order as the height spinner: the outgoing unit is converted into the incoming
            // one before it is shown.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                syncUnits();
                if (position == 0) {
                    imperialWeight.setVisibility(View.VISIBLE);
                    kilogrammesText.setVisibility(View.GONE);
                } else {
                    imperialWeight.setVisibility(View.GONE);
                    kilogrammesText.setVisibility(View.VISIBLE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // This initial sync sets the calculate button's enabled state from whatever the fields
        // hold when the view is created.
        syncUnits();

        return view;
    }

    @OnTextChanged(R.id.bmi_inches)
    void validateInches() {
        // Blank or unparsable text reads as 0, which passes. A value of 12 or more, such as 12.5,
        // shows the error. The limit in the message is fixed at 11, one below INCHES_PER_FOOT.
        double inches = getValueOfTextField(this.inchesText);
        if (inches < 0d || inches >= INCHES_PER_FOOT)
            this.inchesText.setError(String.format("Inches must be between zero and %.0f", 11d));
        else
            this.inchesText.setError(null);
    }

    @OnTextChanged(R.id.bmi_pounds)
    void validatePounds() {
        // Same check against POUNDS_PER_STONE: from 0 up to under 14 passes, and 14 or more shows
        // the error.
        double pounds = getValueOfTextField(this.poundsText);
        if (pounds < 0d || pounds >= POUNDS_PER_STONE)
            this.poundsText.setError(String.format("Pounds must be between zero and %.0f", 13d));
        else
            this.poundsText.setError(null);
    }

    private void setupSpinners() {
        // Weight fractions
        weightFraction.setAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item_dropdown,
                new String[] { "0", "1/2" }));

        ((ArrayAdapter<String>) weightFraction.getAdapter()).setDropDownViewResource(R.layout.spinner_item);
        // Position 0 ("0") stores 0 and position 1 ("1/2") stores 0.5. The listener then resyncs
        // so the half pound reaches the kilogram figure.
        weightFraction.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        BmiFragment.this.halfWeightValue = position == 0 ? 0d : 0.5d;
                        syncUnits();
                    }

                    @Override public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        // Preselects the item that matches the restored halfWeightValue; the listener then sets
        // the same value again.
        weightFraction.setSelection(halfWeightValue == 0d ? 0 : 1);

        // Height fractions
        heightFraction.setAdapter(new ArrayAdapter<>(getActivity(),
                R.layout.spinner_item_dropdown,
                new String[] { "0", "1/2" }));

        ((ArrayAdapter<String>) heightFraction.getAdapter()).setDropDownViewResource(R.layout.spinner_item);
        heightFraction.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        BmiFragment.this.halfHeightValue = position == 0 ? 0d : 0.5d;
                        syncUnits();
                    }

                    @Override public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
        heightFraction.setSelection(halfHeightValue == 0d ? 0 : 1);
    }

    /**
     * Parses the field's text as a double. Empty or non-numeric text, such as "" or ".", gives 0
     * instead of an exception, so every caller treats a blank field as zero.
     */
    private double getValueOfTextField(EditText field) {
        double value = 0d;
        try {
            value = Double.valueOf(field.getText().toString());
        } catch (NumberFormatException ex) {
            // Do nothing
        }
        return value;
    }

    /**
     * Keep the values in the different units showing in sync with each other.
     * The TextWatcher is the simplest way to do this, but means that we could set a value
     * and wipe it out by re-validating it.
     * We add a boolean to ensure there's a locking around the use of each textfield.
     */
    @OnTextChanged({ R.id.bmi_centimetres, R.id.bmi_feet, R.id.bmi_inches, R.id.bmi_stones, R.id.bmi_pounds, R.id.bmi_kilogrammes })
    void syncUnits() {
        // setText on a watched field, or setSelection on a fraction spinner, can call back into
        // syncUnits. While validating is true, such a nested call returns at once, so it cannot
        // overwrite the values being written.
        if (!validating) {
            validating = true;

            // The visible height form is the source. Example: 5 ft 7 in with the half selected
            // gives 60 + 7 + 0.5 = 67.5 in, and 67.5 / 0.3937 ≈ 171.45 cm, written as "171".
            if (imperialHeight.getVisibility() == View.VISIBLE) {
                // Update metric from imperial
                double inches = getValueOfTextField(inchesText) +
                        getValueOfTextField(feetText) *
                                INCHES_PER_FOOT + this.halfHeightValue;
                heightInCentimetres = inches / INCHES_PER_CM;
                // A zero total leaves the centimetre text untouched, so clearing the imperial
                // fields does not write "0" over it. heightInCentimetres still becomes 0.
                if (inches > 0d) {
                    centimetresText.setText(String.format("%.0f", heightInCentimetres));
                }
            } else {
                // Update imperial from metric
                heightInCentimetres = getValueOfTextField(centimetresText);

                // Calculate the least precise fraction, add a 1/2 if it's right in the middle.
                double inches = heightInCentimetres * INCHES_PER_CM;
                // For one foot or more, inches modulo feet*12 equals inches minus feet*12, because
                // inches is below twice that. The remainder splits into whole inches and a
                // fraction.
                int feet = (int) (inches / INCHES_PER_FOOT);
                int wholeInches = (int) (inches %(feet * INCHES_PER_FOOT));
                double fraction = (inches %(feet * INCHES_PER_FOOT)) - wholeInches;
                // The fraction snaps to the nearest half: 0.75 and up rounds to the next inch,
                // 0.25 up to under 0.75 becomes a half, and below 0.25 is dropped. Example: 170 cm
                // is 66.93 in, which is 5 ft and 6.93 in with fraction 0.93, so it shows 5 ft 7 in
                // with no half. Reaching 12 inches carries into the feet.
                if (fraction >= 0.75) { // Round up to the next whole inch.
                    fraction = 0;
                    wholeInches++;
                    if (wholeInches >= INCHES_PER_FOOT) {
                        wholeInches = 0;
                        feet++;
                    }
                } else if (fraction >= 0.25)
                    fraction = 0.5;
                else
                    fraction = 0;

                // Zero parts are not written, so an empty field leaves the others as they were; but
                // with whole feet the inches are written as 0.
                if (feet > 0)
                    feetText.setText(String.format("%d", feet));
                if (wholeInches > 0 || feet > 0)
                    inchesText.setText(String.format("%d", wholeInches));
                // Selecting the fraction item fires its listener, which then sets halfHeightValue
                // to match.
                heightFraction.setSelection(fraction == 0d ? 0 : 1);
            }

            // Weight mirrors height with stones and pounds. Example: 11 st 0 lb plus the half is
            // 154.5 lb, and 154.5 / 2.20462 ≈ 70.08 kg, written as "70.1". Locale.US keeps the
            // decimal point that Double.valueOf parses.
            if (imperialWeight.getVisibility() == View.VISIBLE) {
                // Update metric from imperial
                double pounds = getValueOfTextField(poundsText) +
                        getValueOfTextField(stonesText) *
                                POUNDS_PER_STONE + this.halfWeightValue;
                this.weightInKilogrammes = pounds / POUNDS_PER_KILO;
                if (pounds > 0d) {
                    this.kilogrammesText.setText(String.format(Locale.US, "%.1f", this.weightInKilogrammes));
                }
            } else {
                // Update imperial from metric weight
                weightInKilogrammes = getValueOfTextField(kilogrammesText);

                // Calculate the least precise fraction, add a 1/2 if it's right in the middle.
                double pounds = weightInKilogrammes * POUNDS_PER_KILO;
                // Example: 70 kg is 154.32 lb, which is 11 stones with a remainder of 0.32 lb.
                // That gives 0 whole pounds and a fraction of 0.32, which becomes a half: 11 st 0
                // lb with "1/2" selected.
                int stones = (int) (pounds / POUNDS_PER_STONE);
                int wholePounds = (int) (pounds %(stones * POUNDS_PER_STONE));
                double fraction = (pounds %(stones * POUNDS_PER_STONE)) - wholePounds;
                if (fraction >= 0.75) { // Round up to the next whole pound.
                    fraction = 0;
                    wholePounds++;
                    if (wholePounds >= POUNDS_PER_STONE) {
                        wholePounds = 0;
                        stones++;
                    }
                } else if (fraction >= 0.25)
                    fraction = 0.5;
                else
                    fraction = 0;

                if (stones > 0)
                    stonesText.setText(String.format("%d", stones));
                if (wholePounds > 0 || stones > 0)
                    poundsText.setText(String.format("%d", wholePounds));
                weightFraction.setSelection(fraction == 0d ? 0 : 1);
            }

            // The button is enabled only when both derived values are positive; blank or zero
            // input in either leaves it disabled.
            if (heightInCentimetres > 0d && weightInKilogrammes > 0d)
                calculateButton.setEnabled(true);
            else
                calculateButton.setEnabled(false);

            // Cleared at the end so later edits sync again.
            validating = false;
        }
    }

    @OnClick(R.id.bmi_calculate)
    void calculate() {
        // Resyncs first so the BMI uses the current inputs rather than values from the last
        // watcher call.
        syncUnits();
        // This repeats the button's enabling rule; if either value is not positive, an alert is
        // shown instead of the results screen.
        if (this.weightInKilogrammes > 0d && this.heightInCentimetres > 0d) {
            // BMI is kg / m²; centimetres squared is scaled by 10000. Example: 70 kg and 175 cm
            // give 700000 / 30625 ≈ 22.86.
            double bmi = 10000d * weightInKilogrammes / heightInCentimetres / heightInCentimetres;
            Intent intentBmi = new Intent(getActivity(), BmiResultsActivity.class);
            intentBmi.putExtra(BmiResultsActivity.EXTRA_BMI, bmi);
            startActivityForResult(intentBmi, REQUEST_BMI);
        } else
            new AlertDialog.Builder(getActivity()).setTitle(R.string.bmi_validationerror_title)
                    .setMessage(R.string.bmi_validationerror_message)
                    .show();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a REQUEST_BMI result with RESULT_OK is acted on, which BmiResultsActivity returns
        // from its find-group button. Leaving that screen with back gives no OK.
        if (requestCode == REQUEST_BMI && resultCode == Activity.RESULT_OK) { // OK from the BmiResultsActivity refers to FindLocalGroup
            // handleUrl is deferred by 100 ms on a Handler bound to the calling thread's looper,
            // so the analytics send below is called before it runs.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {
                    handleUrl("http://www.groupclub.example/joining-a-group/");
                }
            }, 100);
            getAppComponent().analytics().send(new AnalyticEvent("group-search", "CTA-click", "BMI-CTA"));
        }
    }
}
