/*
 * Dagger factory that makes a LoginHelper on each get call. It asks its provider for the
 * application and passes it to AccountModule.provideLoginHelper. Any caching is left to whatever
 * wraps this factory.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.authentication.LoginHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AccountModule_ProvideLoginHelperFactory implements Factory<LoginHelper> {
  private final AccountModule module;
  private final Provider<JalmeRenApplication> applicationProvider;

  public AccountModule_ProvideLoginHelperFactory(AccountModule module, Provider<JalmeRenApplication> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public LoginHelper get() {  
    // A null from the module method fails here with a NullPointerException instead of reaching
    // callers.
    return Preconditions.checkNotNull(
        module.provideLoginHelper(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginHelper> create(AccountModule module, Provider<JalmeRenApplication> applicationProvider) {  
    return new AccountModule_ProvideLoginHelperFactory(module, applicationProvider);
  }
}
