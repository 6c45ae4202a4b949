/*
 * Wraps the home layout, a scroll view holding a container into which home_member_header is
 * included, and forwards lifecycle calls to that nested binding. This binding has no variables of
 * its own. invalidateAll, hasPendingBindings and executeBindings each handle its single flag and
 * then pass on to memberHeader, so the header is refreshed as part of this binding's work.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalmeren.R;

/**
 * Binding for fragment_home: the scrolling container with the included member header; no
 * variables.
 */
public class FragmentHomeBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // The include sits inside the view in slot 1 (homeContainer) and its binding lands in slot
        // 2; IncludedLayouts is sized for those three slots.
        sIncludes.setIncludes(1, new String[] {"home_member_header"}, new int[] {2}, new int[] {R.layout.home_member_header});
        sViewsWithIds = null;
    }
    public final LinearLayout homeContainer;
    public final HomeMemberHeaderBinding memberHeader;
    private final ScrollView mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentHomeBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.homeContainer = (LinearLayout) bindings[1];
        this.homeContainer.setTag(null);
        this.memberHeader = (HomeMemberHeaderBinding) bindings[2];
        // Registers the header as a child of this binding, so the header's rebind requests are
        // routed through this one.
        setContainedBinding(this.memberHeader);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The header is invalidated too, so a full rebind here also rewrites the header's content.
        memberHeader.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work whenever the header has any, even with this flag clear.
        return memberHeader.hasPendingBindings();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Always false: the member shown by the header is never set from here and has to be given
        // to memberHeader directly.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the header's bindings inside this pass rather than leaving them for a separate one.
        executeBindingsOn(memberHeader);
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentHomeBinding>inflate(inflater, R.layout.fragment_home, root, attachToRoot, bindingComponent);
    }
    public static FragmentHomeBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentHomeBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_home_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentHomeBinding(bindingComponent, view);
    }
}
