/*
 * Binds a weigh-in results screen to a WeighInResultsViewModel: a message text, an award image
 * whose visibility and award state come from the view model, and a button whose clicks go to the
 * view model's viewProgress. Property notifications each set their own dirty bit. executeBindings
 * reads and writes only the values whose masks overlap the dirty bits taken in that pass. A single
 * OnClickListenerImpl is kept and pointed at the current view model.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInResultsViewModel;
import com.jalmeren.features.weighin.WeighInActivity;

import uk.co.valleno.components.BR;

/**
 * Binds the weigh-in results screen to a WeighInResultsViewModel. The dirty bits are: 0x1 for a
 * new view model or an any-property change, 0x2 for field BR.message, 0x4 for field
 * BR.newAwardVisibility, 0x8 for field BR.newAwardAvailable, and 0x10 for a full invalidate.
 */
public class FragmentWeighInResultsBinding extends ViewDataBinding {

    public final ImageView award;
    private final FrameLayout rootFrame;
    public final TextView message;
    public final ImageView headerImage;
    /**
     * headerImage and progressOverlay are found by id and exposed to callers, but no expression in
     * executeBindings writes to them.
     */
    public final FrameLayout progressOverlay;
    private final Button progressButton;
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewsWithIds;
    private WeighInResultsViewModel mViewModel;
    /**
     * Created on first need, then reused for each later view model by calling setValue, rather
     * than allocating a new listener per pass.
     */
    private OnClickListenerImpl mProgressClickListener;
    private long mDirtyFlags = -1L;

    static {
        includedLayouts = null;
        // Puts the two id-only views into slots 4 and 5 of the six-slot bindings array. Their tags
        // are not cleared in the constructor because they carry no binding tag.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.header_image, 4);
        viewsWithIds.put(R.id.progress_overlay, 5);
    }

    public FragmentWeighInResultsBinding(DataBindingComponent bindingComponent, View root) {
        // One local field: slot 0 is the view model registration handled by onChangeViewModel.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, includedLayouts, viewsWithIds);
        this.award = (ImageView) bindings[2];
        this.award.setTag(null);
        this.headerImage = (ImageView) bindings[4];
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.progressButton = (Button) bindings[3];
        this.progressButton.setTag(null);
        this.message = (TextView) bindings[1];
        this.message.setTag(null);
        this.progressOverlay = (FrameLayout) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 lies in all four write masks (0x11, 0x13, 0x15, 0x19), so the next pass
                // rewrites every bound view.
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
        switch(variableId) {
            case BR.viewModel :
                setViewModel((WeighInResultsViewModel) variable);
                break;
            default:
                variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(WeighInResultsViewModel ViewModel) {
        // Moves the observer onto the new view model, or drops it when null, so its property
        // notifications reach onChangeViewModel.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    public WeighInResultsViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((WeighInResultsViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(WeighInResultsViewModel ViewModel, int fieldId) {
        // Each known property maps to its own bit, so a change refreshes only the view fed by that
        // property. Unknown field ids return false.
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
            case BR.message: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
            case BR.newAwardAvailable: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
            case BR.newAwardVisibility: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener viewModelViewProgressListener = null;
        boolean viewModelNewAwardAvailable = false;
        Spanned viewModelMessage = null;
        int viewModelNewAwardVisibility = 0;
        com.jalmeren.features.profile.WeighInResultsViewModel viewModel = mViewModel;

        // 0x1f covers all five bits. The reads below run only when some bit is set, and each read
        // is also guarded against a null view model.
        if ((dirtyFlags & 0x1fL) != 0) {

                // The listener mask 0x11 matches only a new view model or a full invalidate. With
                // a null view model the listener stays null, and the button's listener is cleared.
                if ((dirtyFlags & 0x11L) != 0 && viewModel != null) {
                    // click listener delegating to viewModel.viewProgress(View)
                    viewModelViewProgressListener = (((mProgressClickListener == null) ? (mProgressClickListener = new OnClickListenerImpl()) : mProgressClickListener).setValue(viewModel));
                }
                if ((dirtyFlags & 0x19L) != 0 && viewModel != null) {
                    // read viewModel.newAwardAvailable
                    viewModelNewAwardAvailable = viewModel.isNewAwardAvailable();
                }
                // Example: a BR.message notification sets 0x2. Of the masks 0x11, 0x13, 0x15 and
                // 0x19, only 0x13 overlaps it, so only the message text is rebound.
                if ((dirtyFlags & 0x13L) != 0 && viewModel != null) {
                    // read viewModel.message
                    viewModelMessage = viewModel.getMessage();
                }
                // With no view model this stays 0, which equals View.VISIBLE, so the award view is
                // shown.
                if ((dirtyFlags & 0x15L) != 0 && viewModel != null) {
                    // read viewModel.newAwardVisibility
                    viewModelNewAwardVisibility = viewModel.getNewAwardVisibility();
                }
        }
        if ((dirtyFlags & 0x15L) != 0) {

                // When both 0x4 and 0x8 are dirty, the visibility is applied first and
                // showNewAward runs after it in the same pass.
                this.award.setVisibility(viewModelNewAwardVisibility);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            // Static method on the results fragment. It receives the award view and the
            // newAwardAvailable flag whenever a new view model, a full invalidate or a
            // BR.newAwardAvailable change is dirty.
            WeighInActivity.WeighInResultsFragment.showNewAward(this.award, viewModelNewAwardAvailable);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            this.progressButton.setOnClickListener(viewModelViewProgressListener);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            TextViewBindingAdapter.setText(this.message, viewModelMessage);
        }
    }

    public static FragmentWeighInResultsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInResultsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (FragmentWeighInResultsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_weigh_in_results, root, attachToRoot, bindingComponent);
    }
    public static FragmentWeighInResultsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInResultsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.fragment_weigh_in_results, null, false), bindingComponent);
    }
    public static FragmentWeighInResultsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentWeighInResultsBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with no tag, makes
        // this throw a RuntimeException.
        if (!"layout/fragment_weigh_in_results_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentWeighInResultsBinding(bindingComponent, view);
    }

    /**
     * Click listener that forwards each click to the view model set through setValue.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private WeighInResultsViewModel value;
        public OnClickListenerImpl setValue(WeighInResultsViewModel value) {
            this.value = value;
            // Returns null instead of this for a null view model, so the caller sets a null
            // listener and the button stops forwarding clicks.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view to viewProgress on the view model from the most recent
            // setValue call.
            this.value.viewProgress(arg0); 
        }
    }
}
