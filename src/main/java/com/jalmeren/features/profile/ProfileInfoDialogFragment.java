/*
 * Builds a dialog with a fixed title, a message and one OK button. The button has no listener, so
 * tapping it only dismisses the dialog. Because the dialog is built in onCreateDialog, the
 * fragment can recreate it after a configuration change.
 */
package com.jalmeren.features.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.jalmeren.R;

/**
 * Explains why weighing in on the app is not available.
 */
public class ProfileInfoDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.profile_info_title)
                .setMessage(R.string.profile_info_message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
