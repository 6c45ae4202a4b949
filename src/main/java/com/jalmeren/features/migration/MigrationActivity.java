/*
 * Shared base for the migration screens. onCreate loads four font assets and a layout inflater
 * into fields that subclasses apply to their own views, so a subclass must call super.onCreate
 * before using them. Subclasses set their own layout and then bind, which fills scrollContainer.
 * startMigrationProcess fetches the member's invite link and opens it in a viewer app.
 */
package com.jalmeren.features.migration;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import butterknife.Bind;

import com.jalmeren.R;
import com.jalmeren.base.JalmeRenActivity;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.MigrationLink;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class MigrationActivity extends JalmeRenActivity {
    @Bind(R.id.scrollContainer)
    ScrollView scrollContainer;

    Typeface tiemposHeadline;
    Typeface roboto;
    Typeface swScript;
    Typeface calibre;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tiemposHeadline = Typeface.createFromAsset(getAssets(), "fonts/TiemposHeadline-Regular.ttf");
        roboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        swScript = Typeface.createFromAsset(getAssets(), "fonts/SWScript-Regular.ttf");
        calibre = Typeface.createFromAsset(getAssets(), "fonts/Calibre-Medium.ttf");
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    void startMigrationProcess() {
        // The member id is read from the account data stored under the key "memberId" for the
        // account loginHelper returns, and it is passed unchanged to the invite-link request.
        String memberId = AccountManager.get(this).getUserData(loginHelper.getAccount(), "memberId");
        // The result arrives through a Retrofit callback, so this method returns before the link
        // is known.
        ApiManager.getInstance(this).getMembersInviteUrl(memberId, new Callback<MigrationLink>() {
            @Override
            public void success(MigrationLink migrationLink, Response response) {
                if (migrationLink.inviteUrl != null) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(migrationLink.inviteUrl));
                    // resolveActivity returns null when no installed app handles the view intent.
                    // Skipping startActivity in that case avoids the ActivityNotFoundException it
                    // would throw.
                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(browserIntent);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }
}
