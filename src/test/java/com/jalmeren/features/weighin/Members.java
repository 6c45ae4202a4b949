/*
 * Test helpers that call the app's own API client against the stub server and block until the
 * callback has run, so a test starts with a logged-in member's profile or a weigh-in already
 * stored on the server. Each helper rethrows any failure from its callback and waits through
 * Screens.idleUntil instead of returning at once.
 */
package com.jalmeren.features.weighin;

import android.content.Context;
import android.content.Intent;

import com.jalmeren.Screens;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Profile;
import com.jalmeren.model.WeighIn;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Logs in as a seed member and loads the profile, as the app does after logging in; submits weigh-ins. */
public class Members {

    public static Profile logIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        Screens.logIn(email, password);
        // An AtomicReference holds the result because the anonymous callback can only write
        // through an effectively final holder; idleUntil polls it until it is non-null.
        final AtomicReference<Profile> profile = new AtomicReference<>();
        ApiManager.getInstance(context).getProfile(new ApiManager.CallBackWithAuth<Profile>() {
            @Override
            public void success(Profile p, Response r) {
                profile.set(p);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are rethrown rather than recorded, so profile stays null only while the
                // request is still pending.
                throw error;
            }

            @Override
            public void onAuthException(Exception error) {
                throw new IllegalStateException(error);
            }

            @Override
            public void onTokenExpired(Intent intent) {
                // An expired token is treated as an error here, so this helper does not try to log
                // in again.
                throw new IllegalStateException("token expired");
            }
        }, true);
        Screens.idleUntil(() -> profile.get() != null);
        return profile.get();
    }

    /** Submits a weigh-in for the logged-in member, as a weigh-in made elsewhere, and waits for it. */
    public static void weighIn(WeighIn.ApiWeight weight) {
        // A one-element array acts as a flag the callback can set, since the local itself must
        // stay effectively final.
        final boolean[] submitted = {false};
        ApiManager.getInstance(RuntimeEnvironment.getApplication()).submitWeight(weight, new Callback<WeighIn.Result>() {
            @Override
            public void success(WeighIn.Result result, Response response) {
                submitted[0] = true;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        Screens.idleUntil(() -> submitted[0]);
    }
}
