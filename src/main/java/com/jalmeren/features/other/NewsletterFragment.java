/*
 * Collects an email address, names and two optional choices for a newsletter sign-up, either as a
 * dialog with a cancel button or as an embedded screen, depending on the newInstance flag. Spinner
 * selections and the submitted text are copied into one Member, which subscribe sends through
 * ApiManager while a progress overlay is shown. Submission checks the email format and requires a
 * first name, and typing in either field clears its error. Dismissing the dialog records a
 * preference flag marking the sign-up as seen.
 */
package com.jalmeren.features.other;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenDialogFragment;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Member;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class NewsletterFragment extends JalmeRenDialogFragment {

    /**
     * ButterKnife fills these fields in onCreateView and clears them in unbind, so they are null
     * outside that window.
     */
    @Bind(R.id.field_email) EditText mFieldEmail;
    @Bind(R.id.field_first_name)
    EditText mFieldFirstName;
    @Bind(R.id.field_last_name) EditText mFieldLastName;
    @Bind(R.id.field_vegetarian) Spinner mFieldVegetarian;
    @Bind(R.id.field_gender) Spinner mFieldGender;
    @Bind(R.id.button_sign_up) Button mButtonSignUp;

    @Bind(R.id.progress_overlay) FrameLayout mProgressOverlay;
    @Bind(R.id.button_cancel) Button mButtonCancel;

    /**
     * One Member is reused: the spinner handlers write vegetarian and gender whenever the
     * selection changes, and submit fills in the names and email, so a retry sends the same object
     * again.
     */
    Member member = new Member();

    /**
     * The flag selects the layout, whether the cancel button shows, and whether onStart sizes a
     * dialog window.
     */
    public static NewsletterFragment newInstance(boolean isDialog) {
        NewsletterFragment fragment = new NewsletterFragment();
        fragment.isDialog = isDialog;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        screenName = "newsletter-sign-up";

        super.onCreate(savedInstanceState);

        title = "Newsletter sign up";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout;
        // Only the dialog layout reveals the cancel button; in both branches, binding happens
        // straight after inflation so the spinner setup below finds its fields.
        if (isDialog) {
            layout = inflater.inflate(R.layout.fragment_newsletter_dialog, container, false);
            ButterKnife.bind(this, layout);

            mButtonCancel.setVisibility(View.VISIBLE);
        }
        else {
            layout = inflater.inflate(R.layout.fragment_newsletter, container, false);
            ButterKnife.bind(this, layout);
        }

        // Entry order is relied on by the selection handlers: vegetarian positions 0, 1 and 2 map
        // to "", "1" and "0", and gender positions 1 and 2 store the label text.
        mFieldVegetarian.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new String[]{"Not specified", "Yes", "No"}));
        mFieldGender.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, new String[]{"Not specified", "Male", "Female"}));

        return layout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // onDismiss can run after the fragment has detached; without an activity there are no
        // preferences to write, so the flag stays unset.
        if (getActivity() == null) {
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // apply writes the flag in the background without blocking the UI thread.
        preferences.edit().putBoolean("news_letter_seen", true).apply();


    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        // The dialog is only resized in dialog mode, and getDialog can be null when the fragment
        // is embedded.
        if (isDialog && dialog != null) {
            dialog.getWindow().setLayout(getDialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Phones get the full screen width; tablets get 600dp converted to pixels with the display
     * density, so a density of 2.0 gives 1200 pixels.
     */
    private int getDialogWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getDialog().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        return !isTablet ? ViewGroup.LayoutParams.MATCH_PARENT :
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 600, displayMetrics);
    }

    @OnItemSelected(R.id.field_vegetarian)
    void onVegetarianSelected(int position) {
        // For example "Yes" at position 1 stores "1", and any position above 1 stores "0".
        if (position == 0) {
            member.vegetarian = "";
        }
        else if (position == 1) {
            member.vegetarian = "1";
        }
        else {
            member.vegetarian = "0";
        }
    }

    @OnItemSelected(R.id.field_gender)
    void onGenderSelected(int position) {
        if (position == 0) {
            member.gender = "";
        }
        else {
            // For example position 2 stores the label "Female" as shown in the spinner.
            member.gender = mFieldGender.getSelectedItem().toString();
        }
    }

    @OnTextChanged(R.id.field_email)
    void onEmailTextChanged() {
        mFieldEmail.setError(null);
    }

    @OnTextChanged(R.id.field_first_name)
    void onFirstNameTextChanged() {
        mFieldFirstName.setError(null);
    }

    @OnClick(R.id.button_sign_up)
    void onSubmitClick(View view) {
        // Both checks run before anything is submitted, so both errors can appear at once.
        String email = mFieldEmail.getText().toString();
        boolean errors = false;

        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            mFieldEmail.setError("Must be a valid email address");
            errors = true;
        }

        String fName = mFieldFirstName.getText().toString();

        // getText().toString() returns a string, so the empty check is what applies; a name of
        // only spaces passes.
        if (fName == null || fName.isEmpty()) {
            mFieldFirstName.setError("This field is required");
            errors = true;
        }

        // The member is only updated when both checks pass; last name is optional and may be an
        // empty string.
        if (!errors) {
            member.firstName = fName;
            member.email = email;
            member.lastName = mFieldLastName.getText().toString();

            subscribe(member);
        }
    }

    @OnClick(R.id.button_cancel)
    void onCancelClick(View view) {
        dismissDialog();
    }

    private void subscribe(final Member member) {
        // The callback hides the overlay at its end, after showing the result alert; when the
        // activity is gone it returns before that point.
        mProgressOverlay.setVisibility(View.VISIBLE);

        ApiManager.getInstance(getActivity()).subscribeToNewsLetter(member, new ApiManager.NewsletterCallback() {
            @Override
            public void onCompletion(boolean success) {
                if (success) {
                    // The analytics event is sent before the activity check, so a success is
                    // recorded even after the fragment has detached.
                    getAppComponent().analytics().send(new AnalyticEvent("newsletter", "sign-up-app", "sw-uk-nmn"));
                    if (getActivity() == null) {
                        return;
                    }

                    new AlertDialog.Builder(getActivity())
                            .setTitle("Sign-up Success")
                            .setMessage("Thank you for signing up to receive our newsletter. Your email address has been added to our mailing list... we'll be in touch soon.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Close the dialog if we're not running as a fragment
                                    if (isDialog) {
                                        dismissDialog();
                                    }
                                }
                            }).show();
                }
                else {
                    // Nothing is shown if the fragment has detached, on either path.
                    if (getActivity() == null) {
                        return;
                    }

                    // The failure alert offers Retry, which calls subscribe again with the same
                    // member, showing the overlay and sending a new request; Cancel only closes
                    // the alert.
                    new AlertDialog.Builder(getActivity())
                            .setTitle("Sign-up Failed")
                            .setMessage("Sorry - something's gone wrong. We've been unable to add you to our newsletter mailing list.")
                            .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    subscribe(member);
                                }
                            })
                            .setNegativeButton("Cancel", null)
                            .show();
                }

                // Runs after either alert has been shown, so the overlay disappears behind the
                // result.
                mProgressOverlay.setVisibility(View.GONE);
            }
        });
    }

}
