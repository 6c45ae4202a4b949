package com.jalmeren;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * As on a device, the first accounts callback of addOnAccountsUpdatedListener is posted to the
 * handler instead of being made inside the call (where it would reach LoginHelper while it is
 * still being built). Set for every test in robolectric.properties.
 */
@Implements(AccountManager.class)
public class AsyncAccountManagerShadow extends ShadowAccountManager {

    @Implementation
    @Override
    protected void addOnAccountsUpdatedListener(final OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        super.addOnAccountsUpdatedListener(listener, handler, false);
        if (updateImmediately) {
            final Account[] accounts = getAccounts();
            (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> listener.onAccountsUpdated(accounts));
        }
    }
}
