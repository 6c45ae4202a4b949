/*
 * Connects the fragment_profile_weights layout (a root frame holding a swipe refresh layout, a
 * RecyclerView, a loading bar and an empty text) to a WeighInHistoryViewModel, but binds no
 * expressions. executeBindings only clears mDirtyFlags and updates no view, so the views are
 * exposed as fields for the caller to drive directly. Bit 2 marks a full refresh and bit 1 a
 * BR._all change from the view model.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.features.profile.WeighInHistoryViewModel;

import uk.co.valleno.components.BR;

public class FragmentProfileWeightsBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    public final TextView empty;
    public final ContentLoadingProgressBar loading;
    private long mDirtyFlags;
    /**
     * Held for getViewModel; no view in this binding reads it.
     */
    private WeighInHistoryViewModel mViewModel;
    private final FrameLayout rootFrame;
    public final RecyclerView recyclerView;
    public final SwipeRefreshLayout refresh;

    public FragmentProfileWeightsBinding(DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, whose changes are routed in onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Five entries: the root frame in slot 0 and the views listed in sViewsWithIds in slots 1
        // to 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.empty = (TextView)bindings[4];
        this.loading = (ContentLoadingProgressBar)bindings[3];
        this.rootFrame = (FrameLayout)bindings[0];
        // Only the root carries a binding tag, so only its tag is cleared; the other views are
        // found by id.
        this.rootFrame.setTag(null);
        this.recyclerView = (RecyclerView)bindings[2];
        this.refresh = (SwipeRefreshLayout)bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Bit 2 stands for a full refresh. The rebind it requests still runs executeBindings,
            // which just resets the flags.
            this.mDirtyFlags = 2L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings pass, and again after any
            // invalidateAll or BR._all change.
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch(variableId) {
            case BR.viewModel:
                this.setViewModel((WeighInHistoryViewModel)variable);
                break;
            default:
                // Ids that this layout doesn't declare change nothing and return false.
                variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(WeighInHistoryViewModel viewModel) {
        // Only stores the reference: it registers no observer, sets no dirty bit and requests no
        // rebind.
        this.mViewModel = viewModel;
    }

    public WeighInHistoryViewModel getViewModel() {
        return this.mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch(localFieldId) {
            case 0:
                // Slot 0 is the only handled slot; any other slot returns false and causes no
                // rebind.
                return this.onChangeViewModel((WeighInHistoryViewModel)object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Only BR._all, meaning all properties, marks a change. Any other property id returns false and
     * causes no rebind.
     */
    private boolean onChangeViewModel(WeighInHistoryViewModel ViewModel, int fieldId) {
        switch(fieldId) {
            case BR._all:
                synchronized(this) {
                    this.mDirtyFlags |= 1L;
                    return true;
                }
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The flags are read and cleared under the lock; with no bound expressions, the pass
            // ends there.
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
    }

    public static FragmentProfileWeightsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileWeightsBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate creates the binding class that matches the layout's root tag;
        // for fragment_profile_weights that is this class.
        return (FragmentProfileWeightsBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_profile_weights, root, attachToRoot, bindingComponent);
    }

    public static FragmentProfileWeightsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileWeightsBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The layout is inflated with no parent, and its root view is then bound.
        return bind(inflater.inflate(R.layout.fragment_profile_weights, null, false), bindingComponent);
    }

    public static FragmentProfileWeightsBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentProfileWeightsBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only the root of fragment_profile_weights, recognized by its tag, is accepted; any other
        // view throws.
        if (!"layout/fragment_profile_weights_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new FragmentProfileWeightsBinding(bindingComponent, view);
        }
    }

    static {
        // The layout has no includes, so sIncludes is null; every non-root view is found by id.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.refresh, 1);
        sViewsWithIds.put(R.id.recyclerView, 2);
        sViewsWithIds.put(R.id.loading, 3);
        sViewsWithIds.put(R.id.empty, 4);
    }
}
