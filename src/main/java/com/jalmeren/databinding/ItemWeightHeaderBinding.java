/*
 * Binds a header layout to a plain String title shown in a single TextView. The title is not
 * observed: setTitle stores it, marks bit 0x1 and requests a rebind. executeBindings then writes
 * it to the view when either that bit or the invalidate-all bit is set. The static inflate and
 * bind methods lead to the constructor, which maps the two tagged views and marks everything
 * dirty.
 */
package com.jalmeren.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;

import uk.co.valleno.components.BR;

public class ItemWeightHeaderBinding extends android.databinding.ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because both views are found by binding tag and none by id alone.
     */
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout mboundView0;
    private final android.widget.TextView mboundView1;
    // variables
    private String mTitle;

    public ItemWeightHeaderBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Local field count 0: a String cannot be listened to, so no field is registered.
        super(bindingComponent, root, 0);
        // Two slots: the root LinearLayout at 0 and the title TextView at 1.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit, which the 0x3 mask in executeBindings covers.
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
        
            // BR.title is the only variable id. Other ids return false.
            case BR.title :
                setTitle((String) variable);
                variableSet= true;
                break;
            default:
            variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setTitle(String Title) {
        // No registration, unlike the row bindings' model setters, so a new title reaches the view
        // only through another call to this setter.
        this.mTitle = Title;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    public String getTitle() {
        return mTitle;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no registered fields there is nothing to map, so every call reports no change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taken and cleared under the lock so a setTitle during the pass leaves its bit for
            // the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String title = mTitle;
        // 0x3 is the title bit plus invalidate-all. Example: after setTitle("Week 1") with no
        // other bits pending, dirtyFlags is 0x1 and the text is set; a null title sets null text.
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, title);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /* flag mapping
        flag 0 (0x1L): title
        flag 1 (0x2L): invalidate all
    flag mapping end*/
    public static ItemWeightHeaderBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightHeaderBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ItemWeightHeaderBinding>inflate(inflater, com.jalmeren.R.layout.item_weight_header, root, attachToRoot, bindingComponent);
    }
    public static ItemWeightHeaderBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightHeaderBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.jalmeren.R.layout.item_weight_header, null, false), bindingComponent);
    }
    public static ItemWeightHeaderBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ItemWeightHeaderBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any root not tagged for item_weight_header with a RuntimeException showing the
        // tag it found.
        if (!"layout/item_weight_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWeightHeaderBinding(bindingComponent, view);
    }
}
