/*
 * Backs a weight-entry form that works in one of three unit modes chosen at construction: stones
 * with pounds, pounds, or kilograms. Two text fields feed weightPrimary and weightSecondary
 * through the text watchers that the binding adapters attach, and a spinner supplies a half-unit
 * fraction in the non-metric modes. The mode decides the hints, field visibility, keyboard action,
 * input type and when submit is enabled. setWeight splits a stored weight into field text,
 * getWeight parses the text back into a weight, and saveState and restoreState carry the three
 * values across recreation under fixed keys.
 */
package com.jalmeren.features.weighin;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.databinding.BindingAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalmeren.R;
import com.jalmeren.model.WeighIn;

import java.util.Locale;

import uk.co.valleno.components.BR;
import uk.co.valleno.thedistancekit.text.DecimalPlaceInputFilter;

public class WeightInputViewModel extends BaseObservable {
    private static final String STATE_WEIGHT_PRIMARY = "state_weight_primary";
    private static final String STATE_WEIGHT_SECONDARY = "state_weight_secondary";
    private static final String STATE_WEIGHT_FRACTION = "state_weight_fraction";

    @Bindable public String weightPrimary = "";
    @Bindable public String weightSecondary = "";
    /**
     * Either 0 or 0.5 when set from the spinner or by setWeight; in kilogram mode neither of those
     * sets it, so it keeps its default unless restored from a bundle.
     */
    public float weightFraction = 0f;
    // 1 = stones and pounds, 2 = pounds, 3 = kilograms
    private final int weightType;

    public WeightInputViewModel(int weightType) {
        this.weightType = weightType;
    }

    /**
     * A null bundle leaves the current values untouched; the keys match those written by
     * saveState.
     */
    public void restoreState(Bundle bundle) {
        if (bundle != null) {
            weightPrimary = bundle.getString(STATE_WEIGHT_PRIMARY);
            weightSecondary = bundle.getString(STATE_WEIGHT_SECONDARY);
            weightFraction = bundle.getFloat(STATE_WEIGHT_FRACTION, 0f);
        }
    }

    public void saveState(Bundle bundle) {
        bundle.putString(STATE_WEIGHT_PRIMARY, weightPrimary);
        bundle.putString(STATE_WEIGHT_SECONDARY, weightSecondary);
        bundle.putFloat(STATE_WEIGHT_FRACTION, weightFraction);
    }

    /**
     * submitEnabled is raised only when the text really changes, so a watcher firing with
     * identical text triggers no re-evaluation; weightPrimary itself is not re-notified here.
     */
    public void setWeightPrimary(@NonNull String weightPrimary) {
        if (!this.weightPrimary.equals(weightPrimary)) {
            this.weightPrimary = weightPrimary;
            notifyPropertyChanged(BR.submitEnabled);
        }
    }

    public void setWeightSecondary(@NonNull String weightSecondary) {
        if (!this.weightSecondary.equals(weightSecondary)) {
            this.weightSecondary = weightSecondary;
            notifyPropertyChanged(BR.submitEnabled);
        }
    }

    @Bindable
    public String getPrimaryHint() {
        switch (weightType) {
            case 1:
                return "st";
            case 2:
                return "lbs";
            case 3:
                return "kg";
            default:
                return null;
        }
    }

    @Bindable
    public int getPrimaryAction() {
        return weightType == 1 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE;
    }

    @Bindable
    public String getSecondaryHint() {
        return weightType == 1
                ? "lbs"
                : null;
    }

    /**
     * Only stones mode shows the second field, which holds the leftover pounds.
     */
    @Bindable
    public int getSecondaryVisibility() {
        return weightType == 1
                ? View.VISIBLE
                : View.GONE;
    }

    /**
     * The fraction spinner is hidden for kilograms only.
     */
    @Bindable
    public int getFractionVisibility() {
        return weightType == 3
                ? View.GONE
                : View.VISIBLE;
    }

    public void setWeightFraction(float weightFraction) {
        this.weightFraction = weightFraction;
    }

    @Bindable
    public boolean isSubmitEnabled() {
        switch (weightType) {
            case 1:
                return !TextUtils.isEmpty(weightPrimary) && !TextUtils.isEmpty(weightSecondary);

            case 2:
            case 3:
                return !TextUtils.isEmpty(weightPrimary);

            default:
                return false;
        }
    }

    /**
     * Only kilograms allow a decimal point; the other modes accept whole digits, with the half
     * unit coming from the spinner.
     */
    public int getPrimaryInputType() {
        return weightType == 3 ?
                        InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER :
                        InputType.TYPE_CLASS_NUMBER;
    }

    /**
     * setFilters replaces the view's filters, so the empty array leaves the non-metric primary
     * field with none.
     */
    public InputFilter[] getPrimaryFilters() {
        return weightType == 3 ?
                    new InputFilter[] {new DecimalPlaceInputFilter(3, 1)} :
                    new InputFilter[] {};
    }

