/*
 * Ties the changelog layout to one Spanned value. The constructor maps the root, a text view and
 * two buttons into slots. setHtml stores the value, marks it dirty and asks for a rebind, and
 * executeBindings later copies it into the text view. The dirty mask links the setter,
 * invalidateAll, hasPendingBindings and executeBindings, and it is read or written only under the
 * instance lock.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;

import uk.co.valleno.components.BR;

/**
 * Binding for fragment_changelog. One variable, html (bit 0x1), shown in slot 1; 0x2 is full
 * rebind.
 */
public class FragmentChangelogBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.roadmap, 2);
        sViewsWithIds.put(R.id.dismiss_button, 3);
    }
    public final Button dismissButton;
    public final Button roadmap;
    private Spanned mHtml;
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to 0x2 before any pass
     * runs.
     */
    private long mDirtyFlags = -1L;
    private final LinearLayout mboundView0;
    private final TextView mboundView1;

    public FragmentChangelogBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the text view, and 2 and 3 the buttons placed by
        // sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.dismissButton = (Button) bindings[3];
        this.roadmap = (Button) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Schedules a first pass, so the text view is written even if setHtml is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Any id but BR.html returns false, which tells the caller this layout has no such
        // variable; a value that is not a Spanned fails the cast with ClassCastException.
        switch (variableId) {
            case BR.html :
                setHtml((Spanned) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setHtml(Spanned Html) {
        // Written before the bit is set under the lock, so a pass that later takes the lock and
        // sees bit 0x1 reads this value.
        this.mHtml = Html;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.html);
        super.requestRebind();
    }
    public Spanned getHtml() {
        return mHtml;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen in one locked step, so a setHtml arriving mid-pass sets a
            // fresh bit and triggers another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Spanned Html = mHtml;
        // Either bit rewrites the text: after setHtml the mask is 0x1 and 0x1 & 0x3 = 1; after
        // invalidateAll it is 0x2 and 0x2 & 0x3 = 2.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, Html);
        }
    }
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FragmentChangelogBinding>inflate(inflater, R.layout.fragment_changelog, root, attachToRoot, bindingComponent);
    }
    public static FragmentChangelogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChangelogBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.fragment_changelog, null, false), bindingComponent);
    }
    public static FragmentChangelogBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static FragmentChangelogBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root inflated from fragment_changelog carries this tag; any other view, including
        // an untagged one, ends in the RuntimeException.
        if (!"layout/fragment_changelog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentChangelogBinding(bindingComponent, view);
    }
}
