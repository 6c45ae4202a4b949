/*
 * Binds a gap row layout to a WeighInGapViewModel: week number, label and date go to three
 * TextViews, and the model's shouldWeighIn field picks the drawable for the icEdit icon. The model
 * setter and property callbacks only OR bits into mDirtyFlags and request a rebind.
 * executeBindings later reads only the values whose bits are set and writes them to the views.
 * Entry goes through the static inflate and bind methods into the constructor, which finds the
 * views and marks everything dirty.
 */
package com.jalmeren.databinding;

import android.databinding.ViewDataBinding;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInGapViewModel;

import uk.co.valleno.components.BR;

public class ItemWeightGapBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Only the divider is found by id; icEdit is located through its binding tag because its
        // image is bound, and that tag is cleared in the constructor.
        sViewsWithIds.put(R.id.divider, 5);
    }
    // views
    public final android.widget.ImageView divider;
    public final android.widget.ImageView icEdit;
    private final android.widget.RelativeLayout mboundView0;
    private final android.widget.TextView mboundView1;
    private final android.widget.TextView mboundView2;
    private final android.widget.TextView mboundView3;
    // variables
    private WeighInGapViewModel mViewModel;

    public ItemWeightGapBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        
        this.divider = (android.widget.ImageView) bindings[5];
        this.icEdit = (android.widget.ImageView) bindings[4];
        this.icEdit.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the dirty bits to invalidate-all so the first pass fills the texts and the icon.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
            switch (variableId) {
        
            case BR.viewModel :
                setViewModel((WeighInGapViewModel) variable);
                variableSet= true;
                break;
            default:
            variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(WeighInGapViewModel ViewModel) {
        // Listens to the model as local field 0, the one field counted in the super call, so its
        // property changes reach onChangeViewModel through onFieldChange.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask below, so a new or null model refreshes the texts and the
            // icon together.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public WeighInGapViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is observed; other ids report no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((WeighInGapViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(WeighInGapViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            // No flag exists for shouldWeighIn. The icon refreshes only through bit 0x1 (new model
            // or BR._all) or invalidate-all.
            case BR.weekNumber: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.label: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            case BR.date: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset under the lock; bits set by a change during this pass stay in
            // place for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spannable viewModelWeekNumber = null;
        java.lang.String viewModelLabel = null;
        android.graphics.drawable.Drawable icEditShouldWeighInIcWeightScalesIcWeightEdit = null;
        boolean viewModelShouldWeighIn = false;
        java.lang.String viewModelDate = null;
        com.jalmeren.features.profile.WeighInGapViewModel viewModel = mViewModel;

        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x13 is the model, weekNumber and invalidate-all bits.
                if ((dirtyFlags & 0x13L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.weekNumber
                        viewModelWeekNumber = viewModel.getWeekNumber();
                    }
                }

            // Example: a BR.weekNumber change gives dirtyFlags 0x2, and 0x2 & 0x11 is 0, so the
            // drawable is neither chosen nor set again in that pass even if shouldWeighIn has
            // changed.
            if ((dirtyFlags & 0x11L) != 0) {

                    // With a null model shouldWeighIn stays false, so the ic_weight_edit drawable
                    // is chosen below.
                    if (viewModel != null) {
                        // read viewModel.shouldWeighIn
                        viewModelShouldWeighIn = viewModel.shouldWeighIn;
                    }
                // Records the chosen branch as flag 6 (true) or flag 5 (false) of the mapping in
                // the local copy only; mDirtyFlags is not touched. True then loads
                // ic_weight_scales and false loads ic_weight_edit, both through icEdit.
                if((dirtyFlags & 0x11L) != 0) {
                    if(viewModelShouldWeighIn) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read (viewModel.shouldWeighIn) ? @drawable/ic_weight_scales : @drawable/ic_weight_edit
                    icEditShouldWeighInIcWeightScalesIcWeightEdit = viewModelShouldWeighIn ? getDrawableFromResource(icEdit, R.drawable.ic_weight_scales) : getDrawableFromResource(icEdit, R.drawable.ic_weight_edit);
            }

                // 0x15 is the model, label and invalidate-all bits; here the label is a plain
                // String, while the week number is a Spannable.
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.label
                        viewModelLabel = viewModel.getLabel();
                    }
                }
                // 0x19 is the model, date and invalidate-all bits.
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.date
                        viewModelDate = viewModel.getDate();
                    }
                }
        }
        // The icon is set under the same 0x11 mask that guarded the read, so it is only replaced
        // when a drawable was computed in this pass.
        if ((dirtyFlags & 0x11L) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.icEdit, icEditShouldWeighInIcWeightScalesIcWeightEdit);
        }
        // Each text is written under the mask used to read it; a null model leaves the value null,
        // which gives the view null text.
        if ((dirtyFlags & 0x13L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelWeekNumber);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelLabel);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelDate);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): viewModel.weekNumber
        flag 2 (0x4L): viewModel.label
        flag 3 (0x8L): viewModel.date
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): viewModel.shouldWeighIn is false
        flag 6 (0x40L): viewModel.shouldWeighIn is true
    flag mapping end*/
    public static ItemWeightGapBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component pass DataBindingUtil's default one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightGapBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemWeightGapBinding>inflate(inflater, com.jalmeren.R.layout.item_weight_gap, root, attachToRoot, bindingComponent);
    }
    public static ItemWeightGapBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightGapBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent, then passed through bind so the root tag is checked.
        return bind(inflater.inflate(com.jalmeren.R.layout.item_weight_gap, null, false), bindingComponent);
    }
    public static ItemWeightGapBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightGapBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root must carry the item_weight_gap tag, so any other view, including a plain
        // weigh-in row, is rejected with a RuntimeException that shows the tag it had.
        if (!"layout/item_weight_gap_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWeightGapBinding(bindingComponent, view);
    }
}
