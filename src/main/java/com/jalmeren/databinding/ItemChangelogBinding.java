/*
 * Binds one AppVersions.Release to a changelog row: a LinearLayout root holding a TextView that
 * shows the release's version. setChange stores the release, sets dirty bit 0x1 and requests a
 * rebind. executeBindings copies and clears the bits and writes the text when the release changed,
 * or after invalidateAll, which sets 0x2. The static inflate and bind helpers create the binding
 * from the item_changelog layout, and bind first checks the root's layout tag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.AppVersions;

import uk.co.valleno.components.BR;

public class ItemChangelogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private AppVersions.Release mChange;
    /**
     * Starts at -1 so a pending binding is reported until the first executeBindings pass clears
     * it; the constructor then narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;

    public ItemChangelogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 is the root LinearLayout and 1 the version TextView. No includes or
        // id-only views are mapped because both static tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 lies inside the 0x3 mask in executeBindings, so a full invalidation rewrites
                // the version text.
                mDirtyFlags = 0x2L;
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
            // Variable id BR.change must match notifyPropertyChanged(BR.change) in setChange. Any
            // other id returns false and nothing is stored.
            case BR.change :
                setChange((AppVersions.Release) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setChange(AppVersions.Release Change) {
        // No null check, so a null release clears the text on the next pass.
        this.mChange = Change;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.change);
        super.requestRebind();
    }
    public AppVersions.Release getChange() {
        return mChange;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear inside the lock so a setChange that arrives mid-pass sets a bit for
            // the following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        AppVersions.Release Change = mChange;
        java.lang.String ChangeVersion = null;

        // 0x3 is the change bit 0x1 or the invalidate bit 0x2. Both blocks use the same mask, so
        // the text is written on exactly the passes where the version is read.
        if ((dirtyFlags & 0x3L) != 0) {


                // When Change is null, ChangeVersion stays null and the TextView receives null
                // text.
                if (Change != null) {
                    // read Change.version
                    ChangeVersion = Change.version;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, ChangeVersion);
        }
    }
    public static ItemChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates item_changelog into root, attaching only when attachToRoot is true, and returns
        // the binding made for it.
        return DataBindingUtil.<ItemChangelogBinding>inflate(inflater, R.layout.item_changelog, root, attachToRoot, bindingComponent);
    }
    public static ItemChangelogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChangelogBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind so the layout tag check still runs.
        return bind(inflater.inflate(R.layout.item_changelog, null, false), bindingComponent);
    }
    public static ItemChangelogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemChangelogBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag marks a view inflated from item_changelog; any other tag, including null,
        // throws. Calling equals on the constant keeps a null tag from causing a
        // NullPointerException.
        if (!"layout/item_changelog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemChangelogBinding(bindingComponent, view);
    }
}
