/*
 * Binds a ProfileViewModel's target, BMI and lost strings onto three TextViews inside a
 * TableLayout, refreshing only the views whose source changed. Setters and change callbacks set
 * bits in mDirtyFlags under the object lock and then request a rebind. executeBindings later takes
 * and clears the flags in one locked step and writes text to each view whose mask matches. Bit 0x1
 * (view model replaced) and bit 0x10 (invalidateAll) are in every view's mask, so either one
 * refreshes all three views, while a single property bit refreshes one view. Property changes
 * reach this class only after the view model is set through setViewModel or setVariable.
 */
package com.jalmeren.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import uk.co.valleno.components.BR;

public class ProfileSummaryBindingImpl extends ProfileSummaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TableLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    public ProfileSummaryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings collects four views at indices 0 to 3, and the private constructor casts
        // them in that order: the layout first, then the three text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProfileSummaryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots; slot 0 holds the view model that setViewModel
        // registers.
        super(bindingComponent, root, 1
        );
        this.mboundView0 = (android.widget.TableLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of mDirtyFlags with the invalidate-all bit alone,
        // so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: any pending property bits are dropped because 0x10
                // already selects every view.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a single property bit such as 0x4.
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
            // Any other variable id returns false and leaves the binding unchanged.
            case BR.viewModel :
                setViewModel((com.jalmeren.features.profile.ProfileViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(com.jalmeren.features.profile.ProfileViewModel ViewModel) {
        // Moves the slot-0 listener to the new object, so only the new view model's property
        // changes reach onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in all three view masks, so swapping the view model re-reads target, bmi
            // and lost.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot returns false, meaning nothing was marked
        // dirty.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalmeren.features.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalmeren.features.profile.ProfileViewModel ViewModel, int fieldId) {
        // BR._all means the whole object changed, so every property is treated as stale.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.bmi) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.lost) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.target) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags in one locked step, so a change raised while the views are
        // written sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLost = null;
        java.lang.String viewModelTarget = null;
        java.lang.String viewModelBmi = null;
        // Read once into a local, so all three values come from the same object even if
        // setViewModel runs during this pass.
        com.jalmeren.features.profile.ProfileViewModel ViewModel = mViewModel;

        // 0x1f is the union of all five bits, so the reads are skipped when no bit is set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 = view model 0x1 + target 0x2 + invalidate 0x10; flags of 0x4 from a bmi change
            // fail this test, and only the bmi branch reads.
            if (((dirtyFlags & 0x13L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.target
                        viewModelTarget = ViewModel.getTarget();
                    }
            }
            if (((dirtyFlags & 0x19L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.lost
                        viewModelLost = ViewModel.getLost();
                    }
            }
            if (((dirtyFlags & 0x15L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.bmi
                        viewModelBmi = ViewModel.getBmi();
                    }
            }
        }
        // With a null view model the locals stay null, so each selected view is passed null text.
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelTarget);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelBmi);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelLost);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ViewModel
        flag 1 (0x2L): ViewModel.target
        flag 2 (0x4L): ViewModel.bmi
        flag 3 (0x8L): ViewModel.lost
        flag 4 (0x10L): invalidateAll
    flag mapping end*/
}
