/*
 * Connects fragment_weigh_in to a WeighInViewModel and watches three observables: slot 0 is the
 * nested WeightInputViewModel, slot 1 the included weigh_in_widget binding, and slot 2 the view
 * model itself. A change reported by any slot sets bits in mDirtyFlags. executeBindings reads the
 * nested model from the view model, points slot 0 at it, enables the submit button from its
 * submitEnabled flag and hands it to the include. The include's own pending bindings run at the
 * end of each pass.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInViewModel;
import com.jalmeren.features.weighin.WeightInputViewModel;

import uk.co.valleno.components.BR;

/**
 * Binds fragment_weigh_in to a WeighInViewModel and passes its nested WeightInputViewModel to the
 * included weigh_in_widget. The bits are: 1 nested model changed, 2 include changed, 4 view model
 * set or changed, 8 BR.submitEnabled of the nested model, 16 full refresh.
 */
public class FragmentWeighInBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final LinearLayout contentLayout;
    public final ImageView headerImage;
    private long mDirtyFlags;
    private WeighInViewModel mViewModel;
    private final FrameLayout rootFrame;
    public final FrameLayout progressOverlay;
    public final Button submitButton;
    public final TextView weighInBlurb;
    public final WeighInWidgetBinding weighInInput;

    public FragmentWeighInBinding(DataBindingComponent bindingComponent, View root) {
        // Three observable slots, matching the three cases in onFieldChange.
        super(bindingComponent, root, 3);
        this.mDirtyFlags = -1L;
        // Seven entries: root frame 0, content layout 1, submit button 2, include 3, and the views
        // listed in sViewsWithIds in 4 to 6.
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.headerImage = (ImageView)bindings[4];
        this.rootFrame = (FrameLayout)bindings[0];
        this.rootFrame.setTag(null);
        this.contentLayout = (LinearLayout)bindings[1];
        this.contentLayout.setTag(null);
        this.progressOverlay = (FrameLayout)bindings[6];
        this.submitButton = (Button)bindings[2];
        // Views with expressions have their binding tag cleared; the header image, blurb and
        // overlay are found by id and left as they are.
        this.submitButton.setTag(null);
        this.weighInBlurb = (TextView)bindings[5];
        this.weighInInput = (WeighInWidgetBinding)bindings[3];
        // Marks weighInInput as contained in this binding; its bindings are run from
        // executeBindings through executeBindingsOn.
        this.setContainedBinding(this.weighInInput);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 16 is in both masks of executeBindings, so the first pass sets the submit button and
            // gives the include its view model.
            this.mDirtyFlags = 16L;
        }

        // The include is invalidated too, so a full refresh also reaches its views.
        this.weighInInput.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // With no bits of its own pending, the answer comes from the include.
        return this.weighInInput.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel:
                this.setViewModel((WeighInViewModel)variable);
                break;
            default:
                // Ids that this layout doesn't declare change nothing and return false.
                variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(WeighInViewModel viewModel) {
        // Slot 2 now observes the new view model; a later BR._all from it sets bit 4 in
        // onChangeViewModel, the same bit set here.
        this.updateRegistration(2, viewModel);
        this.mViewModel = viewModel;
        synchronized(this) {
            // Bit 4 makes the next pass read the nested model again, so replacing the view model
            // also moves slot 0 to the new nested model.
            this.mDirtyFlags |= 4L;
        }

        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public WeighInViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // The casts follow the slots: slot 0 is registered in executeBindings, and slot 2
                // in setViewModel.
                return this.onChangeViewModelWeightInputViewModel((WeightInputViewModel)object, fieldId);
            case 1:
                return this.onChangeWeighInInput((WeighInWidgetBinding)object, fieldId);
            case 2:
                return this.onChangeViewModel((WeighInViewModel)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * BR.submitEnabled sets bit 8, which refreshes only the submit button. BR._all sets bit 1,
     * which also refreshes the include.
     */
    private boolean onChangeViewModelWeightInputViewModel(WeightInputViewModel ViewModelWeightInputViewModel, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            case BR.submitEnabled:
                synchronized(this) {
                    this.mDirtyFlags |= 8L;
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * Bit 2 is in neither mask of executeBindings, so a BR._all from the include causes a pass
     * that sets no view here and only runs the include's bindings through executeBindingsOn.
     */
    private boolean onChangeWeighInInput(WeighInWidgetBinding WeighInInput, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 2L;
                    return true;
                }
            default:
                return false;
        }
    }

    /**
     * BR._all from the view model sets bit 4, the same bit as setViewModel, so the nested model is
     * looked up again.
     */
    private boolean onChangeViewModel(WeighInViewModel ViewModel, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 4L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            // The flags are copied and cleared under the lock, so changes reported during the pass
            // set fresh bits for the next one.
            this.mDirtyFlags = 0L;
        }

        WeightInputViewModel viewModelWeightInputViewModel = null;
        // Stays false when either the view model or its nested model is null, which leaves the
        // submit button disabled.
        boolean viewModelWeightInputViewModelSubmitEnabled = false;

        WeighInViewModel viewModel = this.mViewModel;
        // 0x1d = 16 + 8 + 4 + 1: a full refresh, BR.submitEnabled, the view model, or any nested
        // change.
        if ((dirtyFlags & 0x1dL) != 0L) {
            if (viewModel != null) {
                viewModelWeightInputViewModel = viewModel.getWeightInputViewModel();
            }

            // Slot 0 is registered again on each pass through this block, so it follows whichever
            // nested model the view model returns now; a null clears it. If a BR._all (bit 4)
            // brings a new nested model, slot 0 moves to it, and that model's BR.submitEnabled
            // changes then set bit 8.
            this.updateRegistration(0, viewModelWeightInputViewModel);
            if (viewModelWeightInputViewModel != null) {
                viewModelWeightInputViewModelSubmitEnabled = viewModelWeightInputViewModel.isSubmitEnabled();
            }
        }

        if ((dirtyFlags & 0x1dL) != 0L) {
            // For a BR.submitEnabled change alone, dirtyFlags is 0x08 and 0x1d & 0x08 is nonzero,
            // so the button is updated with the value just read.
            this.submitButton.setEnabled(viewModelWeightInputViewModelSubmitEnabled);
        }

        // 0x15 leaves out bit 8, so a change to BR.submitEnabled touches only the submit button,
        // not the include.
        if ((dirtyFlags & 0x15L) != 0L) {
            this.weighInInput.setViewModel(viewModelWeightInputViewModel);
        }

        // Runs after the include's setViewModel above, so it binds the new nested model in the
        // same pass.
        this.executeBindingsOn(this.weighInInput);
    }

    public static FragmentWeighInBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentWeighInBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate creates the binding class that matches the layout's root tag;
        // for fragment_weigh_in that is this class.
        return (FragmentWeighInBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_weigh_in, root, attachToRoot, bindingComponent);
    }

    public static FragmentWeighInBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentWeighInBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, and its root view is then bound.
        return bind(inflater.inflate(R.layout.fragment_weigh_in, null, false), bindingComponent);
    }

    public static FragmentWeighInBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentWeighInBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_weigh_in, recognized by its tag, is accepted; any other view
        // throws.
        if (!"layout/fragment_weigh_in_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentWeighInBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The include sits inside slot 1 (contentLayout) and its binding lands in slot 3.
        sIncludes.setIncludes(1, new String[]{"weigh_in_widget"}, new int[]{3}, new int[]{R.layout.weigh_in_widget});
        sViewsWithIds = new SparseIntArray();
        // Views with ids but no expressions take slots 4 to 6.
        sViewsWithIds.put(R.id.header_image, 4);
        sViewsWithIds.put(R.id.weigh_in_blurb, 5);
        sViewsWithIds.put(R.id.progress_overlay, 6);
    }
}
