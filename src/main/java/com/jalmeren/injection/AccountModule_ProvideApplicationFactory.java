/*
 * Dagger factory that asks the module for the application on each get. Preconditions.checkNotNull
 * rejects a null result with a NullPointerException that carries the message shown.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the application the module was built with.
 */
public final class AccountModule_ProvideApplicationFactory implements Factory<JalmeRenApplication> {
  private final AccountModule module;

  public AccountModule_ProvideApplicationFactory(AccountModule module) {  
    // This check runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public JalmeRenApplication get() {  
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JalmeRenApplication> create(AccountModule module) {  
    return new AccountModule_ProvideApplicationFactory(module);
  }
}
