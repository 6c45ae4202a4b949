/*
 * Dagger module that supplies the HTTP client, the asset provider and analytics for the
 * application component. The HTTP client starts from ServerSetting's configuration. It switches to
 * a TLSSocketFactory when Play Services cannot update the device's security provider. Analytics is
 * switched on or off from a stored preference.
 */
package com.jalmeren.injection;

import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.analytics.SWAnalytics;
import com.jalmeren.analytics.SWAnalyticsTracker;
import com.jalmeren.model.ServerSetting;
import com.jalmeren.model.TLSSocketFactory;
import com.jalmeren.resources.AssetProvider;
import com.jalmeren.resources.ConcreteAssetProvider;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.inject.Singleton;

@dagger.Module
public class ApiModule {

    @Provides @Singleton OkHttpClient provideOkHttp(JalmeRenApplication application) {
        final OkHttpClient okHttpClient = ServerSetting.apply(new OkHttpClient());

        // ProviderInstaller.installIfNeeded updates the platform security provider through Play
        // Services. If Play Services is missing or needs repair, this flag sends the client to the
        // custom TLS socket factory instead.
        boolean shouldUseLegacySSL = false;
        try {
            ProviderInstaller.installIfNeeded(application);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
            shouldUseLegacySSL = true;
        }

        if (shouldUseLegacySSL) try {
            okHttpClient.setSslSocketFactory(new TLSSocketFactory());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {

            // If the fallback factory cannot be built, the error is logged and the client keeps
            // its default socket factory.
            Crashlytics.logException(e);
        }

        return okHttpClient;
    }

    @Provides @Singleton AssetProvider provideAssets() {
        return new ConcreteAssetProvider();
    }

    @Provides @Singleton SWAnalytics provideAnalytics(JalmeRenApplication application) {
        SWAnalyticsTracker tracker = new SWAnalyticsTracker(application);
        SWAnalytics newAnalytics = new SWAnalytics(application, tracker);

        // Usage sending defaults to on when the send_usage preference has never been stored.
        boolean enabled = PreferenceManager.getDefaultSharedPreferences(application).getBoolean("send_usage", true);

        newAnalytics.setEnabled(enabled);
        return newAnalytics;
    }
}
