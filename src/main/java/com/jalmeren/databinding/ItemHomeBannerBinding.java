/*
 * Binds a HomePageBanner to a CardView holding one ImageView, loading the banner's image string
 * through JalmeRenData.setImageUrl. setBanner stores the banner, sets bit 0x1 and requests a
 * rebind. executeBindings copies and clears the bits under the lock and reloads the image when the
 * banner changed, or after invalidateAll, which sets 0x2. Static inflate and bind helpers build
 * the binding from item_home_banner after checking the root tag.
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
import android.widget.ImageView;

import com.jalmeren.R;
import com.jalmeren.model.HomePageBanner;
import com.jalmeren.model.JalmeRenData;

import uk.co.valleno.components.BR;

public class ItemHomeBannerBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private HomePageBanner mBanner;
    /**
     * Starts at -1 so a pending binding is reported before the first pass; the constructor's
     * invalidateAll narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;
    private final CardView mboundView0;
    private final ImageView mboundView1;

    public ItemHomeBannerBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Two slots: index 0 is the root CardView and 1 the ImageView. No includes or id-only
        // views are mapped because both static tables are null.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is inside the 0x3 mask, so a full invalidation reloads the image even if the
                // banner has not changed.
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
            // Variable id BR.banner must match notifyPropertyChanged(BR.banner) in setBanner. Any
            // other id returns false.
            case BR.banner :
                setBanner((HomePageBanner) variable);
                break;
            default:
                variableSet = false;
                break;
            }
        return variableSet;
    }

    public void setBanner(HomePageBanner Banner) {
        // No null check, so a null banner passes a null image string to setImageUrl on the next
        // pass.
        this.mBanner = Banner;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.banner);
        super.requestRebind();
    }
    public HomePageBanner getBanner() {
        return mBanner;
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
            // Copying and clearing inside the lock keeps a setBanner that arrives mid-pass for the
            // following pass.
            mDirtyFlags = 0;
        }
        java.lang.String bannerGetImage = null;
        HomePageBanner banner = mBanner;

        // 0x3 is the banner bit 0x1 or the invalidate bit 0x2. Both blocks test the same mask, so
        // the image is set on exactly the passes where it is read.
        if ((dirtyFlags & 0x3L) != 0) {


                // getImage is called again on every qualifying pass; its result is not cached in
                // this binding.
                if (banner != null) {
                    // read banner.getImage()
                    bannerGetImage = banner.getImage();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs after setBanner and after invalidateAll, so setting the same banner again still
            // reloads the image.
            JalmeRenData.setImageUrl(this.mboundView1, bannerGetImage);
        }
    }
    public static ItemHomeBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ItemHomeBannerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // Inflates item_home_banner into root, attaching only when attachToRoot is true, and
        // returns its binding.
        return DataBindingUtil.<ItemHomeBannerBinding>inflate(inflater, R.layout.item_home_banner, root, attachToRoot, bindingComponent);
    }
    public static ItemHomeBannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static ItemHomeBannerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and goes through bind, so the tag check also applies here.
        return bind(inflater.inflate(R.layout.item_home_banner, null, false), bindingComponent);
    }
    public static ItemHomeBannerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static ItemHomeBannerBinding bind(View view, DataBindingComponent bindingComponent) {
        // Any tag other than layout/item_home_banner_0, including null, throws instead of binding
        // a view from another layout.
        if (!"layout/item_home_banner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemHomeBannerBinding(bindingComponent, view);
    }
}
