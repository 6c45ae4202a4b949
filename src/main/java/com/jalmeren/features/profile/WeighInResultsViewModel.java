/*
 * Supplies the bound values for the weigh-in results screen: the result message with its tags
 * converted, and whether a new award should be shown. loadProfile fetches the profile, passes it
 * to AwardsHelper and turns the award flag on when the helper reports a new award. The view is
 * held weakly, so callbacks that arrive after it is gone skip all UI work. save and restore carry
 * the profile and the award flag across recreation.
 */
package com.jalmeren.features.profile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;

import com.jalmeren.JalmeRenTagHandler;
import com.jalmeren.features.weighin.WeighInResultsView;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;
import com.jalmeren.resources.ImageHelper;

import java.lang.ref.WeakReference;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.components.BR;

public class WeighInResultsViewModel extends BaseObservable
{
    /**
     * Weak so that pending profile requests do not keep the screen alive; callers must check get()
     * for null.
     */
    private WeakReference<WeighInResultsView> weighInResultsViewRef;

    private final WeighIn.Result result;
    private final WeighIn.PreCheckResult precheck;
    private final Resources resources;
    private final ImageHelper imageHelper;
    private final AwardsHelper awardsHelper;
    private final JalmeRenTagHandler tagHandler;
    private ApiManager apiManager;
    private Profile profile;
    private boolean showAward;


    private static final String STATE_PROFILE = "state_profile";
    private static final String STATE_SHOW_AWARD = "state_award";


    public WeighInResultsViewModel(Context context, WeighInResultsView view, WeighIn.Result result, WeighIn.PreCheckResult precheck)
    {
        this.result = result;
        this.precheck = precheck;
        weighInResultsViewRef = new WeakReference<>(view);

        resources = context.getResources();
        awardsHelper = AwardsHelper.getInstance(context);

        this.apiManager = ApiManager.getInstance(context);
        this.imageHelper = ImageHelper.getInstance(context);
        this.tagHandler = JalmeRenTagHandler.getInstance(context);
    }

    @Bindable
    public Spanned getMessage()
    {
        // Re-reads the result message on every call, so each binding pass converts the tags again.
        return tagHandler.convertTags(result.resultMessage);
    }

    public void viewProgress(View v)
    {
        weighInResultsViewRef.get().openProgress();
    }

    public void setShowAward(boolean showAward)
    {
        this.showAward = showAward;
        // Both award properties are notified because the flag and the visibility depend on the
        // same field.
        notifyPropertyChanged(BR.newAwardAvailable);
        notifyPropertyChanged(BR.newAwardVisibility);
    }

    @Bindable
    public boolean isNewAwardAvailable()
    {
        return showAward;
    }

    @Bindable
    public int getNewAwardVisibility()
    {
        return showAward ? View.VISIBLE : View.GONE;
    }

    public void loadProfile()
    {
        weighInResultsViewRef.get().showProgress(true);

        apiManager.getProfile(new ApiManager.CallBackWithAuth<Profile>() {
            @Override
            public void success(Profile profile, Response response) {
                // The helper gets the profile even when the view is gone, so its award state stays
                // current.
                awardsHelper.setProfile(profile);
                if(weighInResultsViewRef.get()!= null) {
                    weighInResultsViewRef.get().showProgress(false);

                    WeighInResultsViewModel.this.profile = profile;
                    // This only ever turns the flag on; without a new award an earlier true value
                    // is kept, and setShowAward then notifies both bindings either way.
                    if (awardsHelper.isNewAwardAvailable()) {
                        showAward = true;
                        weighInResultsViewRef.get().showAward();
                    }
                    setShowAward(showAward);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(weighInResultsViewRef.get()!= null) {
                    weighInResultsViewRef.get().showProgress(false);

                    String msg = error.getMessage();

                    // The generic error text is replaced with a message about having no internet
                    // connection; any other message is shown as received.
                    if (msg.equals("Sorry, something's gone wrong. Please try again."))
                        msg = "Sorry, we can\u2019t access your profile information right now because there\u2019s no internet connection. Please check your connection and try again.";

                    weighInResultsViewRef.get().showProfileError("Error", msg);
                }
            }

            @Override
            public void onAuthException(Exception e) {if(weighInResultsViewRef.get()!= null) weighInResultsViewRef.get().showProgress(false);}

            @Override
            public void onTokenExpired(Intent stopServiceIntent) {if(weighInResultsViewRef.get()!= null) weighInResultsViewRef.get().showProgress(false);}

        }, true);
    }


    public void save(Bundle outState)
    {
        // The profile is stored only when loaded, and restore checks the key, so a missing profile
        // leaves the field unchanged.
        if(profile != null)
        {
            outState.putParcelable(STATE_PROFILE, profile);
        }
        outState.putBoolean(STATE_SHOW_AWARD, showAward);
    }


    public void restore(Bundle savedInstanceState)
    {
        if(savedInstanceState.containsKey(STATE_PROFILE))
        {
            profile = savedInstanceState.getParcelable(STATE_PROFILE);
        }
        // Set without notifying the bindings; getBoolean gives false when the key is absent.
        showAward = savedInstanceState.getBoolean(STATE_SHOW_AWARD);
    }

}
