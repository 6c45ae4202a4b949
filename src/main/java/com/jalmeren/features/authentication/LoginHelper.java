/*
 * Keeps the app's login state around one AccountManager account of type com.jalmeren. A listener
 * tracks that account, writes pending roles to it and notifies account-change listeners on log in
 * or out. It also invalidates data when admin status flips. verifyLogin decides whether a session
 * is still valid from a stored last-login time, calling the server only when the last check is
 * older than 12 hours. Roles are kept as JSON in the account's "rol" user data. logOut clears
 * local caches and removes the account, which in turn fires the listener.
 */
package com.jalmeren.features.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.shlmlkzdh.rxsmartlock.SmartLock;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.AwardsHelper;
import com.jalmeren.model.Login;
import com.jalmeren.model.JalmeRenData;
import com.jalmeren.model.events.RolesChangedEvent;
import com.jalmeren.model.events.ServerChangeEvent;

import io.reactivecache.ReactiveCache;
import io.victoralbertos.jolyglot.GsonSpeaker;

import java.util.ArrayList;
import java.util.Date;

import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.thedistancekit.BusProvider;

public class LoginHelper {

    /**
     * Stores true when Smart Lock is off. logOut sets it and a successful credential save clears
     * it; the key string stands as is.
     */
    static final String PREF_SMARTLOCK_DISABLED = "smartLockEnabled";
    /**
     * 864000000 ms is 10 days, the window after the last confirmed login in which a failed server
     * check still counts as logged in.
     */
    static final int MAX_TIME_WITHOUT_LOGIN = 864000000; //1d = 86400000
    /**
     * 43200000 ms is 12 hours; within this time of the last confirmed login, verifyLogin succeeds
     * without a network call.
     */
    static final int MIN_TIME_BETWEEN_LOGIN_CHECKS = 43200000;
    public static final String PREFS_LOGIN = "loginPrefs";
    /**
     * Epoch milliseconds of the last server-confirmed login; 0 means none.
     */
    public static final String PREF_LAST_LOGIN_DATE = "loginDate";
    public static final String PREF_HIDE_WLP_INTERIM_SCREEN = "hideWlpInterimScreen";
    public static final String PREF_SHOW_WEIGHT_ON_HOME_SCREEN = "showWeight";

    private final AccountManager mAccountManager;
    /**
     * Roles waiting for an account to exist. The accounts listener writes them to "rol" and then
     * sets this back to null.
     */
    public ArrayList<Integer> rolesToSet;

    /**
     * Admin state seen at the last isAdmin call; the accounts listener compares against it to
     * detect a change.
     */
    private boolean wasAdmin;

    private final Application context;
    private SmartLock smartLock;
    private SharedPreferences prefs;

    /**
     * First account of type com.jalmeren, or null when logged out; kept current by the accounts
     * listener.
     */
    private Account mAccount;

    public LoginHelper(final Application context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_LOGIN, Context.MODE_PRIVATE);
        mAccountManager = AccountManager.get(context);
        // With updateImmediately true, AccountManager invokes the listener with the current
        // accounts right after registration. new Handler() needs a thread with a Looper.
        mAccountManager.addOnAccountsUpdatedListener(accountsUpdateListener, new Handler(), true);

        Account[] accounts = mAccountManager.getAccountsByType("com.jalmeren");
        if (accounts.length > 0) {
            mAccount = accounts[0];
        } else {
            mAccount = null;
        }

        // Smart Lock client with password login enabled, shared with LoginFragment for saving
        // credentials.
        smartLock = new SmartLock.Builder(context).setAccountTypes().setPasswordLoginSupported(true).build();

