/*
 * Binds one weigh-in row layout to a WeighInRowViewModel, copying its week number, label and date
 * into three TextViews. Setting the model, or receiving a property change from it, only ORs a bit
 * into mDirtyFlags and asks for a rebind. executeBindings later takes those bits, reads just the
 * getters whose bits are set, and pushes the values to the views. The static inflate and bind
 * methods are the entry points, and each ends in the constructor, which looks up the views and
 * marks everything dirty so the first pass fills every view.
 */
package com.jalmeren.databinding;

import android.databinding.ViewDataBinding;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInRowViewModel;

import uk.co.valleno.components.BR;

public class ItemWeightBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by id rather than by binding tag; the values 4 and 5 are their slots in the
     * bindings array the constructor reads.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ic_edit, 4);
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
    private WeighInRowViewModel mViewModel;

    public ItemWeightBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        // Six slots: indexes 0 to 3 hold the tagged root and TextViews, and 4 and 5 hold the
        // id-only icon and divider from sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        
        this.divider = (android.widget.ImageView) bindings[5];
        this.icEdit = (android.widget.ImageView) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Sets the dirty bits to the invalidate-all value so the first bind pass sets all three
        // texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR: the 0x10 bit alone already matches every mask in
                // executeBindings, so other pending bits would add nothing.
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
        
            // BR.viewModel is the only variable id. Any other id returns false, which tells the
            // caller this layout has no such variable.
            case BR.viewModel :
                setViewModel((WeighInRowViewModel) variable);
                variableSet= true;
                break;
            default:
            variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(WeighInRowViewModel ViewModel) {
        // Listens to the new model as local field 0, which is the single field counted in the
        // constructor's super call and the case handled in onFieldChange, so its property changes
        // arrive in onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is part of every read mask, so a new model, or null, refreshes all three
            // texts.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public WeighInRowViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the view model, is observed; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((WeighInRowViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(WeighInRowViewModel ViewModel, int fieldId) {
        // BR._all means the whole object changed. BR.weekNumber, BR.label and BR.date each mark
        // their own flag, as in the flag mapping. Unknown ids mark nothing and return false.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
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
            // Snapshot and clear under the lock, so a change that arrives while this pass runs
            // sets fresh bits and is bound on the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spannable viewModelWeekNumber = null;
        SpannableString viewModelLabel = null;
        java.lang.String viewModelDate = null;
        com.jalmeren.features.profile.WeighInRowViewModel viewModel = mViewModel;

        // 0x1f is the union of all five flags; each read below uses a narrower mask.
        if ((dirtyFlags & 0x1fL) != 0) {

                // 0x13 is the model, week-number and invalidate-all bits. Example: a BR.label
                // change leaves dirtyFlags at 0x4, so 0x4 & 0x13 is 0 and the week number is
                // neither read nor set, while 0x4 & 0x15 is 0x4 and the label is refreshed.
                if ((dirtyFlags & 0x13L) != 0) {
                    // With a null model the value stays null and the view below is given null
                    // text.
                    if (viewModel != null) {
                        // read viewModel.weekNumber
                        viewModelWeekNumber = viewModel.getWeekNumber();
                    }
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.label
                        viewModelLabel = viewModel.getLabel();
                    }
                }
                if ((dirtyFlags & 0x19L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.date
                        viewModelDate = viewModel.getDate();
                    }
                }
        }
        // The same masks guard the writes, so a view is only touched when its value was read in
        // this pass.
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
    flag mapping end*/
    public static ItemWeightBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Overloads without a component pass DataBindingUtil's default one.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemWeightBinding>inflate(inflater, com.jalmeren.R.layout.item_weight, root, attachToRoot, bindingComponent);
    }
    public static ItemWeightBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then goes through bind so the root tag is checked.
        return bind(inflater.inflate(com.jalmeren.R.layout.item_weight, null, false), bindingComponent);
    }
    public static ItemWeightBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The root of this layout must carry this tag, so a view from another layout fails here
        // with a RuntimeException naming the tag it did carry.
        if (!"layout/item_weight_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWeightBinding(bindingComponent, view);
    }
}
