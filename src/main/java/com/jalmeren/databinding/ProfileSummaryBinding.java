/*
 * Declares the binding type for the profile summary layout with a ProfileViewModel variable, but
 * leaves setViewModel abstract so a concrete subclass decides how the model is bound. Its static
 * inflate and bind methods all name the profile_summary layout. They let DataBindingUtil or the
 * base class choose and construct that subclass and return it as this type.
 */
package com.jalmeren.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.jalmeren.features.profile.ProfileViewModel;

public abstract class ProfileSummaryBinding extends android.databinding.ViewDataBinding {

    // variables
    protected ProfileViewModel mViewModel;
    /**
     * Passes the subclass's local field count straight through; this class registers nothing
     * itself.
     */
    protected ProfileSummaryBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
    public abstract void setViewModel(ProfileViewModel viewModel);

    public ProfileViewModel getViewModel() {
        return mViewModel;
    }
    public static ProfileSummaryBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProfileSummaryBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProfileSummaryBinding bind(android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static ProfileSummaryBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ProfileSummaryBinding>inflate(inflater, com.jalmeren.R.layout.profile_summary, root, attachToRoot, bindingComponent);
    }
    public static ProfileSummaryBinding inflate(LayoutInflater inflater, android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<ProfileSummaryBinding>inflate(inflater, com.jalmeren.R.layout.profile_summary, null, false, bindingComponent);
    }
    public static ProfileSummaryBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Delegates to the base class lookup by layout id and casts the result; unlike the row
        // bindings, no tag is compared in this method.
        return (ProfileSummaryBinding)bind(bindingComponent, view, com.jalmeren.R.layout.profile_summary);
    }
}
