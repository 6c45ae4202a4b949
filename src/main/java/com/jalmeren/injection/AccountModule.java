/*
 * Dagger module that hands out the application object given to its constructor and builds a
 * LoginHelper from that same application; both are singletons within the component using this
 * module.
 */
package com.jalmeren.injection;

import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.authentication.LoginHelper;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dependencies related to the user's account
 */
@dagger.Module
public class AccountModule {
    JalmeRenApplication application;

    public AccountModule(JalmeRenApplication application) {
        this.application = application;
    }

    @Provides @Singleton JalmeRenApplication provideApplication() {
        return application;
    }

    @Provides @Singleton LoginHelper provideLoginHelper(JalmeRenApplication application) {
        return new LoginHelper(application);
    }
}
