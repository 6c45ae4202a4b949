/*
 * Implementation of ApplicationComponent: the Builder collects the two modules, initialize wires
 * one factory per provided type, and each accessor asks its provider. Every factory is wrapped in
 * DoubleCheck. So each dependency is built once, on its first request, and the same instance is
 * returned afterwards, with construction guarded against concurrent first calls.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.analytics.SWAnalytics;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.resources.AssetProvider;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<OkHttpClient> provideOkHttpProvider;
  private Provider<JalmeRenApplication> provideApplicationProvider;
  private Provider<LoginHelper> provideLoginHelperProvider;
  private Provider<AssetProvider> provideAssetsProvider;
  private Provider<SWAnalytics> provideAnalyticsProvider;

  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  

    // The application provider must be created first because the HTTP client, login helper and
    // analytics factories all take it as input. Creating it later would hand them a null provider.
    this.provideApplicationProvider = DoubleCheck.provider(AccountModule_ProvideApplicationFactory.create(builder.accountModule));
    this.provideOkHttpProvider = DoubleCheck.provider(ApiModule_ProvideOkHttpFactory.create(builder.apiModule, provideApplicationProvider));
    this.provideLoginHelperProvider = DoubleCheck.provider(AccountModule_ProvideLoginHelperFactory.create(builder.accountModule, provideApplicationProvider));
    this.provideAssetsProvider = DoubleCheck.provider(ApiModule_ProvideAssetsFactory.create(builder.apiModule));
    this.provideAnalyticsProvider = DoubleCheck.provider(ApiModule_ProvideAnalyticsFactory.create(builder.apiModule, provideApplicationProvider));
  }

  @Override
  public OkHttpClient okHttpClient() {  
    return provideOkHttpProvider.get();
  }

  @Override
  public JalmeRenApplication appContext() {  
    return provideApplicationProvider.get();
  }

  @Override
  public LoginHelper loginHelper() {  
    return provideLoginHelperProvider.get();
  }

  @Override
  public AssetProvider assets() {  
    return provideAssetsProvider.get();
  }

  @Override
  public SWAnalytics analytics() {  
    return provideAnalyticsProvider.get();
  }

  public static final class Builder {
    private ApiModule apiModule;
    private AccountModule accountModule;
  
    private Builder() {  
    }
  
    public ApplicationComponent build() {  
      // AccountModule has no default because it needs the application instance, so building
      // without one fails at once.
      if (accountModule == null) {
        throw new IllegalStateException(AccountModule.class.getCanonicalName() + " must be set");
      }
      // ApiModule takes no arguments, so a fresh one is used when none was supplied.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerApplicationComponent(this);
    }
  
    public Builder apiModule(ApiModule apiModule) {  
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  
    public Builder accountModule(AccountModule accountModule) {  
      this.accountModule = Preconditions.checkNotNull(accountModule);
      return this;
    }
  }
}
