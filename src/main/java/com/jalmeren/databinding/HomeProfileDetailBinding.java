/*
 * Abstract base binding for the home profile detail layout. It exposes three views and holds two
 * variables, a Profile member and an award image string, while leaving their setters to a subclass
 * that records them and schedules a rebind. The static inflate and bind methods go through
 * DataBindingUtil or ViewDataBinding with R.layout.home_profile_detail. The overloads without a
 * DataBindingComponent use the default component.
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

import com.jalmeren.R;
import com.jalmeren.model.Profile;

public abstract class HomeProfileDetailBinding extends ViewDataBinding {
    public final ImageView awardImage;
    public final LinearLayout ll1;
    public final View profileWeightsContainer;
    /**
     * Protected so the implementing subclass can store what its setters receive. The getters below
     * return these fields unchanged.
     */
    protected Profile mMember;
    protected String mAwardImage;

    protected HomeProfileDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView awardImage, LinearLayout ll1, View profileWeightsContainer) {
        super(bindingComponent, root, localFieldCount);
        this.awardImage = awardImage;
        this.ll1 = ll1;
        this.profileWeightsContainer = profileWeightsContainer;
    }

    /**
     * Implementations must store the value in the matching field and mark the binding dirty so the
     * views refresh.
     */
    public abstract void setMember(Profile Member);

    public Profile getMember() {
        return mMember;
    }

    public abstract void setAwardImage(String AwardImage);

    public String getAwardImage() {
        return mAwardImage;
    }

    public static HomeProfileDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static HomeProfileDetailBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static HomeProfileDetailBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static HomeProfileDetailBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<HomeProfileDetailBinding>inflate(inflater, R.layout.home_profile_detail, root, attachToRoot, bindingComponent);
    }
    public static HomeProfileDetailBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // The overload without a root inflates with a null parent and without attaching.
        return DataBindingUtil.<HomeProfileDetailBinding>inflate(inflater, R.layout.home_profile_detail, null, false, bindingComponent);
    }
    public static HomeProfileDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding's bind with this layout id and casts the result to this
        // type.
        return (HomeProfileDetailBinding)bind(bindingComponent, view, R.layout.home_profile_detail);
    }
}