        BusProvider.getInstance().register(this);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Example: last confirmed 5 hours ago means success with a null response and no network call.
     * At 3 days ago with the server unreachable the result is loginGracePeriod; at 11 days ago it
     * is loginExpired.
     */
    public void verifyLogin(final OnLoginVerified callback) {

        if (mAccount == null) {
            // Resetting to 0 makes the next account always go to the server, since 0 plus 12 hours
            // is in the past.
            prefs.edit().putLong(PREF_LAST_LOGIN_DATE, 0).apply();
            callback.notLoggedIn();
        } else {

            final long lastLoginDate = prefs.getLong(PREF_LAST_LOGIN_DATE, 0);

            final long now = new Date().getTime();
            if (lastLoginDate + MIN_TIME_BETWEEN_LOGIN_CHECKS > now) {
                callback.loginSuccessful(null);
            } else {

                // Computed before the request so the failure callback judges the grace window as
                // of the time of the call.
                final boolean withinGracePeriod = lastLoginDate + MAX_TIME_WITHOUT_LOGIN > now;

                ApiManager.getInstance(context).validateLogin(new ApiManager.CallBackWithAuth<Login.Response>() {

                    @Override
                    public void success(Login.Response loginResponse, Response response) {

                        if (loginResponse.loginSuccess) {
                            // Only a confirmed success refreshes the date, restarting both the
                            // 12-hour and 10-day windows.
                            prefs.edit().putLong(PREF_LAST_LOGIN_DATE, new Date().getTime()).apply();

                            callback.loginSuccessful(loginResponse);
                        } else {
                            callback.loginExpired(loginResponse);
                            // A rejected login also logs out locally, without a callback.
                            logOut(null);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        if (withinGracePeriod) {
                            callback.loginGracePeriod();
                        } else {
                            callback.loginExpired(null);
                        }
                    }

                    // Auth and token-expiry problems count as expired, even within the grace
                    // window.
                    @Override
                    public void onAuthException(Exception error) {
                        callback.loginExpired(null);
                    }

                    @Override
                    public void onTokenExpired(Intent intent) {
                        callback.loginExpired(null);
                    }
                });
            }
        }
    }


    /**
     * Wipes awards, profile prefs and cached data, and marks Smart Lock disabled. It then removes
     * the account, and the accounts listener reports the logout. The last-login date is left as
     * is; verifyLogin resets it once no account remains.
     */
    public void logOut(AccountManagerCallback<Boolean> logoutCallback) {

        AwardsHelper.getInstance(context).clear();
        context.getSharedPreferences("profile_prefs", Context.MODE_PRIVATE).edit().clear().apply();
        context.getSharedPreferences("com.jalmeren.cache", Context.MODE_PRIVATE).edit().clear().apply();

        prefs.edit().putBoolean(PREF_SMARTLOCK_DISABLED, true).apply();

        ReactiveCache reactiveCache = new ReactiveCache.Builder()
                .useExpiredDataWhenNoLoaderAvailable()
                .using(context.getFilesDir(), new GsonSpeaker());

        // Subscribing is what starts the eviction; its result is ignored.
        reactiveCache.evictAll().subscribe();

        if (mAccount != null) {
            mAccountManager.removeAccount(mAccount, logoutCallback, new Handler());
        }
    }

    public void logIn(Activity activity, AccountManagerCallback<Bundle> loginCallback) {
        // Starts the authenticator flow for this account type with token type "renewable"; the
        // activity is used to show the login UI.
        mAccountManager.addAccount("com.jalmeren", "renewable", null, null, activity, loginCallback, new Handler());
    }

    public SmartLock getSmartLock() {
        return smartLock;
    }

    public boolean smartLockEnabled() {
        // A missing flag reads as false, so Smart Lock counts as enabled until logOut sets it.
        return !prefs.getBoolean(PREF_SMARTLOCK_DISABLED, false);
    }

    public Account getAccount() { return mAccount; }

    /**
     * No account gives [GUEST] and an account without "rol" gives [ONLINE]. Otherwise the stored
     * JSON is parsed, so "[1,4]" becomes the list 1 and 4.
     */
    public ArrayList<Integer> getRoles() {

        ArrayList<Integer> roles;

        if (mAccount == null) {
            roles = new ArrayList<>();
            roles.add(Login.Role.GUEST.code);
        } else if (mAccountManager.getUserData(mAccount, "rol") == null) {
            roles = new ArrayList<>();
            roles.add(Login.Role.ONLINE.code);
        } else {
            String json = mAccountManager.getUserData(mAccount, "rol");
            roles = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
            }.getType());
        }

