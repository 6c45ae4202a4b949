/*
 * Builds the login form for LoginFragment. newInstance packs the account name, the new-account
 * flag and, when given, the authenticator response into the arguments. onCreateView fills the
 * email box from that name and hands the typed credentials to doLogin.
 */
package com.jalmeren.features.authentication;

import android.accounts.AccountAuthenticatorResponse;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalmeren.databinding.FragmentLoginBinding;

/**
 * The login form shown by LoginActivity; the login itself runs in LoginFragment.
 */
public class LoginViewFragment extends LoginFragment {

    private static final String ARG_ACCOUNT_NAME = "account_name";

    public static LoginViewFragment newInstance(String accountName, boolean isNewAccount, AccountAuthenticatorResponse response) {
        Bundle args = new Bundle();
        args.putBoolean("new_account", isNewAccount);
        args.putString(ARG_ACCOUNT_NAME, accountName);
        // A null response is left out of the arguments rather than stored as null.
        if (response != null) {
            args.putParcelable("response", response);
        }
        LoginViewFragment fragment = new LoginViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final FragmentLoginBinding binding = FragmentLoginBinding.inflate(inflater, container, false);
        // A null account name leaves the box empty.
        binding.email.setText(getArguments().getString(ARG_ACCOUNT_NAME));
        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the email is trimmed; the password is passed as typed, spaces included.
                doLogin(binding.email.getText().toString().trim(), binding.password.getText().toString());
            }
        });
        return binding.getRoot();
    }
}
