/*
 * Fills the w500dp variant of the home panel contents, a RelativeLayout with image, title and
 * subtitle, from a HomePagePanel. The dirty bits, setPanel and invalidateAll behave as in the
 * default variant. executeBindings writes the three views only when bit 0x1 or 0x2 was set, and
 * gives the image a placeholder drawable.
 */
package com.jalmeren.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmeren.R;
import com.jalmeren.model.HomePagePanel;
import com.jalmeren.model.JalmeRenData;

import uk.co.valleno.components.BR;

public class ItemHomePanelContentsBindingW500dpImpl extends ItemHomePanelContentsBinding
{
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags = -1L;
    private final RelativeLayout mRootLayout;
    private final TextView mSubtitleText;
    private final TextView mTitleText;

    static {
        sIncludes = null;
        // There are no includes and no id lookups: all four views are found by tags, giving slots
        // 0 root, 1 image, 2 title and 3 subtitle.
        sViewsWithIds = null;
    }

    public ItemHomePanelContentsBindingW500dpImpl(final DataBindingComponent bindingComponent, final View root) {
        // Mapping happens inside this(...) so the array exists before super(...) is called.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, ItemHomePanelContentsBindingW500dpImpl.sIncludes, ItemHomePanelContentsBindingW500dpImpl.sViewsWithIds));
    }

    private ItemHomePanelContentsBindingW500dpImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Passes null for the base class's homePanelTextContainer and title, so those public
        // fields are null here; the title is written to mTitleText instead.
        super(bindingComponent, root, 0, null, (ImageView)bindings[1], null);
        this.image.setTag(null);
        this.mRootLayout = (RelativeLayout)bindings[0];
        this.mRootLayout.setTag(null);
        this.mTitleText = (TextView)bindings[2];
        this.mTitleText.setTag(null);
        this.mSubtitleText = (TextView)bindings[3];
        this.mSubtitleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigning 0x2 discards a pending 0x1, but 0x2 alone still passes the 0x3 test, so
            // the views are still rewritten.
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
            // Setting bit 0x1 is what makes the next executeBindings pass read the new panel.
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
            // Clearing under the lock means a setPanel arriving later sets 0x1 again and gets its
            // own pass.
            this.mDirtyFlags = 0L;
        }
        String panelGetTitle = null;
        String panelGetImage = null;
        final HomePagePanel panel = this.mPanel;
        String panelGetSubtitle = null;
        // A null panel leaves all three values null, which clears the texts and passes a null URL.
        if ((dirtyFlags & 0x3L) != 0x0L && panel != null) {
            panelGetTitle = panel.getTitle();
            panelGetImage = panel.getImage();
            panelGetSubtitle = panel.getSubtitle();
        }
        if ((dirtyFlags & 0x3L) != 0x0L) {
            // Unlike the default variant, passes the home_placeholder drawable, looked up through
            // the image view, as a third argument to setImageUrl.
            JalmeRenData.setImageUrl(this.image, panelGetImage, getDrawableFromResource(this.image, R.drawable.home_placeholder));
            TextViewBindingAdapter.setText(this.mTitleText, panelGetTitle);
            TextViewBindingAdapter.setText(this.mSubtitleText, panelGetSubtitle);
        }
    }
}