    /**
     * Fills the spinner with "0" and "1/2", maps position 0 to 0 and position 1 to 0.5, and
     * selects the entry matching the current fraction; kilogram mode and a null model leave the
     * spinner untouched.
     */
    @BindingAdapter("bind:weights")
    public static void bindWeights(final Spinner weightFraction, final WeightInputViewModel viewModel) {
        if (viewModel == null || viewModel.weightType == 3) {
            return;
        }
        weightFraction.setAdapter(new ArrayAdapter<>(weightFraction.getContext(), R.layout.spinner_item_dropdown, new String[] {"0", "1/2"}));
        ((ArrayAdapter) weightFraction.getAdapter()).setDropDownViewResource(R.layout.spinner_item);
        weightFraction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                viewModel.setWeightFraction(position == 0 ? 0 : 0.5f);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Any non-zero fraction selects "1/2", so a restored 0.5 shows as the half entry.
        weightFraction.setSelection(viewModel.weightFraction == 0 ? 0 : 1);
    }

    /**
     * Precondition: the fields in use hold parseable numbers, which isSubmitEnabled checks only
     * for non-emptiness. In stones mode "11", "12" and 0.5 give fromStones(11, 12.5); an empty
     * pounds field gives 0 and drops the fraction. An unknown mode returns null.
     */
    public WeighIn.ApiWeight getWeight() {
        switch (weightType) {
            case 1:
                return WeighIn.ApiWeight.fromStones(Integer.parseInt(weightPrimary),
                        TextUtils.isEmpty(weightSecondary) ? 0 : Float.parseFloat(weightSecondary) + weightFraction);

            case 2:
                return WeighIn.ApiWeight.fromPounds(Float.parseFloat(weightPrimary) + weightFraction);

            case 3:
                return WeighIn.ApiWeight.fromKilos(Float.parseFloat(weightPrimary) + weightFraction);
        }
        return null;
    }

    /**
     * Stones and pounds modes treat the value as total pounds, round it to the nearest half, and
     * for stones split it by 14. For example, 165.8 has fraction 0.8, which rounds up to 166 with
     * no half, and 166 / 14 gives "11" stones with remainder "12" pounds; 150.3 becomes 150 with
     * fraction 0.5.
     */
    public void setWeight(WeighIn.ApiWeight initialWeight) {
        float weight = initialWeight.getWeightAsFloat(weightType);
        switch (weightType) {
            case 1:
            case 2:
                int floor = (int) Math.floor(weight);
                float fraction = (float) (weight - Math.floor(weight));
                // round to the nearest half pound
                if (fraction >= 0.75) {
                    floor++;
                    fraction = 0;
                } else if (fraction > 0.25) {
                    fraction = 0.5f;
                } else {
                    fraction = 0;
                }
                if (weightType == 1) {
                    int stones = (int) Math.floor(floor / 14f);
                    floor = (int) (floor % 14f);
                    weightPrimary = String.valueOf(stones);
                    weightSecondary = String.valueOf(floor);
                } else {
                    weightPrimary = String.valueOf(floor);
                }
                weightFraction = fraction;
                break;

            case 3:
                // Locale.US keeps a dot as the decimal separator so Float.parseFloat in getWeight
                // can read the text back; 72.46 becomes "72.5". weightFraction is left as it was.
                weightPrimary = String.format(Locale.US, "%.1f", weight);
                break;
        }
        // The fields were assigned directly rather than through the setters, so only these two
        // properties are notified here.
        notifyPropertyChanged(BR.weightPrimary);
        notifyPropertyChanged(BR.weightSecondary);
    }

    public TextWatcher getPrimaryTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit is pushed through the setter, keeping weightPrimary in step with the
                // view's text.
                setWeightPrimary(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    public TextWatcher getSecondaryTextChangedListener() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setWeightSecondary(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
    }

    /**
     * Applies the mode's input type and filters and attaches a watcher that copies typed text into
     * weightPrimary; a null model leaves the view as it is.
     */
    @BindingAdapter("primaryWeight")
    public static void setupPrimary(EditText view, WeightInputViewModel viewModel) {
        if (viewModel != null) {
            view.setInputType(viewModel.getPrimaryInputType());
            view.addTextChangedListener(viewModel.getPrimaryTextChangedListener());
            view.setFilters(viewModel.getPrimaryFilters());
        }
    }

    /**
     * Only a watcher is added; the secondary field gets no input type or filters from the model.
     */
    @BindingAdapter("secondaryWeight")
    public static void setupSecondary(EditText view, WeightInputViewModel viewModel) {
        if (viewModel != null) {
            view.addTextChangedListener(viewModel.getSecondaryTextChangedListener());
        }
    }
}