        return roles;
    }

    public boolean isAdmin() {

        ArrayList<Integer> roles = getRoles();
        boolean admin = roles != null && roles.contains(Login.Role.ADMIN.code);
        // Each call overwrites wasAdmin, so the listener's comparison is against the most recent
        // check.
        wasAdmin = admin;
        return admin;
    }

    public void updateRoles(ArrayList<Integer> roles) {

        // Without an account the roles are not stored; finishLogin uses rolesToSet for that case
        // instead.
        if (mAccount != null) {
            String json = new Gson().toJson(roles);
            mAccountManager.setUserData(mAccount, "rol", json);
        }
    }

    private OnAccountsUpdateListener accountsUpdateListener = new OnAccountsUpdateListener() {
        @Override
        public void onAccountsUpdated(Account[] accounts) {


            // Both values are taken before mAccount is replaced so changes can be detected
            // afterwards.
            boolean wasLoggedIn = mAccount != null;
            boolean admin = wasAdmin;

            mAccount = null;

            for (Account account : accounts) {
                if (account.type.equals("com.jalmeren")) {
                    mAccount = account;
                    break;
                }
            }

            // Written before the admin check below, so a new login's roles are already visible to
            // isAdmin.
            if (mAccount != null && rolesToSet != null) {
                String json = new Gson().toJson(rolesToSet);
                mAccountManager.setUserData(mAccount, "rol", json);
                rolesToSet = null;
            }

            boolean isLoggedIn = mAccount != null;

            // Listeners hear only transitions between no account and some account; a swap from one
            // such account to another is not reported.
            if (isLoggedIn != wasLoggedIn) {
                if (isLoggedIn) {
                    for (JalmeRenAuthenticator.OnAccountChangeListener l : accountChangeListeners) {
                        l.onLogIn(mAccount);
                    }
                } else {
                    for (JalmeRenAuthenticator.OnAccountChangeListener l : accountChangeListeners) {
                        l.onLogOut();
                    }
                }
            }

            // isAdmin re-reads roles and updates wasAdmin. Data is invalidated with the previous
            // admin flag, and ServerChangeEvent is posted only when admin rights were lost.
            if (admin != isAdmin()) {
                JalmeRenData.invalidate(context, admin);
                if (admin) {
                    BusProvider.getInstance().post(new ServerChangeEvent());
                }
                BusProvider.getInstance().post(new RolesChangedEvent());
            }
            
            // Analytics is invalidated on every accounts update, whether or not anything changed.
            JalmeRenApplication.getAppComponent(context)
                    .analytics()
                    .invalidate();
        }
    };

  private ArrayList<JalmeRenAuthenticator.OnAccountChangeListener> accountChangeListeners = new ArrayList<>();

    public void addAccountChangeListener(JalmeRenAuthenticator.OnAccountChangeListener listener) {
        accountChangeListeners.add(listener);
    }

    public void removeAccountChangeListener(JalmeRenAuthenticator.OnAccountChangeListener listener) {
        accountChangeListeners.remove(listener);
    }

    public boolean isWlpInterimScreenHidden() {
        return prefs.getBoolean(PREF_HIDE_WLP_INTERIM_SCREEN, false);
    }

    public void setWlpInterimScreenHidden(boolean hide) {
        prefs.edit().putBoolean(PREF_HIDE_WLP_INTERIM_SCREEN, hide).apply();
    }

    /**
     * Outcomes of verifyLogin; the response is null on the cached, grace, auth-error and
     * network-failure paths.
     */
    public interface OnLoginVerified {
        void loginSuccessful(Login.Response response);
        void loginExpired(Login.Response response);
        void loginGracePeriod();
        void notLoggedIn();
    }
}
