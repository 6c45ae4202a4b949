/*
 * Binds the activity_group layout to a GroupsViewModel. setVariable or setViewModel stores the
 * model, sets a dirty bit and requests a rebind. executeBindings clears the flags under lock and,
 * when either the model bit or the invalidate bit is set, refreshes click listeners, button
 * visibility and the group list layout. Three small listener classes forward clicks to the model;
 * they are created once, reused, and only have their target swapped. The static inflate and bind
 * helpers accept a root view only if it carries the activity_group layout tag.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.percent.PercentFrameLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalmeren.ObservableScrollView;
import com.jalmeren.R;
import com.jalmeren.features.groups.GroupsViewModel;

import uk.co.valleno.components.BR;

public class ActivityGroupBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings receives null for this argument.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Lists views that have ids but no bound expressions, keyed by id and pointing at slots 6 to 8
     * of the bindings array.
     */
    private static final SparseIntArray sViewsWithIds;
    public final Button buttonCall;
    public final Button buttonMap;
    public final Button buttonShare;
    public final LinearLayout buttonsContainer;
    public final FrameLayout mapContainer;
    public final PercentFrameLayout mapFrame;
    /**
     * Bit 1 means the view model changed and bit 2 means everything was invalidated;
     * executeBindings tests both bits with mask 3.
     */
    private long mDirtyFlags;
    private GroupsViewModel mViewModel;
    private OnClickListenerImpl2 mViewModelOnDirectionsClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelOnShareClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl mViewModelOnTelephoneClickAndroidViewViewOnClickListener;
    private final RelativeLayout mboundView1;
    private final LinearLayout mboundView2;
    public final ObservableScrollView scrollview;
    public final View toolbar;

    public static class OnClickListenerImpl implements View.OnClickListener {
        private GroupsViewModel value;

        public void onClick(View arg0) {
            this.value.onTelephoneClick(arg0);
        }

        public OnClickListenerImpl setValue(GroupsViewModel value) {
            this.value = value;
            // Returns null for a null model, so the bound button ends up with a null listener
            // instead of one that would call a null target.
            return value == null ? null : this;
        }
    }

    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private GroupsViewModel value;

        public void onClick(View arg0) {
            this.value.onShareClick(arg0);
        }

        public OnClickListenerImpl1 setValue(GroupsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private GroupsViewModel value;

        public void onClick(View arg0) {
            this.value.onDirectionsClick(arg0);
        }

        public OnClickListenerImpl2 setValue(GroupsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_frame, 6);
        sViewsWithIds.put(R.id.map_container, 7);
        sViewsWithIds.put(R.id.buttons_container, 8);
    }

    public ActivityGroupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Set to all bits before invalidateAll below overwrites it with 2.
        this.mDirtyFlags = -1;

        // Nine slots: 0 to 5 are views tagged for binding and 6 to 8 are the id-only views from
        // sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.buttonCall = (Button) bindings[3];
        this.buttonCall.setTag(null);
        this.buttonMap = (Button) bindings[4];
        this.buttonMap.setTag(null);
        this.buttonShare = (Button) bindings[5];
        this.buttonShare.setTag(null);
        this.buttonsContainer = (LinearLayout) bindings[8];
        this.mapContainer = (FrameLayout) bindings[7];
        this.mapFrame = (PercentFrameLayout) bindings[6];
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.scrollview = (ObservableScrollView) bindings[0];
        this.scrollview.setTag(null);
        this.toolbar = (View) bindings[1];
        this.toolbar.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, replacing any pending bit; 2 & 3 is still nonzero, so the
            // next pass rebinds everything.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining bit, including a stale bit outside mask 3, counts as pending.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        switch (variableId) {
            // BR.viewModel is the only variable id here; any other id is refused.
            case BR.viewModel:
                setViewModel((GroupsViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(GroupsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Example: with no other pending bits, flags become 1, and 1 & 3 = 1, so the next
            // executeBindings refreshes the listeners and visibility.
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    public GroupsViewModel getViewModel() {
        return this.mViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing the flags in one locked step means a change made during binding
            // sets fresh bits and triggers another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        View.OnClickListener viewModelOnTelephoneClickAndroidViewViewOnClickListener = null;
        View.OnClickListener viewModelOnShareClickAndroidViewViewOnClickListener = null;
        View.OnClickListener viewModelOnDirectionsClickAndroidViewViewOnClickListener = null;
        // Stays 0, which is View.VISIBLE, when there is no view model.
        int viewModelGetShareVisibility = 0;
        GroupsViewModel viewModel = this.mViewModel;
        // A model is needed to build listeners; without one the three listeners stay null.
        if ((dirtyFlags & 3) != 0 && viewModel != null) {
            OnClickListenerImpl impl;
            // The first bind creates each listener holder, and later binds reuse it and only
            // change its target model.
            if (this.mViewModelOnTelephoneClickAndroidViewViewOnClickListener == null) {
                impl = new OnClickListenerImpl();
                this.mViewModelOnTelephoneClickAndroidViewViewOnClickListener = impl;
            } else {
                impl = this.mViewModelOnTelephoneClickAndroidViewViewOnClickListener;
            }
            viewModelOnTelephoneClickAndroidViewViewOnClickListener = impl.setValue(viewModel);
            OnClickListenerImpl1 impl1;
            if (this.mViewModelOnShareClickAndroidViewViewOnClickListener == null) {
                impl1 = new OnClickListenerImpl1();
                this.mViewModelOnShareClickAndroidViewViewOnClickListener = impl1;
            } else {
                impl1 = this.mViewModelOnShareClickAndroidViewViewOnClickListener;
            }
            viewModelOnShareClickAndroidViewViewOnClickListener = impl1.setValue(viewModel);
            OnClickListenerImpl2 impl2;
            if (this.mViewModelOnDirectionsClickAndroidViewViewOnClickListener == null) {
                impl2 = new OnClickListenerImpl2();
                this.mViewModelOnDirectionsClickAndroidViewViewOnClickListener = impl2;
            } else {
                impl2 = this.mViewModelOnDirectionsClickAndroidViewViewOnClickListener;
            }
            viewModelOnDirectionsClickAndroidViewViewOnClickListener = impl2.setValue(viewModel);
            // A single visibility value is read from the model and applied to two buttons below.
            viewModelGetShareVisibility = viewModel.getShareVisibility();
        }
        // Runs even when the model is null, clearing listeners and passing null to layoutGroups.
        if ((dirtyFlags & 3) != 0) {
            this.buttonCall.setOnClickListener(viewModelOnTelephoneClickAndroidViewViewOnClickListener);
            this.buttonCall.setVisibility(viewModelGetShareVisibility);
            this.buttonMap.setOnClickListener(viewModelOnDirectionsClickAndroidViewViewOnClickListener);
            this.buttonShare.setOnClickListener(viewModelOnShareClickAndroidViewViewOnClickListener);
            this.buttonShare.setVisibility(viewModelGetShareVisibility);
            GroupsViewModel.layoutGroups(this.mboundView2, viewModel);
        }
    }

    public static ActivityGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGroupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityGroupBinding) DataBindingUtil.inflate(inflater, R.layout.activity_group, root, attachToRoot, bindingComponent);
    }

    public static ActivityGroupBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGroupBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container before bind
        // checks its tag.
        return bind(inflater.inflate(R.layout.activity_group, null, false), bindingComponent);
    }

    public static ActivityGroupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGroupBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged as activity_group's layout is accepted; any other view throws with
        // the tag it actually has.
        if ("layout/activity_group_0".equals(view.getTag())) {
            return new ActivityGroupBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
