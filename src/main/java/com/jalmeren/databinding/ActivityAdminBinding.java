/*
 * Data binding class for the activity_admin layout, which has no variables. The constructor maps
 * the root and five views with ids into fields: the toolbar, the title, a server radio group and
 * its staging and live buttons. A binding pass only clears the dirty flag. The static inflate and
 * bind overloads either go through DataBindingUtil or check the root's layout tag before
 * constructing.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.SWToolbar;

/**
 * Binds activity_admin: no variables, only the views with ids.
 */
public class ActivityAdminBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so null goes to mapBindings.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, which has no entry.
     */
    private static final SparseIntArray sViewsWithIds;
    public final RadioButton live;
    /**
     * Dirty bits: only 0x1 is used; invalidateAll sets it and executeBindings clears it, under the
     * lock on this.
     */
    private long mDirtyFlags;
    private final LinearLayout mboundView0;
    public final RadioGroup server;
    public final RadioButton staging;
    public final TextView titleText;
    public final SWToolbar toolbar;

    public ActivityAdminBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // -1 marks every bit until invalidateAll, at the end of the constructor, narrows the flags
        // to 0x1 and schedules a rebind.
        this.mDirtyFlags = -1L;
        // 6 is the slot count: the root plus the five ids in sViewsWithIds. The indices cast below
        // must match that table, for example live at 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.live = (RadioButton)bindings[5];
        this.mboundView0 = (LinearLayout)bindings[0];
        // The root's layout tag has already been checked by bind, so it is cleared here.
        this.mboundView0.setTag(null);
        this.server = (RadioGroup)bindings[3];
        this.staging = (RadioButton)bindings[4];
        this.titleText = (TextView)bindings[2];
        this.toolbar = (SWToolbar)bindings[1];
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.mDirtyFlags = 1L;
        }

        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to bind; clearing the flags makes hasPendingBindings false until
        // invalidateAll runs again.
        synchronized(this) {
            this.mDirtyFlags = 0L;
        }
    }

    public static ActivityAdminBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAdminBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ActivityAdminBinding)DataBindingUtil.inflate(inflater, R.layout.activity_admin, root, attachToRoot, bindingComponent);
    }

    public static ActivityAdminBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAdminBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The view is inflated with no parent, then passed through bind, so the layout tag is
        // still checked.
        return bind(inflater.inflate(R.layout.activity_admin, null, false), bindingComponent);
    }

    public static ActivityAdminBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityAdminBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any view not inflated from this layout fails the check, and its actual tag appears in
        // the exception message.
        if (!"layout/activity_admin_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityAdminBinding(bindingComponent, view);
        }
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.title_text, 2);
        sViewsWithIds.put(R.id.server, 3);
        sViewsWithIds.put(R.id.staging, 4);
        sViewsWithIds.put(R.id.live, 5);
    }
}
