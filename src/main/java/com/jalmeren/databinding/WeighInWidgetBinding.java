/*
 * Connects a WeightInputViewModel to a weigh-in form: two EditTexts for the weight parts and a
 * Spinner for a fraction, inside a FrameLayout. Property changes from the view model arrive
 * through observable slot 0, and onChangeViewModel maps each property to its own bit in
 * mDirtyFlags. executeBindings applies only the view updates whose mask contains a set bit. The
 * three static helpers bindWeights, setupPrimary and setupSecondary run only for bit 0x1 (view
 * model set or changed as a whole) or 0x100 (invalidateAll), never for a single property change.
 * All flag access happens under the object lock, and each pass takes and clears the flags before
 * reading.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.R;

import uk.co.valleno.components.BR;

public class WeighInWidgetBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    public final android.widget.Spinner weightFraction;
    public final android.widget.EditText weightPrimary;
    public final android.widget.EditText weightSecondary;
    private final android.widget.FrameLayout mboundView0;
    // variables
    private com.jalmeren.features.weighin.WeightInputViewModel mViewModel;

    public WeighInWidgetBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, which setViewModel fills with the view model.
        super(bindingComponent, root, 1
        );
        // Four views are collected, indices 0 to 3: the frame, the primary and secondary
        // EditTexts, then the Spinner.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.weightFraction = (android.widget.Spinner) bindings[3];
        this.weightFraction.setTag(null);
        this.weightPrimary = (android.widget.EditText) bindings[1];
        this.weightPrimary.setTag(null);
        this.weightSecondary = (android.widget.EditText) bindings[2];
        this.weightSecondary.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x100, which still selects every update on the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is in every mask, so the next pass re-reads all properties and reruns the
                // three static helpers.
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Any other variable id returns false without touching mViewModel.
            case BR.viewModel :
                setViewModel((com.jalmeren.features.weighin.WeightInputViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(com.jalmeren.features.weighin.WeightInputViewModel ViewModel) {
        // Moves the slot-0 listener to the new view model, so the old one's property changes stop
        // reaching onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask, so setting a view model refreshes every view and reruns
            // the helpers.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public com.jalmeren.features.weighin.WeightInputViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; other slots report that nothing changed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalmeren.features.weighin.WeightInputViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalmeren.features.weighin.WeightInputViewModel ViewModel, int fieldId) {
        // BR._all means the whole view model changed, which selects every branch through bit
        // 0x1.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.fractionVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.primaryAction) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.primaryHint) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == BR.secondaryHint) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.secondaryVisibility) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.weightPrimary) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.weightSecondary) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing the flags together keeps any change raised while views are being
            // written for the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String secondaryHint = null;
        // Ints default to 0 and strings to null, so a null view model gives the views null text
        // and hints, visibility 0 (View.VISIBLE) and IME option 0.
        int secondaryVisibility = 0;
        int fractionVisibility = 0;
        // Copied once so every read in this pass uses the same view model, even if setViewModel
        // runs meanwhile.
        com.jalmeren.features.weighin.WeightInputViewModel ViewModel = mViewModel;
        java.lang.String weightPrimary = null;
        int primaryAction = 0;
        java.lang.String weightSecondary = null;
        java.lang.String primaryHint = null;

        // 0x1ff covers bits 0 through 8; with nothing set, all reads are skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {


            // Each read mask is its property bit plus 0x1 and 0x100: 0x181 = fractionVisibility
            // 0x80 + 0x100 + 0x1.
            if (((dirtyFlags & 0x181L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.fractionVisibility
                        fractionVisibility = ViewModel.getFractionVisibility();
                    }
            }
            if (((dirtyFlags & 0x141L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.secondaryVisibility
                        secondaryVisibility = ViewModel.getSecondaryVisibility();
                    }
            }
            // weightSecondary and weightPrimary are read as fields, while the other values come
            // from getters.
            if (((dirtyFlags & 0x121L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.weightSecondary
                        weightSecondary = ViewModel.weightSecondary;
                    }
            }
            if (((dirtyFlags & 0x109L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.weightPrimary
                        weightPrimary = ViewModel.weightPrimary;
                    }
            }
            if (((dirtyFlags & 0x111L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.secondaryHint
                        secondaryHint = ViewModel.getSecondaryHint();
                    }
            }
            // 0x103 = primaryHint 0x2 + 0x1 + 0x100; a primaryHint change alone passes only this
            // read and the matching setHint write.
            if (((dirtyFlags & 0x103L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.primaryHint
                        primaryHint = ViewModel.getPrimaryHint();
                    }
            }
            if (((dirtyFlags & 0x105L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.primaryAction
                        primaryAction = ViewModel.getPrimaryAction();
                    }
            }
        }
        // Each write uses its read's mask, so a view is written only with a freshly read value; a
        // lone secondaryVisibility change (0x40) passes only the 0x141 tests.
        if ((dirtyFlags & 0x181L) != 0) {

            this.weightFraction.setVisibility(fractionVisibility);
        }
        // 0x101 holds no property bit, so the helpers receive the view model itself, possibly
        // null, only on a full refresh. They run before the hint, IME option and text writes
        // below, so those writes are applied after them.
        if ((dirtyFlags & 0x101L) != 0) {

            com.jalmeren.features.weighin.WeightInputViewModel.bindWeights(this.weightFraction, ViewModel);
            com.jalmeren.features.weighin.WeightInputViewModel.setupPrimary(this.weightPrimary, ViewModel);
            com.jalmeren.features.weighin.WeightInputViewModel.setupSecondary(this.weightSecondary, ViewModel);
        }
        if ((dirtyFlags & 0x103L) != 0) {

            this.weightPrimary.setHint(primaryHint);
        }
        if ((dirtyFlags & 0x105L) != 0) {

            if(getBuildSdkInt()>=3) {
                this.weightPrimary.setImeOptions(primaryAction);
            }
        }
        if ((dirtyFlags & 0x109L) != 0) {

            // Primary text is re-applied only for weightPrimary (0x8), 0x1 or 0x100; hint and IME
            // changes leave the typed text alone.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.weightPrimary, weightPrimary);
        }
        if ((dirtyFlags & 0x111L) != 0) {

            this.weightSecondary.setHint(secondaryHint);
        }
        if ((dirtyFlags & 0x121L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.weightSecondary, weightSecondary);
        }
        if ((dirtyFlags & 0x141L) != 0) {

            this.weightSecondary.setVisibility(secondaryVisibility);
        }
    }

    public static WeighInWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component fall back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static WeighInWidgetBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (WeighInWidgetBinding) DataBindingUtil.inflate(inflater, R.layout.weigh_in_widget, root, attachToRoot,
                bindingComponent);
    }

    public static WeighInWidgetBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static WeighInWidgetBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates without a parent and unattached, then passes the root to bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.weigh_in_widget, null, false), bindingComponent);
    }

    public static WeighInWidgetBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static WeighInWidgetBinding bind(View view, DataBindingComponent bindingComponent) {
        // A missing tag fails too, since equals(null) is false, and the message then shows "null".
        if (!"layout/weigh_in_widget_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WeighInWidgetBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.primaryHint
        flag 2 (0x4L): viewModel.primaryAction
        flag 3 (0x8L): viewModel.weightPrimary
        flag 4 (0x10L): viewModel.secondaryHint
        flag 5 (0x20L): viewModel.weightSecondary
        flag 6 (0x40L): viewModel.secondaryVisibility
        flag 7 (0x80L): viewModel.fractionVisibility
        flag 8 (0x100L): invalidateAll
    flag mapping end*/

}
