/*
 * Drives a user sign-in from server call to account storage. doLogin posts the credentials and
 * shows a progress dialog. A good response then either opens the migration screen, shows a
 * response dialog, or calls finishLogin directly. finishLogin saves the token and member data to a
 * new AccountManager account and records the result bundle. It then optionally saves the
 * credential through Smart Lock. Each completed path ends in finish(), which answers the
 * AccountAuthenticatorResponse at most once and tells the host LoginListener. The instance is
 * retained across recreation, so the public fields set on success survive until the host replays
 * finishLogin.
 */
package com.jalmeren.features.authentication;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.shlmlkzdh.rxsmartlock.exception.StatusException;
import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.base.JalmeRenBaseFragment;
import com.jalmeren.events.SmartLockEvent;
import com.jalmeren.features.migration.MigrationGlobalLoginDetectedActivity;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Login;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import rx.Subscriber;

public class LoginFragment extends JalmeRenBaseFragment {

    /**
     * Request code for the Smart Lock resolution screen; onActivityResult only acts on this value.
     */
    private static final int RC_STORE = 182;
    /**
     * Stays null until finishLogin records a result; if finish runs while it is still null, the
     * caller receives a cancel error instead.
     */
    private Bundle mResultBundle = null;
    /**
     * Set when the server answers so LoginActivity can replay finishLogin with the same values
     * after the response dialog closes.
     */
    public Login.Response response;
    public String email;
    public String password;
    /**
     * Defaults to true, so finishLogin offers to save the credential to Smart Lock unless this is
     * cleared first.
     */
    public boolean storeCredentials = true;
    public String accountType;
    protected LoginHelper loginHelper;
    /**
     * Only when true does finishLogin create the account in AccountManager; otherwise it just
     * returns the result.
     */
    boolean isNewAccount;
    /**
     * Cleared after the first reply so a second finish call cannot answer AccountManager twice.
     */
    private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;
    private AccountManager mAccountManager;
    private LoginListener listener;

    /**
     * The response is only put in the arguments when non-null; onCreate then reads back null and
     * skips the AccountManager reply.
     */
    public static LoginFragment newInstance(boolean isNewAccount, AccountAuthenticatorResponse response) {
        Bundle args = new Bundle();
        args.putBoolean("new_account", isNewAccount);
        if (response != null) {
            args.putParcelable("response", response);
        }
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the fields and the pending login callbacks, which refer to
        // this object, alive across configuration changes.
        setRetainInstance(true);

        loginHelper = JalmeRenApplication.get(getActivity()).getLoginHelper();
        mAccountManager = AccountManager.get(getActivity());

        mAccountAuthenticatorResponse = getArguments().getParcelable("response");

        if (mAccountAuthenticatorResponse != null) {
            // Tells AccountManager the request is still being handled by this UI, so it keeps
            // waiting for onResult or onError.
            mAccountAuthenticatorResponse.onRequestContinued();
        }

        isNewAccount = getArguments().getBoolean("new_account");
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement LoginListener; any other host fails here with a
        // ClassCastException.
        listener = (LoginListener) context;
    }

