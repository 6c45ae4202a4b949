/*
 * Dagger component interface over ApiModule and AccountModule, where each method exposes one
 * singleton from those modules. DaggerApplicationComponent implements it, built through a Builder
 * that requires an AccountModule.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.analytics.SWAnalytics;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.resources.AssetProvider;
import com.squareup.okhttp.OkHttpClient;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Component for generating and injecting dependencies for the entire application
 */
@Component(modules = {
        ApiModule.class,
        AccountModule.class
})
@Singleton
public interface ApplicationComponent {
    OkHttpClient okHttpClient();
    JalmeRenApplication appContext();
    LoginHelper loginHelper();
    AssetProvider assets();

    SWAnalytics analytics();
}
