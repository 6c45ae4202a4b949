/*
 * Fills the default home panel contents layout with the title, subtitle and image of a
 * HomePagePanel. setPanel or invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings copies and clears the bits under the lock and, when bit 0x1 or 0x2 was set,
 * writes the panel's values into the views.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.HomePagePanel;
import com.jalmeren.model.JalmeRenData;

import uk.co.valleno.components.BR;

public class ItemHomePanelContentsBindingImpl extends ItemHomePanelContentsBinding
{
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    private final LinearLayout mRootContainer;
    private final TextView mSubtitleText;

    static {
        // There are no included layouts; the text container is found by id into slot 4, while the
        // other views are found by their tags.
        sIncludes = null;
        (sViewsWithIds = new SparseIntArray()).put(R.id.home_panel_text_container, 4);
    }

    public ItemHomePanelContentsBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // The views are mapped inside the this(...) call because the array must exist before
        // super(...) can receive them; the slots are 0 root, 1 title, 2 subtitle, 3 image and 4
        // text container.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, ItemHomePanelContentsBindingImpl.sIncludes, ItemHomePanelContentsBindingImpl.sViewsWithIds));
    }

    private ItemHomePanelContentsBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (LinearLayout)bindings[4], (ImageView)bindings[3], (TextView)bindings[1]);
        // Tags are cleared on the views found by tag; the container found by id is left alone.
        this.image.setTag(null);
        this.mRootContainer = (LinearLayout)bindings[0];
        this.mRootContainer.setTag(null);
        this.mSubtitleText = (TextView)bindings[2];
        this.mSubtitleText.setTag(null);
        this.title.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets bit 0x2, which makes the next executeBindings write all three views even if no
            // panel was set.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(final int variableId, final Object variable) {
        boolean variableSet = true;
        switch (variableId) {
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

    public void setPanel(final HomePagePanel Panel) {
        this.mPanel = Panel;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.panel);
        super.requestRebind();
    }

    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
             dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String panelGetTitle = null;
        String panelGetImage = null;
        final HomePagePanel panel = this.mPanel;
        String panelGetSubtitle = null;

        // With a null panel the three values stay null, so the next block clears both texts and
        // passes a null image URL.
        if ((dirtyFlags & 0x3L) != 0x0L && panel != null) {
                panelGetTitle = panel.getTitle();
                panelGetImage = panel.getImage();
                panelGetSubtitle = panel.getSubtitle();
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            // Called without a placeholder, unlike the W500dp variant.
            JalmeRenData.setImageUrl(this.image, panelGetImage);
            TextViewBindingAdapter.setText(this.mSubtitleText, panelGetSubtitle);
            TextViewBindingAdapter.setText(this.title, panelGetTitle);
        }
    }
}
