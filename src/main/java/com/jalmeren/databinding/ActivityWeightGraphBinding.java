/*
 * Data binding class for activity_weight_graph, which has no variables. The root LinearLayout
 * holds an included toolbar, a SwipeRefreshLayout, a LineChart and two CheckBoxes. mapBindings
 * places each view in a fixed slot, and the constructor copies the slots into public fields for
 * the screen to use. Each pass only clears the flag and then binds the included toolbar.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.jalmeren.R;

/**
 * Binding for activity_weight_graph: the included toolbar, the chart, its two toggles and the
 * refresh layout; no variables.
 */
public class ActivityWeightGraphBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: root 0, toolbar 1, refresh 2, chart 3, check_club10 4, check_target 5.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // The include tagged "toolbar" in the root (index 0) takes slot 1 and is inflated from
        // R.layout.toolbar.
        sIncludes.setIncludes(0, new String[] {"toolbar"}, new int[] {1}, new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // These slot numbers continue after the include, from 2 to 5, and must match the casts in
        // the constructor.
        sViewsWithIds.put(R.id.refresh, 2);
        sViewsWithIds.put(R.id.chart, 3);
        sViewsWithIds.put(R.id.check_club10, 4);
        sViewsWithIds.put(R.id.check_target, 5);
    }
    public final LineChart chart;
    public final CheckBox checkClub10;
    public final CheckBox checkTarget;
    public final SwipeRefreshLayout refresh;
    public final ToolbarBinding toolbarLayout;
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    public ActivityWeightGraphBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // The count 6 covers slots 0 to 5, that is, the root, the include and the four views with
        // ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // The chart comes from slot 3, matching R.id.chart in the id table.
        this.chart = (LineChart) bindings[3];
        this.checkClub10 = (CheckBox) bindings[4];
        this.checkTarget = (CheckBox) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag has already been checked by bind, so it is cleared here.
        this.mboundView0.setTag(null);
        this.refresh = (SwipeRefreshLayout) bindings[2];
        // Slot 1 holds the included layout's binding rather than a view, so it is cast to
        // ToolbarBinding.
        this.toolbarLayout = (ToolbarBinding) bindings[1];
        setRootTag(root);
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
            // Only this class's flag is consulted; pending work inside the toolbar binding does
            // not affect the answer.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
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
        synchronized(this) {
            // With no variables there is nothing to evaluate; clearing the flag marks the pass
            // done.
            mDirtyFlags = 0;
        }
        // Delegating here means one executePendingBindings call on the graph binding also brings
        // the toolbar up to date.
        toolbarLayout.executePendingBindings();
    }
    public static ActivityWeightGraphBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWeightGraphBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates R.layout.activity_weight_graph through DataBindingUtil and returns the binding
        // for it, cast to this class.
        return DataBindingUtil.<ActivityWeightGraphBinding>inflate(inflater, R.layout.activity_weight_graph, root, attachToRoot, bindingComponent);
    }
    public static ActivityWeightGraphBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ActivityWeightGraphBinding bind(View view, DataBindingComponent bindingComponent) {
        // The view must carry the tag "layout/activity_weight_graph_0"; otherwise a
        // RuntimeException naming the actual tag is thrown.
        if (!"layout/activity_weight_graph_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityWeightGraphBinding(bindingComponent, view);
    }
}
