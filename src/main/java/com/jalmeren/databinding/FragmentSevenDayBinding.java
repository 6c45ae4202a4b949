/*
 * Binds the seven-day layout, which carries no variables, only to hand out its detail container
 * found by id. The lone dirty bit is set by invalidateAll, reported by hasPendingBindings and
 * cleared by executeBindings. Only bind factories exist, so the view must already be inflated from
 * this layout.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.jalmeren.R;

/**
 * Binding for fragment_seven_day: no variables; the detail pane's container is found by id.
 */
public class FragmentSevenDayBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.detail_container, 1);
    }
    public final View detailContainer;
    private long mDirtyFlags = -1L;

    public FragmentSevenDayBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: 0 is the root, 1 the detail container.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // No field keeps the root, so its binding tag is cleared here directly, before setRootTag
        // stores this binding on it.
        root.setTag(null);
        this.detailContainer = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // The flag is read under the same lock that executeBindings uses to clear it.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    public static FragmentSevenDayBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static FragmentSevenDayBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any other tag, or none, throws.
        if (!"layout/fragment_seven_day_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentSevenDayBinding(bindingComponent, view);
    }
}
