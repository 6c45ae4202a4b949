/*
 * Hosts the login screen. On first creation it reads the new-account flag, account name and
 * AccountManager authenticator response from the launching intent and hands them to a fragment in
 * R.id.content. It then forwards two things to that fragment: the response dialog's completion and
 * activity results. The activity closes itself when the fragment reports through LoginListener
 * that login is done.
 */
package com.jalmeren.features.authentication;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.databinding.ActivityLoginBinding;

public class LoginActivity extends JalmeRenActivity implements
        LoginResponseDialogFragment.OnLoginResponseDialogFinishedListener,
        LoginFragment.LoginListener {

    public static final String EXTRA_AUTH_TYPE = "com.jalmeren.extra.AUTH_TYPE";
    public static final String EXTRA_ACCOUNT_NAME = "com.jalmeren.extra.ACCOUNT_NAME";
    public static final String EXTRA_ACCOUNT_TYPE = "com.jalmeren.extra.ACCOUNT_TYPE";
    public static final String EXTRA_IS_ADDING_NEW_ACCOUNT = "com.jalmeren.extra.NEW_ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityLoginBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        setSupportActionBar(binding.toolbarLayout.toolbar);

        setTitle("Slimming World");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Missing extras fall back to false or null, so the screen can also be opened directly
        // rather than through AccountManager.
        boolean isNew = getIntent().getBooleanExtra(EXTRA_IS_ADDING_NEW_ACCOUNT, false);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        AccountAuthenticatorResponse authenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it again would drop the login state it holds.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, LoginViewFragment.newInstance(account, isNew, authenticatorResponse)).commit();
        }
    }

    @Override
    protected String getScreenName() {
        return "log-in";
    }

    @Override
    public void onLoginResponseDialogFinished() {
        // The fragment in the content container is treated as a LoginFragment. finishLogin is
        // re-run with the response, email, password and account type it saved when the server
        // answered.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            LoginFragment frag = (LoginFragment) fragment;
            frag.finishLogin(frag.response, frag.email, frag.password, frag.accountType);
        }
    }


    @Override
    public void loginFinished(LoginFragment fragment) {
        // Each LoginFragment.finish call ends here, so every finished login or cancel closes this
        // activity.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what delivers the Smart Lock resolution result, started against this
        // activity with RC_STORE, to LoginFragment.onActivityResult.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