    public void doLogin(final String email, final String password) {


        // Shown before the request starts and dismissed in both the success and failure callbacks.
        final Dialog loginDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Logging in")
                .setMessage("Please wait, logging in...")
                .show();

        ApiManager.getInstance(getActivity()).attemptLogin(email, password, new Callback<Login.Response>() {
            @Override
            public void success(Login.Response response, Response httpResponse) {

                // A detached fragment or unavailable activity ends the callback here, before any
                // dialog or state change.
                if (getActivity() == null || ((JalmeRenActivity) getActivity()).isActivityUnavailable()) {
                    return;
                }

                // Dismissed before the paused check so the progress dialog does not stay up over a
                // paused screen.
                if (loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }

                // While paused, the response is dropped: no fields are saved and no account is
                // made.
                if (((JalmeRenActivity) getActivity()).isPaused()) {
                    return;
                }

                // Saved for the replay in LoginActivity.onLoginResponseDialogFinished, which reads
                // exactly these four fields.
                LoginFragment.this.response = response;
                LoginFragment.this.email = email;
                LoginFragment.this.password = password;
                LoginFragment.this.accountType = "com.jalmeren";

                // An account flagged as global goes to the migration screen; finishLogin is not
                // called, so no local account is created.
                if (response.hasGlobalAccount) {
                    Intent migrationComplete = new Intent(getActivity(), MigrationGlobalLoginDetectedActivity.class);
                    getActivity().startActivity(migrationComplete);
                } else {
                    LoginResponseDialogFragment frag = LoginResponseDialogFragment.newInstance(response);

                    // With no dialog to show, login goes straight on. A response without
                    // loginSuccess then ends quietly with the progress dialog gone and nothing
                    // stored.
                    if (frag != null) {
                        frag.show(getActivity().getSupportFragmentManager(), "warnings");
                    } else {
                        if (response.loginSuccess) {
                            finishLogin(response, email, password, "com.jalmeren");
                        }
                    }
                }


            }

            @Override
            public void failure(RetrofitError error) {

                error.getMessage();

                if (getActivity() == null || ((JalmeRenActivity) getActivity()).isActivityUnavailable()) {
                    return;
                }

                if (loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }

                if (((JalmeRenActivity) getActivity()).isPaused()) {
                    return;
                }

                // Shows the Retrofit error message with only a dismiss button; the user stays on
                // the login screen to retry.
                new AlertDialog.Builder(getActivity())
                        .setTitle("Login error")
                        .setMessage(error.getMessage())
                        .setNegativeButton("Dismiss", null)
                        .show();
            }
        });
    }


    protected void doLogout() {

        // Only the first account of this type is removed. With none, nothing happens and finish is
        // never called.
        Account[] accounts = mAccountManager.getAccountsByType("com.jalmeren");
        if (accounts.length > 0) {

            mAccountManager.removeAccount(accounts[0], new AccountManagerCallback<Boolean>() {
                @Override
                public void run(AccountManagerFuture<Boolean> future) {
                    Toast.makeText(getActivity(), "Account removed", Toast.LENGTH_SHORT).show();

                    // Runs after removal, which also answers any pending authenticator request
                    // through finish.
                    finish();
                }
            }, new Handler());
        }
    }

    public void finishLogin(Login.Response response, String email, String password, String accountType) {


        // Without a token the user only sees an error dialog; finish is not called, so the screen
        // stays open.
        if (response.authenticationToken == null) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Log in error")
                    .setMessage("Authentication token missing")
                    .show();
        } else {

            // Token and member id become the new account's user data, but only on the
            // addAccountExplicitly path.
            Bundle userDataBundle = new Bundle();
            userDataBundle.putString("key", response.authenticationToken);
            userDataBundle.putString("memberId", response.memberId);

            getAppComponent()
                    .analytics()
                    .setUserId(response.memberId);

            // The account does not exist yet, so roles are handed to LoginHelper; its accounts
            // listener writes them once the account appears.
            loginHelper.rolesToSet = response.roles;

            final Intent intent = new Intent();

            intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, email);
            intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            intent.putExtra(AccountManager.KEY_AUTHTOKEN, response.authenticationToken);


            // Read back from the intent, so the account name, type and token are the same strings
            // just put in.
            String accountName = intent
                    .getStringExtra(AccountManager.KEY_ACCOUNT_NAME);

