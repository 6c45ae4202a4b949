/*
 * Binds a weigh-in history edit dialog to a WeighInHistoryEditViewModel, showing its title and
 * label text, switching between a progress bar and the content layout from its inProgress field,
 * and handing its weighIn to an included weigh_in_widget binding. Setters and change callbacks
 * only OR bits into mDirtyFlags under a lock and request a rebind. executeBindings later takes and
 * clears those bits and updates just the views whose masks match. The included binding is
 * invalidated, checked for pending work and executed together with this one, so both stay in step.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInHistoryEditViewModel;
import com.jalmeren.features.weighin.WeightInputViewModel;

import uk.co.valleno.components.BR;

/**
 * Binds the weigh-in history edit dialog to a WeighInHistoryEditViewModel and passes its weighIn
 * on to the included weigh_in_widget binding. The dirty bits are: 0x1 for a weighIn change, 0x2
 * for the included binding, 0x4 for a new view model or an any-property change, 0x8 for view model
 * field BR.inProgress, and 0x10 for a full invalidate.
 */
public class FragmentWeighInHistoryEditDialogBinding extends ViewDataBinding {

    private final FrameLayout rootFrame;
    private final ProgressBar progressBar;
    private final LinearLayout contentLayout;
    private final TextView titleView;
    private final TextView labelView;
    /**
     * Child binding for the included weigh_in_widget layout. This binding feeds it the view
     * model's weighIn and runs its pending bindings during its own pass.
     */
    public final WeighInWidgetBinding weighInInput;
    /**
     * Static tables that mapBindings reads in the constructor to place each view and include into
     * the bindings array.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private WeighInHistoryEditViewModel mViewModel;
    /**
     * Starts with every bit set. The constructor's invalidateAll then replaces it with 0x10 before
     * any pass runs.
     */
    private long mDirtyFlags = -1L;

    static {
        // Six slots, matching the count given to mapBindings. Slot 2 (the content layout) holds
        // the weigh_in_widget include, and that include's binding lands in slot 5.
        includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(2,
                new String[] {"weigh_in_widget"},
                new int[] {5},
                new int[] {R.layout.weigh_in_widget});
        // Null because no view here is found by id alone. All six slots come from binding tags or
        // the include.
        viewsWithIds = null;
    }

