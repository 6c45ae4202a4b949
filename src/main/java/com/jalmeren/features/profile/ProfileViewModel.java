/*
 * Exposes profile and weigh-in state to data binding. The getters build display strings and
 * visibilities from the current profile, and weigh-in availability from the shared WeighInHelper.
 * onProfileLoaded stores the profile, notifies the profile-dependent properties and passes the
 * profile to the ProfileView. refresh asks for weigh-in availability again and notifies only the
 * weigh-in properties.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.jalmeren.R;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.model.WeighInHelper;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.components.BR;

public class ProfileViewModel extends BaseObservable {
    private final WeighInHelper weighInHelper;
    private final Context context;
    private Profile profile;
    private ProfileView view;

    public ProfileViewModel(Context context, ProfileView view) {
        weighInHelper = WeighInHelper.getInstance(context);
        this.view = view;
        this.context = context;
    }

    /**
     * While no profile is loaded both the chart and the info panel are GONE; after that exactly
     * one is visible, chosen by canWeighInOnApp.
     */
    @Bindable
    public int getProgressChartVisibility() {
        return profile != null && profile.canWeighInOnApp ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public int getInfoVisibility() {
        return profile != null && !profile.canWeighInOnApp ? View.VISIBLE : View.GONE;
    }

    /**
     * Depends only on WeighInHelper, not on the profile, so it can be true before any profile
     * loads.
     */
    @Bindable
    public boolean isWeighInEnabled() {
        return canWeighIn();
    }

    @Bindable
    public int getWeighInTextVisibility() {
        return isWeighInEnabled() ? View.GONE : View.VISIBLE;
    }

    /**
     * Empty before a profile loads; the local string resource when weighing in on the app is
     * allowed, and otherwise the message the profile carries.
     */
    @Bindable
    public String getWeighInDisabledTextMessage() {
        return profile == null ? "" :
                profile.canWeighInOnApp ? context.getString(R.string.weigh_in_profile_cannot_weigh_in) :
                        profile.weighInDisabledMessage;
    }

    private boolean canWeighIn() {
        return weighInHelper.canWeighIn();
    }

    public void weighIn() {
        WeighInHelper.weighIn(context, WeighInHelper.Source.PROFILE);
    }

    /**
     * Reads profile directly, so it must only be called after onProfileLoaded; on failure the
     * weigh-in properties keep their current values.
     */
    public void refresh() {
        if (profile.canWeighInOnApp) {
            weighInHelper.refresh(new Callback<WeighIn.NextWeighInDateResult>() {

                @Override
                public void success(final WeighIn.NextWeighInDateResult nextWeighInDateResult, final Response response) {
                    // Refresh weigh in stuff
                    notifyPropertyChanged(BR.weighInTextVisibility);
                    notifyPropertyChanged(BR.weighInEnabled);
                }

                @Override
                public void failure(final RetrofitError error) {

                }

            });
        }
    }

    public void onProfileLoaded(Profile profile) {
        this.profile = profile;

        // Covers the profile-dependent getters.
        notifyPropertyChanged(BR.bmi);
        notifyPropertyChanged(BR.target);
        notifyPropertyChanged(BR.lost);
        notifyPropertyChanged(BR.memberName);
        notifyPropertyChanged(BR.weighInDisabledTextMessage);
        notifyPropertyChanged(BR.progressChartVisibility);
        notifyPropertyChanged(BR.infoVisibility);
        // The view is told only after the bindings have been notified.
        view.showProfile(profile);
    }

    @Bindable
    public String getBmi() {
        // Formats to one decimal place in the default locale; for example, 24.56 becomes 24.6.
        return profile == null ? null : String.format("%.1f", profile.currentBmi);
    }

    @Bindable
    public String getTarget() {
        return profile == null ? null : profile.targetWeight.toString(profile.weightTypeId);
    }

    @Bindable
    public String getLost() {
        return profile == null ? null : profile.weightLost.toString(profile.weightTypeId);
    }

    @Bindable
    public String getMemberName() {
        // Joins the first and last names with one space; a null part is printed as null.
        return profile == null ? null : String.format("%s %s", profile.firstName, profile.lastName);
    }

    public Profile getProfile() {
        return profile;
    }
}