            Account account = new Account(accountName,
                    intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));

            String authtoken = intent
                    .getStringExtra(AccountManager.KEY_AUTHTOKEN);

            // For an existing account nothing is written to AccountManager; only the result bundle
            // and activity result carry the token.
            if (isNewAccount) {
                mAccountManager.addAccountExplicitly(account, null, userDataBundle);
                mAccountManager.setAuthToken(account, "renewable", authtoken);
            }

            // Stored so finish can pass these extras to AccountManager; the activity result
            // carries the same intent with RESULT_OK.
            setAccountAuthenticatorResult(intent.getExtras());
            getActivity().setResult(Activity.RESULT_OK, intent);


            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Every successful login marks news_letter_seen as true in the default preferences.
            sharedPreferences.edit().putBoolean("news_letter_seen", true).apply();

            if (storeCredentials) {
                storeCredentials(email, password, accountName);
            } else {
                finish();
            }
        }
    }

    private void storeCredentials(final String email, final String password, final String accountName) {

        // When this application check is false, the credential is not saved and login completes at
        // once.
        if (!JalmeRenApplication.get(getActivity()).isGoogleMapsAvailable()) {
            finish();
            return;
        }

        // The credential id is the email, its name is accountName (also the email here), and it
        // carries the password.
        final Credential credential = new Credential.Builder(email).setName(accountName).setPassword(password).build();

        loginHelper.getSmartLock().storeCredential(credential).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                // Errors that are not StatusException get the same retry or cancel choice as an
                // unknown status.
                if (e instanceof StatusException) {
                    // A resolvable status opens the system screen; its outcome returns through the
                    // host activity to onActivityResult under RC_STORE.
                    Status status = ((StatusException) e).getStatus();
                    if (status.hasResolution()) {
                        try {
                            status.startResolutionForResult(getActivity(), RC_STORE);
                        } catch (IntentSender.SendIntentException ignored) {

                        }
                    } else if (status.getStatusCode() == CommonStatusCodes.INVALID_ACCOUNT || status.getStatusCode() == CommonStatusCodes.CANCELED) {
                        finish();
                    } else {
                        // Any other status code, like a non-status error, leads to the retry or
                        // cancel dialog.
                        storeError(credential, status.getStatusMessage());
                    }
                } else {
                    storeError(credential, e.getMessage());
                }
            }

            @Override
            public void onNext(Boolean aBoolean) {
                // True means saved. False shows the same retry or cancel dialog as a failure.
                if (aBoolean) {
                    storeSuccess();
                } else {
                    storeError(credential, null);
                }
            }
        });
    }

    private void storeSuccess() {
        // Clearing the disabled flag makes LoginHelper.smartLockEnabled return true. The
        // SmartLockEvent lets subscribers react to the new setting.
        getActivity().getSharedPreferences(LoginHelper.PREFS_LOGIN, Context.MODE_PRIVATE).edit().putBoolean(LoginHelper.PREF_SMARTLOCK_DISABLED, false).apply();
        getBus().post(new SmartLockEvent());
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of OK counts as saved; any other result finishes login without saving.
        if (requestCode == RC_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                storeSuccess();
            } else  {
                finish();
            }
        }
    }

    private void storeError(final Credential credential, String message) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login_smartlock_title)
                .setMessage(R.string.login_smartlock_msg_error)
                .setPositiveButton(R.string.button_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Retry rebuilds the call from the stored credential and repeats the
                        // availability check before saving again.
                        storeCredentials(credential.getId(), credential.getPassword(), credential.getName());
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }
    
    public final void setAccountAuthenticatorResult(Bundle result) {
        mResultBundle = result;
    }

    /**
     * Reached on every completed path: success, cancel, declined save and logout.
     */
    public void finish() {
        if (mAccountAuthenticatorResponse != null) {
            // send the result bundle back if set, otherwise send an error.
            if (mResultBundle != null) {
                mAccountAuthenticatorResponse.onResult(mResultBundle);
            } else {
                // AccountManager callers see a cancel when login ends before finishLogin recorded
                // a result.
                mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED,  "canceled");
            }
            mAccountAuthenticatorResponse = null;
        }

        // Called on every finish, even when no authenticator response was waiting.
        listener.loginFinished(this);
    }

    /**
     * The host activity must implement this; LoginActivity closes itself in loginFinished.
     */
    public interface LoginListener {
        void loginFinished(LoginFragment fragment);
    }

}
