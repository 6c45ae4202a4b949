/*
 * Binds a Recipe.Icon's label and detail fields onto two TextViews in a RelativeLayout row, and
 * exposes the row's views as public fields, including an ImageView that receives no data. The
 * inflate overloads either go through DataBindingUtil.inflate or inflate the layout and pass it to
 * bind, which checks the root's tag before constructing. setIcon stores the icon and sets bit 0x1,
 * and executeBindings then copies both fields in one pass. No observable slot is declared, so
 * edits to an icon's fields after it is set show only after another setIcon or invalidateAll.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.R;

import uk.co.valleno.components.BR;

public class RecipeIconRowBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Finds icon_image by its id, not by tag, and puts it at index 3; the constructor reads it
        // there and leaves its tag unchanged.
        sViewsWithIds.put(R.id.icon_image, 3);
    }
    // views
    public final android.widget.TextView iconDetail;
    public final android.widget.ImageView iconImage;
    public final android.widget.TextView iconLabel;
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private com.jalmeren.model.Recipe.Icon mIcon;

    public RecipeIconRowBinding(DataBindingComponent bindingComponent, View root) {
        // Zero observable slots, so no property callbacks are registered and onFieldChange always
        // returns false.
        super(bindingComponent, root, 0
        );
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.iconDetail = (android.widget.TextView) bindings[2];
        this.iconDetail.setTag(null);
        this.iconImage = (android.widget.ImageView) bindings[3];
        this.iconLabel = (android.widget.TextView) bindings[1];
        this.iconLabel.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Both masks in executeBindings test 0x3, so this bit alone rewrites label and
                // detail.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        switch (variableId) {
            // Any other variable id returns false and leaves mIcon unchanged.
            case BR.icon :
                setIcon((com.jalmeren.model.Recipe.Icon) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setIcon(com.jalmeren.model.Recipe.Icon Icon) {
        // The icon is stored, not observed; bit 0x1 makes the next pass read its fields once.
        this.mIcon = Icon;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.icon);
        super.requestRebind();
    }
    public com.jalmeren.model.Recipe.Icon getIcon() {
        return mIcon;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stay null when the icon is null, so both TextViews are then given null text.
        java.lang.String iconLabel = null;
        com.jalmeren.model.Recipe.Icon icon = mIcon;
        java.lang.String iconDetail = null;

        // The read and write blocks share mask 0x3 (icon 0x1 + invalidate 0x2), so label and
        // detail are always updated together.
        if ((dirtyFlags & 0x3L) != 0) {



                if (icon != null) {
                    // read icon.label
                    iconLabel = icon.label;
                    // read icon.detail
                    iconDetail = icon.detail;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.iconDetail, iconDetail);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.iconLabel, iconLabel);
        }
    }

    public static RecipeIconRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Overloads without a component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static RecipeIconRowBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot,
            DataBindingComponent bindingComponent) {
        return (RecipeIconRowBinding) DataBindingUtil.inflate(inflater, R.layout.recipe_icon_row, root, attachToRoot,
                bindingComponent);
    }

    public static RecipeIconRowBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static RecipeIconRowBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and unattached, then relies on bind for the tag check.
        return bind(inflater.inflate(R.layout.recipe_icon_row, null, false), bindingComponent);
    }

    public static RecipeIconRowBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static RecipeIconRowBinding bind(View view, DataBindingComponent bindingComponent) {
        // A null tag also fails because equals(null) is false, and the message then shows "null".
        if (!"layout/recipe_icon_row_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecipeIconRowBinding(bindingComponent, view);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): icon
        flag 1 (0x2L): invalidateAll
    flag mapping end*/

}
