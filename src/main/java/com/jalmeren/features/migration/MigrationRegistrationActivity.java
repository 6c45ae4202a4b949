/*
 * Shows a migration sign-up screen inside a scroll container and swaps it for a thank-you screen
 * once the server accepts the sign-up. onCreate inflates the initial layout through
 * InitialViewHolder and greets the logged-in profile by first name. A sign-up click sends the
 * account's stored member id to setMigrationStatus; on success the container content is replaced
 * and the status is fetched again and posted on the event bus as a MigrationStates value.
 */
package com.jalmeren.features.migration;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;
import com.jalmeren.JalmeRenApplication;
import com.jalmeren.features.authentication.LoginHelper;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.MigrationState;
import com.jalmeren.model.Profile;
import com.jalmeren.model.events.MigrationStatusUpdateEvent;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.valleno.thedistancekit.BusProvider;

public class MigrationRegistrationActivity extends ClosableMigrationActivity {

    /**
     * Parent of the current content: onCreate adds the sign-up layout, and a successful sign-up
     * clears it before adding the completion layout.
     */
    @Bind(R.id.scrollContainer)
    ScrollView scrollContainer;

    /**
     * Inner class, so its handlers reach the activity's context, typefaces, inflater and scroll
     * container directly.
     */
    class InitialViewHolder {

        @Bind(R.id.memberNameText)
        TextView memberName;
        @Bind(R.id.excitingText)
        TextView excitingText;
        @Bind(R.id.changesText)
        TextView changesText;
        @Bind(R.id.areComingText)
        TextView areComingText;
        @Bind(R.id.findOutMoreText)
        TextView findOutMoreText;
        @Bind(R.id.signUpButton)
        Button signUpButton;
        @Bind(R.id.readMoreButton)
        Button readMoreButton;
        @Bind(R.id.readMoreContent)
        LinearLayout readMoreContent;

        /**
         * Binding must come before the typeface call, since readMoreButton is null until
         * ButterKnife.bind fills it.
         */
        public InitialViewHolder(View view) {
            ButterKnife.bind(this, view);
            readMoreButton.setTypeface(calibre);
        }

        @OnClick(R.id.signUpButton)
        public void registerInterestClicked(View view) {

            LoginHelper login = JalmeRenApplication.get(MigrationRegistrationActivity.this).getLoginHelper();
            // Disabled before the request so further taps cannot send more sign-ups; only the
            // failure callback enables it again, because on success the button leaves the screen.
            signUpButton.setEnabled(false);

            Account account = login.getAccount();
            // Read from the account's user data under the key memberId and reused for the
            // follow-up status fetch.
            final String memberId = AccountManager.get(MigrationRegistrationActivity.this).getUserData(account, "memberId");

            ApiManager.getInstance(MigrationRegistrationActivity.this).setMigrationStatus(memberId, new Callback<Void>() {
                @Override
                public void success(Void aVoid, Response response) {

                    // Clearing first keeps the ScrollView at one direct child, the most it
                    // accepts.
                    scrollContainer.removeAllViews();

                    View view = inflater.inflate(R.layout.activity_migration_registration_complete, null);
                    RegistrationCompleteViewHolder registrationCompleteViewHolder = new RegistrationCompleteViewHolder(view);
                    registrationCompleteViewHolder.thankYouText.setTypeface(tiemposHeadline);
                    registrationCompleteViewHolder.closeButton.setTypeface(roboto);
                    scrollContainer.addView(view);

                    ApiManager.getInstance(MigrationRegistrationActivity.this).getMigrationStatus(memberId, new Callback<MigrationState>() {
                        @Override
                        public void success(MigrationState migrationState, Response response) {

                            // The server code is used as an index into the enum's declaration
                            // order, e.g. 3 becomes REGISTERED_INTEREST.
                            BusProvider.getInstance().post(new MigrationStatusUpdateEvent(MigrationStates.values()[migrationState.migrationStatus]));
                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });


                }

                @Override
                public void failure(RetrofitError error) {
                    signUpButton.setEnabled(true);
                }
            });
        }

        @OnClick(R.id.readMoreButton)
        void toggleReadMore() {

            // Visibility is the toggle state: GONE means collapsed, and any other value, INVISIBLE
            // included, counts as expanded and collapses on click.
            if (readMoreContent.getVisibility() == View.GONE) {
                readMoreContent.setVisibility(View.VISIBLE);
                readMoreButton.setText("Read less");
                Drawable img = getResources().getDrawable(R.drawable.ic_expand_less);
                readMoreButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            } else {
                readMoreContent.setVisibility(View.GONE);
                readMoreButton.setText("Read more");
                Drawable img = getResources().getDrawable(R.drawable.ic_expand_more);
                readMoreButton.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            }
        }
    }

    class RegistrationCompleteViewHolder {

        @Bind(R.id.thankYouText)
        TextView thankYouText;
        @Bind(R.id.checkEmailText)
        TextView checkEmailText;
        @Bind(R.id.closeButton)
        Button closeButton;

        public RegistrationCompleteViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.closeButton)
        public void closeDialog(View view) {

            // The clicked view is ignored; closing depends only on dismissModal.
            dismissModal();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_information);
        ButterKnife.bind(this);

        // Inflated with no parent, so the root's layout attributes are dropped and addView gives
        // it the container's default parameters.
        final View initialView = inflater.inflate(R.layout.activity_migration_registration, null);
        InitialViewHolder initialViewHolder = new InitialViewHolder(initialView);

        scrollContainer.addView(initialView);

        initialViewHolder.excitingText.setTypeface(swScript);
        initialViewHolder.changesText.setTypeface(tiemposHeadline);
        initialViewHolder.signUpButton.setTypeface(roboto);

        Profile loggedInUser = ApiManager.getInstance(this).getProfile();
        initialViewHolder.memberName.setText(getString(R.string.hi_name, loggedInUser.firstName));
    }
}
