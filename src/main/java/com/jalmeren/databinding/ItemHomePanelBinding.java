/*
 * Binds a HomePagePanel to a card whose body is a nested contents binding. setPanel and
 * invalidateAll mark bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, hands the panel to the nested binding and runs its pending
 * work in the same pass.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.R;
import com.jalmeren.model.HomePagePanel;

import uk.co.valleno.components.BR;

public class ItemHomePanelBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private HomePagePanel mPanel;
    /**
     * Starts with every bit set, and the constructor then calls invalidateAll, which sets it to
     * 0x2. Bit 0x1 means the panel changed, and bit 0x2 means everything must be rebound.
     */
    private long mDirtyFlags = -1L;
    private final ItemHomePanelContentsBinding mContentsBinding;
    private final CardView mCardView;

    static {
        sIncludes = new IncludedLayouts(2);
        // Slot 1 of the two-slot bindings array will hold the included contents binding, placed
        // inside the view in slot 0.
        ItemHomePanelBinding.sIncludes.setIncludes(0, new String[] { "item_home_panel_contents" }, new int[] { 1 }, new int[] { R.layout.item_home_panel_contents });
        sViewsWithIds = null;
    }

    public ItemHomePanelBinding(final DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, ItemHomePanelBinding.sIncludes, ItemHomePanelBinding.sViewsWithIds);
        this.mContentsBinding = (ItemHomePanelContentsBinding)bindings[1];
        this.setContainedBinding(this.mContentsBinding);
        this.mCardView = (CardView)bindings[0];
        // Clears the marker tag used to find the card; setRootTag then stores this binding on the
        // root view.
        this.mCardView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 is dropped, but 0x2 alone still passes the
            // 0x3 test in executeBindings and the panel is still forwarded.
            this.mDirtyFlags = 2L;
        }
        // The child is invalidated too, so its views refresh even when the panel is unchanged.
        this.mContentsBinding.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        if (this.mContentsBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            // BR.panel is the variable id that setPanel uses. Any other id is ignored and reported
            // with false.
            case BR.panel: {
                this.setPanel((HomePagePanel)variable);
                break;
            }
            default: {
                variableSet = false;
                break;
            }
        }
        return variableSet;
    }

    /**
     * The field is written before the flag so the next executeBindings pass reads the new panel;
     * notifyPropertyChanged tells observers of this binding about the change.
     */
    public void setPanel(final HomePagePanel Panel) {
        this.mPanel = Panel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.panel);
        super.requestRebind();
    }

    public HomePagePanel getPanel() {
        return this.mPanel;
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() { HomePagePanel panel;
        long dirtyFlags;
        // Copying and clearing under the lock means a setPanel that runs after this point sets 0x1
        // again and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        panel = this.mPanel;
        // Example: right after construction the flags are 0x2, and 0x2 & 0x3 = 2, so the
        // still-null panel is forwarded; after setPanel they are 0x1 and the new panel is
        // forwarded.
        if ((dirtyFlags & 0x3L) != 0x0L) {
            this.mContentsBinding.setPanel(panel);
        }
        // Runs the nested binding's pending work now, so its views are up to date when this pass
        // returns.
        executeBindingsOn(mContentsBinding);

    }

public static ItemHomePanelBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
}

    public static ItemHomePanelBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final DataBindingComponent bindingComponent) {
        return (ItemHomePanelBinding)DataBindingUtil.inflate(inflater, R.layout.item_home_panel, root, attachToRoot, bindingComponent);
    }

        public static ItemHomePanelBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomePanelBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.item_home_panel, null, false), bindingComponent);
    }

        public static ItemHomePanelBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomePanelBinding bind(final View view, final DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/item_home_panel_0" is accepted; a view with any other tag, or
        // none, throws RuntimeException.
        if (!"layout/item_home_panel_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomePanelBinding(bindingComponent, view);
    }
}
