/*
 * Holds the popup layout's message text and two buttons for the code that fills and wires them; no
 * values are bound from data. Construction maps the views by id. One dirty bit then runs through
 * invalidateAll, hasPendingBindings and executeBindings, which only clears it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;

/**
 * Binding for fragment_popup: a message and two buttons; no variables.
 */
public class FragmentPopupBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 3 hold the message and the two buttons in that order; slot 0 is the root
        // LinearLayout.
        sViewsWithIds.put(R.id.message, 1);
        sViewsWithIds.put(R.id.button1, 2);
        sViewsWithIds.put(R.id.button2, 3);
    }
    public final Button button1;
    public final Button button2;
    public final TextView message;
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1L;

    public FragmentPopupBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Returns the view for each slot; the casts below rely on the layout having a TextView and
        // two Buttons with these ids and fail with ClassCastException otherwise.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.button1 = (Button) bindings[2];
        this.button2 = (Button) bindings[3];
        this.message = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and asks for a pass, so hasPendingBindings stays true until that
        // pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        // Returns false for every id, since the layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    public static FragmentPopupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPopupBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentPopupBinding>inflate(inflater, R.layout.fragment_popup, root, attachToRoot, bindingComponent);
    }
    public static FragmentPopupBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPopupBinding bind(View view, DataBindingComponent bindingComponent) {
        // A view not inflated from fragment_popup lacks this tag and is refused with a
        // RuntimeException naming the tag it had.
        if (!"layout/fragment_popup_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPopupBinding(bindingComponent, view);
    }
}
