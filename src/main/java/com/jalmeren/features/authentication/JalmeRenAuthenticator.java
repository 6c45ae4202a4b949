/*
 * Serves the platform account manager for this app's account type. Adding an account, or failing
 * to produce a token, returns an intent that opens LoginActivity. getAuthToken first tries a
 * cached token and then a fresh login with the key stored in the account's user data. loginIntent
 * builds the shared part of each such intent, carrying the manager's response object so the login
 * screen can report back.
 */
package com.jalmeren.features.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Login;

import retrofit.RetrofitError;

/**
 * The account authenticator of the "com.jalmeren" account type: new accounts are added through
 * the login screen, and an auth token is renewed from the login token kept in the account's
 * "key" user data.
 */
public class JalmeRenAuthenticator extends AbstractAccountAuthenticator {

    private final Context context;

    public JalmeRenAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    public interface OnAccountChangeListener {
        void onLogIn(Account account);

        void onLogOut();
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        Intent intent = loginIntent(response, accountType, authTokenType);
        // Tells the login screen it is creating an account, not renewing one.
        intent.putExtra(LoginActivity.EXTRA_IS_ADDING_NEW_ACCOUNT, true);
        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        AccountManager accountManager = AccountManager.get(context);
        // A cached token returned here skips the network entirely.
        String authToken = accountManager.peekAuthToken(account, authTokenType);

        if (TextUtils.isEmpty(authToken)) {
            // An account with no stored key skips the login call and falls through to the login
            // intent.
            String key = accountManager.getUserData(account, "key");
            if (key != null) {
                try {
                    // A blocking network login; a failed login or a RetrofitError leaves authToken
                    // empty or null.
                    Login.Response login = ApiManager.getInstance(context).attemptLoginWithToken(key);
                    if (login.loginSuccess) {
                        authToken = login.authenticationToken;
                    }
                } catch (RetrofitError e) {
                    authToken = null;
                }
            }
        }

        Bundle result = new Bundle();
        // An empty or null token after both tries means the caller gets the login intent instead
        // of a token, with the account name passed along.
        if (!TextUtils.isEmpty(authToken)) {
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        } else {
            Intent intent = loginIntent(response, account.type, authTokenType);
            intent.putExtra(LoginActivity.EXTRA_ACCOUNT_NAME, account.name);
            result.putParcelable(AccountManager.KEY_INTENT, intent);
        }
        return result;
    }

    private Intent loginIntent(AccountAuthenticatorResponse response, String accountType, String authTokenType) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(LoginActivity.EXTRA_AUTH_TYPE, authTokenType);
        // Lets LoginActivity deliver its result to whoever made the account manager request.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
        return intent;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        Bundle result = new Bundle();
        // Reports false for any set of requested features, an empty one included.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }
}
