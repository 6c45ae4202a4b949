/*
 * Dagger factory that calls ApiModule.provideAssets on every get, creating a new
 * ConcreteAssetProvider each time. The component wraps it so that one instance is shared.
 */
package com.jalmeren.injection;

import com.jalmeren.resources.AssetProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideAssetsFactory implements Factory<AssetProvider> {
  private final ApiModule module;

  public ApiModule_ProvideAssetsFactory(ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public AssetProvider get() {  
    return Preconditions.checkNotNull(
        module.provideAssets(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AssetProvider> create(ApiModule module) {  
    return new ApiModule_ProvideAssetsFactory(module);
  }
}