    public FragmentWeighInHistoryEditDialogBinding(DataBindingComponent bindingComponent, View root) {
        // Three local fields for observer registrations, in the order that onFieldChange
        // dispatches: 0 for weighIn, 1 for the included binding and 2 for the view model.
        super(bindingComponent, root, 3);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.rootFrame = (FrameLayout) bindings[0];
        // mapBindings finds these views by their binding tags, so each tag is cleared once the
        // view is mapped.
        this.rootFrame.setTag(null);
        this.progressBar = (ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.contentLayout = (LinearLayout) bindings[2];
        this.contentLayout.setTag(null);
        this.titleView = (TextView) bindings[3];
        this.titleView.setTag(null);
        this.labelView = (TextView) bindings[4];
        this.labelView.setTag(null);
        this.weighInInput = (WeighInWidgetBinding) bindings[5];
        // Links the included binding to this one, so it is treated as part of this binding.
        setContainedBinding(this.weighInInput);
        setRootTag(root);
        // Queues the first full bind, which runs before any view model is set unless setViewModel
        // comes first.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. 0x10 lies inside every mask that executeBindings tests,
                // so the next pass rewrites every view.
                mDirtyFlags = 0x10L;
        }
        // The included binding is invalidated as well, so executeBindingsOn in the next pass also
        // rebinds all of its views.
        weighInInput.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if this binding has dirty bits or the included binding reports its
            // own.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (weighInInput.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            // BR.viewModel is the id that setViewModel announces. Any other id is refused by
            // returning false.
            case BR.viewModel :
                setViewModel((WeighInHistoryEditViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(WeighInHistoryEditViewModel ViewModel) {
        // Registers the new view model under local field 2, moving the listener off the previous
        // one. Its property notifications then reach onChangeViewModel.
        updateRegistration(2, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x4 is inside masks 0x14, 0x15 and 0x1c. A new view model therefore refreshes the
            // texts, the weighIn hand-off and both visibilities.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public WeighInHistoryEditViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Dispatches on the registration slot the notification came from. Unknown slots return
        // false and leave the flags untouched.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelWeighIn((WeightInputViewModel) object, fieldId);
            case 1 :
                return onChangeWeighInInput((WeighInWidgetBinding) object, fieldId);
            case 2 :
                return onChangeViewModel((WeighInHistoryEditViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelWeighIn(WeightInputViewModel ViewModelWeighIn, int fieldId) {
        switch (fieldId) {
            // Only any-property notifications from the weighIn are tracked. Other field ids return
            // false, and 0x1 is left unset.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeWeighInInput(WeighInWidgetBinding WeighInInput, int fieldId) {
        switch (fieldId) {
            // Only BR._all from the included binding dirties 0x2. No mask in executeBindings
            // contains 0x2, so this only marks the binding dirty.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeViewModel(WeighInHistoryEditViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // BR._all signals a change to every property, so it is handled like a new view
            // model.
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
            // BR.inProgress dirties only 0x8, and only the 0x1c mask reads that bit. Such a change
            // refreshes just the progress and content visibility.
            case BR.inProgress: {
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
        // Snapshots and clears the flags under the lock. A notification that arrives during this
        // pass sets fresh bits for a later pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelTitle = null;
        com.jalmeren.features.weighin.WeightInputViewModel viewModelWeighIn = null;
        java.lang.String viewModelLabelText = null;
        boolean viewModelInProgress = false;
        int progressBarVisibility = 0;
        int contentLayoutVisibility = 0;
        com.jalmeren.features.profile.WeighInHistoryEditViewModel viewModel = mViewModel;

        // 0x1d is the union of the three read masks 0x14, 0x15 and 0x1c, so the reads are skipped
        // when only 0x2 is dirty.
        if ((dirtyFlags & 0x1dL) != 0) {

                // 0x14 matches only a new view model or a full invalidate, because title and
                // labelText have no field-level notification here.
                if ((dirtyFlags & 0x14L) != 0) {
                    if (viewModel != null) {
                        // read viewModel.title
                        viewModelTitle = viewModel.getTitle();
                        // read viewModel.labelText
                        viewModelLabelText = viewModel.getLabelText();
                    }
                }
                // weighIn is re-read when the weighIn itself, the view model or everything
                // changed. Re-registering slot 0 keeps the listener on the current weighIn object,
                // and a null view model gives null, which drops the listener.
                if ((dirtyFlags & 0x15L) != 0) {
                    // read viewModel.weighIn
                    viewModelWeighIn = viewModel != null ? viewModel.getWeighIn() : null;
                    updateRegistration(0, viewModelWeighIn);
                }

                // With no view model, viewModelInProgress stays false. The progress bar becomes
                // GONE and the content becomes VISIBLE.
                if ((dirtyFlags & 0x1cL) != 0) {


                        if (viewModel != null) {
                            // read viewModel.inProgress
                            viewModelInProgress = viewModel.inProgress;
                        }
                        if((dirtyFlags & 0x1cL) != 0) {
                            if(viewModelInProgress) {
                                    dirtyFlags |= 0x40L;
                                    dirtyFlags |= 0x100L;
                            }
                            else {
                                    dirtyFlags |= 0x20L;
                                    dirtyFlags |= 0x80L;
                            }
                        }


                        // read viewModel.inProgress ? View.VISIBLE : View.GONE
                        progressBarVisibility = ((viewModelInProgress) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                        // read viewModel.inProgress ? View.GONE : View.VISIBLE
                        contentLayoutVisibility = ((viewModelInProgress) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
        }
        // Example: an inProgress notification sets only 0x8. 0x8 & 0x1c is non-zero, while 0x8 &
        // 0x14 and 0x8 & 0x15 are zero, so only these two visibilities are written.
        if ((dirtyFlags & 0x1cL) != 0) {

                this.progressBar.setVisibility(progressBarVisibility);
                this.contentLayout.setVisibility(contentLayoutVisibility);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            TextViewBindingAdapter.setText(this.titleView, viewModelTitle);
            TextViewBindingAdapter.setText(this.labelView, viewModelLabelText);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // Passes the weighIn (possibly null) to the included binding, whose own setter marks
            // it dirty.
            this.weighInInput.setViewModel(viewModelWeighIn);
        }
        // Runs the included binding's pending bindings now, within this pass, whether or not its
        // view model changed.
        executeBindingsOn(weighInInput);
    }

    /**
     * The overloads without a DataBindingComponent delegate using DataBindingUtil's default
     * component.
     */
    public static FragmentWeighInHistoryEditDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInHistoryEditDialogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentWeighInHistoryEditDialogBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_weigh_in_history_edit_dialog, root, attachToRoot, bindingComponent);
    }
    public static FragmentWeighInHistoryEditDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInHistoryEditDialogBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.fragment_weigh_in_history_edit_dialog, null, false), bindingComponent);
    }
    public static FragmentWeighInHistoryEditDialogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInHistoryEditDialogBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry the layout tag for this layout. Any other view, including one with
        // no tag, makes this throw a RuntimeException.
        if (!"layout/fragment_weigh_in_history_edit_dialog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWeighInHistoryEditDialogBinding(bindingComponent, view);
    }
}
