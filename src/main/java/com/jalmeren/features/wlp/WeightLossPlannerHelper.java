/*
 * Opens the weight loss planner website already signed in. launchWlp records an analytics event
 * and asks the API for a single-use token. When the request succeeds, the callback builds an HTTPS
 * login address carrying both returned tokens, a site name and a return path as query parameters,
 * and opens it in a Custom Tab whose toolbar uses the app's primary colour. A failed request opens
 * nothing.
 */
package com.jalmeren.features.wlp;

import android.app.Activity;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Login;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class WeightLossPlannerHelper {

    /**
     * Serves as the context for analytics, the API call and the Custom Tab, and is held for the
     * helper's lifetime.
     */
    private Activity activity;

    public WeightLossPlannerHelper(Activity activity) {
        this.activity = activity;
    }

    private Callback<Login.SingleUseToken> callback = new Callback<Login.SingleUseToken>() {
        @Override
        public void success(Login.SingleUseToken singleUseToken, Response response) {
            Uri uri = new Uri.Builder()
                    .scheme("https")
                    .authority("login.planner-portal.example")
                    .path("/login/loginbysingleusetoken")
                    .appendQueryParameter("AuthenticationToken", singleUseToken.authenticationToken)
                    .appendQueryParameter("SingleUseLoginToken", singleUseToken.singleUseLoginToken)
                    .appendQueryParameter("Sitename", "wlp")
                    .appendQueryParameter("ReturnUrl", "/").build();

            CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
            intentBuilder.setToolbarColor(ContextCompat.getColor(activity, R.color.sw_primary));
            CustomTabsIntent customTabsIntent = intentBuilder.build();
            customTabsIntent.launchUrl(activity, uri);
        }

        @Override
        public void failure(RetrofitError error) {
        }
    };

    public void launchWlp() {
        // The event is sent before the token request, so it is recorded even when the request
        // fails.
        JalmeRenApplication.getAppComponent(activity).analytics().send(new AnalyticEvent("web-weight-loss-planner", "web-load", null));
        ApiManager.getInstance(activity).getSingleUseToken(callback);
    }
}
