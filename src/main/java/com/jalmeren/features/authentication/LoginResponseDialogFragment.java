/*
 * Shows the outcome of a failed or warned login as an alert dialog, and tells the host activity
 * when the user may go on. The factory stores the serializable login response in the fragment
 * arguments. onCreate reads it back, and onCreateDialog chooses buttons from the success flag and,
 * for failures, the error code. Most buttons open a web page named by a string resource. Only the
 * warning dialog's Continue button and its cancel path call the host's finished callback, and the
 * listener is held only between attach and detach.
 */
package com.jalmeren.features.authentication;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.jalmeren.R;
import com.jalmeren.model.Login;

public class LoginResponseDialogFragment extends DialogFragment {

    /**
     * Returns null when the login succeeded with no warning, so callers must check before showing
     * it. A fragment is built only for a failure or a warning; for example, loginSuccess true with
     * loginWarning null yields null.
     */
    public static LoginResponseDialogFragment newInstance(Login.Response loginResponse) {
        LoginResponseDialogFragment frag = null;

        if( !loginResponse.loginSuccess || loginResponse.loginWarning != null ) {
            Bundle args = new Bundle();
            // Keeping the response in the arguments lets it survive fragment recreation, which is
            // why onCreate reads it from there.
            args.putSerializable(KEY_RESPONSE, loginResponse);
            frag = new LoginResponseDialogFragment();
            frag.setArguments(args);
        }

        return frag;
    }

    private static final String KEY_RESPONSE = "response";

    private Login.Response response;

    private OnLoginResponseDialogFinishedListener listener;

    public interface OnLoginResponseDialogFinishedListener {
        void onLoginResponseDialogFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been built by newInstance, the only place the arguments
        // are set.
        response = (Login.Response) getArguments().getSerializable(KEY_RESPONSE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast makes the finished-listener interface a requirement of any host activity;
        // attaching to an activity that does not implement it throws ClassCastException.
        listener = (LoginResponseDialogFragment.OnLoginResponseDialogFinishedListener) activity;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Running queued transactions first makes isAdded reflect an add that was committed but
        // not yet executed, so two quick calls do not add the fragment twice.
        manager.executePendingTransactions();
        if (!isAdded()) { // Make sure the fragment is not added more than once
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                // Allowing state loss lets the dialog be queued even after the activity has saved
                // its state, though it may then not come back after recreation.
                ft.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // A failure from the fragment manager is only logged, and the dialog is simply not
                // shown.
                Log.i("LoginResponsDiaogFrag: ", e.getMessage());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the reference cleared, the continue and cancel handlers do nothing once the
        // fragment has left its activity.
        listener = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;

        // Given the newInstance filter, a successful response reaches here only with a warning.
        // Continue and cancel both call the host callback, while the neutral button opens a web
        // page without notifying the host.
        if( response.loginSuccess ) {
            // just warning
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Log in warning")
                    .setMessage(response.loginWarningDescription)
                    .setPositiveButton("Continue", cont)
                    .setNeutralButton("Log in to LifelineOnline", lifeline)
                    .setOnCancelListener(cancelAndContinueListener)
                    .create();
        }
        else if( response.loginError != null ) {
            // The error code is mapped to a Login.Error value, and any code matching no listed
            // case falls through to the default dialog.
            switch (Login.Error.forCode(response.loginError)) {

                case CREDENTIALS_INVALID:
                    // In every error dialog Return has no handler, so it only dismisses the dialog
                    // and the host is never told to continue.
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Log in error")
                            .setMessage(response.loginErrorDescription)
                            .setPositiveButton("Return", null)
                            .setNegativeButton("Register", register)
                            .setNeutralButton("Reset Password", reset)
                            .create();
                    break;

                case FAIL_VELOCITY_CHECK:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Log in error")
                            .setMessage(response.loginErrorDescription)
                            .setPositiveButton("Return", null)
                            .setNegativeButton("Contact Support", contactSupport)
                            .setNeutralButton("Reset Password", reset)
                            .create();
                    break;

                case ABSENT_TOO_LONG:
                // Both absence errors share one dialog offering to update details.
                case ABSENT_TOO_LONG_AT_TARGET:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Log in error")
                            .setMessage(response.loginErrorDescription)
                            .setPositiveButton("Return", null)
                            .setNeutralButton("Update Details", updateDetails)
                            .create();
                    break;

                default:
                    dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("Log in error")
                            .setMessage(response.loginErrorDescription)
                            .setPositiveButton("Return", null)
                            .setNeutralButton("Get in touch", contactSupport)
                            .create();
            }
        }
        else {
            // this hopefully never happens!
            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle("Login error")
                    .setMessage("Unknown error")
                    .setPositiveButton("Return", null)
                    .create();
        }

        return dialog;
    }

    // "Register" account
    final DialogInterface.OnClickListener register = new DialogInterface.OnClickListener() {
        // Each link handler opens its string-resource URL with an ACTION_VIEW intent and lets the
        // system pick the app. getString needs the fragment attached, which holds while its dialog
        // is showing.
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(getString(R.string.registerUrl));
            Intent launchLifeline = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchLifeline);
        }
    };

    // Reset password
    final DialogInterface.OnClickListener reset = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(getString(R.string.resetPasswordUrl));
            Intent launchLifeline = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchLifeline);
        }
    };

    // Contact Support
    final DialogInterface.OnClickListener contactSupport = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(getString(R.string.getInTouchUrl));
            Intent launchLifeline = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchLifeline);
        }
    };

    // Update Details
    final DialogInterface.OnClickListener updateDetails = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(getString(R.string.updateDetailsUrl));
            Intent launchLifeline = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchLifeline);
        }
    };

    // Lifeline Button
    final DialogInterface.OnClickListener lifeline = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            Uri uri = Uri.parse(getString(R.string.lifetimeUrl));
            Intent launchLifeline = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(launchLifeline);
        }
    };

    // Continue button - continue after warning
    final DialogInterface.OnClickListener cont = new DialogInterface.OnClickListener() {
        // Tells the host the user accepted the warning; the null check covers a click that arrives
        // after detach.
        public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
                listener.onLoginResponseDialogFinished();
            }
        }
    };

    // Cancel (back key) - continue after warning
    final DialogInterface.OnCancelListener cancelAndContinueListener = new DialogInterface.OnCancelListener() {
        // Cancelling the warning dialog with back counts the same as Continue, so the host
        // proceeds either way.
        public void onCancel(DialogInterface dialog) {
            if (listener != null) {
                listener.onLoginResponseDialogFinished();
            }
        }
    };
}
