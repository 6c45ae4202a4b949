/*
 * Mirrors ProfileSummaryBindingImpl, binding a ProfileViewModel's target, BMI and lost strings
 * onto three TextViews in a TableLayout and updating only the views whose data changed. The setter
 * and the property-change callback set bits in mDirtyFlags under the object lock. executeBindings
 * then takes and clears those bits at once and applies text for each matching view. Bits 0x1 and
 * 0x10 are in every mask and refresh everything, while a property bit refreshes one view. The view
 * model must be set through setViewModel or setVariable to be observed.
 */
package com.jalmeren.databinding;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import uk.co.valleno.components.BR;

public class ProfileSummaryBindingW500dpImpl extends ProfileSummaryBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.TableLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;

    public ProfileSummaryBindingW500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Four views are looked up, indices 0 to 3, matching the four casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProfileSummaryBindingW500dpImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, used by setViewModel for the view model.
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
        // Overwrites the all-ones initial flag value with just 0x10, so the first pass still
        // writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigned rather than ORed, since 0x10 alone already selects every view and makes
                // other pending bits redundant.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work for any non-zero flags, even a single property bit.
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
            // Unknown variable ids make this return false without changing state.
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
        // Registers the new view model in slot 0 so its property notifications reach onFieldChange
        // instead of the previous object's.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 belongs to every view's mask, so all three texts are re-read after the swap.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered slot; other slots report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.jalmeren.features.profile.ProfileViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.jalmeren.features.profile.ProfileViewModel ViewModel, int fieldId) {
        // BR._all stands for the whole object, so all properties are re-read.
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
        // The flags are read and reset together under the lock, so updates arriving mid-pass are
        // kept for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelLost = null;
        java.lang.String viewModelTarget = null;
        java.lang.String viewModelBmi = null;
        // One local copy keeps the three reads consistent even if the view model is replaced
        // during this pass.
        com.jalmeren.features.profile.ProfileViewModel ViewModel = mViewModel;

        // 0x1f covers bits 0 to 4; with no bits set, nothing is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            if (((dirtyFlags & 0x13L) != 0)) {
                    if (ViewModel != null) {
                        // read ViewModel.target
                        viewModelTarget = ViewModel.getTarget();
                    }
            }
            // 0x19 = view model 0x1 + lost 0x8 + invalidate 0x10; for example, a target change
            // (0x2) skips this read.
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
        // Each write uses the same mask as its read, so a view is only given a value that was just
        // fetched; a null view model yields null text.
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
