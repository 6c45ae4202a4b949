/*
 * Declares the views and panel shared by the layout variants of the home panel contents, and
 * leaves the binding of panel data to subclasses through setPanel. The static inflate and bind
 * methods pass the layout id to DataBindingUtil or ViewDataBinding, which choose and build the
 * concrete subclass.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.HomePagePanel;

public abstract class ItemHomePanelContentsBinding extends ViewDataBinding {
    /**
     * May be null: the W500dp variant passes null for this field and for title, and shows its
     * title in its own view.
     */
    public final LinearLayout homePanelTextContainer;
    public final ImageView image;
    public final TextView title;
    protected HomePagePanel mPanel;

    /**
     * ItemHomePanelContentsBindingImpl and the W500dp variant pass 0 for localFieldCount, having
     * no observable fields.
     */
    protected ItemHomePanelContentsBinding(final DataBindingComponent bindingComponent, final View root, final int localFieldCount, final LinearLayout homePanelTextContainer, final ImageView image, final TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.homePanelTextContainer = homePanelTextContainer;
        this.image = image;
        this.title = title;
    }

    public HomePagePanel getPanel() {
        return this.mPanel;
    }

    /**
     * Implementations store the panel, mark it dirty and request a rebind; the views change only
     * when executeBindings runs.
     */
    public abstract void setPanel(final HomePagePanel p0);

    public static ItemHomePanelContentsBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomePanelContentsBinding inflate(final LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomePanelContentsBinding bind(final View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemHomePanelContentsBinding inflate(final LayoutInflater inflater, final ViewGroup root, final boolean attachToRoot, final DataBindingComponent bindingComponent) {
        return (ItemHomePanelContentsBinding)DataBindingUtil.inflate(inflater, R.layout.item_home_panel_contents, root, attachToRoot, bindingComponent);
    }

    public static ItemHomePanelContentsBinding inflate(final LayoutInflater inflater, final DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so the caller must add the root view to
        // a container.
        return (ItemHomePanelContentsBinding)DataBindingUtil.inflate(inflater, R.layout.item_home_panel_contents, null, false, bindingComponent);
    }

    public static ItemHomePanelContentsBinding bind(final View view, final DataBindingComponent bindingComponent) {
        return (ItemHomePanelContentsBinding)bind(bindingComponent, view, R.layout.item_home_panel_contents);
    }
}
