/*
 * Dagger factory for the OkHttpClient. Each get fetches the application from its provider, passes
 * it to the module's provideOkHttp and rejects a null result with a NullPointerException.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the shared OkHttpClient from the module and the application provider.
 */
public final class ApiModule_ProvideOkHttpFactory implements Factory<OkHttpClient> {
  private final ApiModule module;
  private final Provider<JalmeRenApplication> applicationProvider;

  public ApiModule_ProvideOkHttpFactory(ApiModule module, Provider<JalmeRenApplication> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {  
    // The application provider is read on every call, not once at construction.
    return Preconditions.checkNotNull(
        module.provideOkHttp(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(ApiModule module, Provider<JalmeRenApplication> applicationProvider) {  
    return new ApiModule_ProvideOkHttpFactory(module, applicationProvider);
  }
}
