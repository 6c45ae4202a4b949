/*
 * Dagger factory that builds SWAnalytics on each get call. It fetches the application from its
 * provider and calls ApiModule.provideAnalytics, so each call creates a new tracker unless the
 * factory is wrapped in a caching provider.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.analytics.SWAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideAnalyticsFactory implements Factory<SWAnalytics> {
  private final ApiModule module;
  private final Provider<JalmeRenApplication> applicationProvider;

  public ApiModule_ProvideAnalyticsFactory(ApiModule module, Provider<JalmeRenApplication> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SWAnalytics get() {  
    // A null from the module method is turned into a NullPointerException here.
    return Preconditions.checkNotNull(
        module.provideAnalytics(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SWAnalytics> create(ApiModule module, Provider<JalmeRenApplication> applicationProvider) {  
    return new ApiModule_ProvideAnalyticsFactory(module, applicationProvider);
  }
}
