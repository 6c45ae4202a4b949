package com.jalmeren;

import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;

/**
 * As on a device, every accounts callback of addOnAccountsUpdatedListener is posted to the
 * handler instead of being made inside the call (where the first would reach LoginHelper while it
 * is still being built, and a later one would come before the new account's token is set). Set
 * for every test in robolectric.properties.
 */
@Implements(AccountManager.class)
public class AsyncAccountManagerShadow extends ShadowAccountManager {

    @Implementation
    @Override
    protected void addOnAccountsUpdatedListener(final OnAccountsUpdateListener listener, Handler handler, boolean updateImmediately) {
        // A null handler falls back to the main looper, so every callback has somewhere to be
        // posted.
        final Handler poster = handler != null ? handler : new Handler(Looper.getMainLooper());
        OnAccountsUpdateListener posted = accounts -> poster.post(() -> listener.onAccountsUpdated(accounts));
        // Super is asked for no immediate callback; the one below goes through the posting
        // wrapper, so it is sent once and never inside this call.
        super.addOnAccountsUpdatedListener(posted, handler, false);
        if (updateImmediately) {
            // Even this first update only runs when the looper next idles.
            posted.onAccountsUpdated(getAccounts());
        }
    }
}
