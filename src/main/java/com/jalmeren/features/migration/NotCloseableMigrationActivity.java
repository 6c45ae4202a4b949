/*
 * A migration screen that back cannot close, with an optional button that opens the store page for
 * the member app.
 */
package com.jalmeren.features.migration;

import android.support.annotation.Nullable;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.jalmeren.AppStoreUtils;
import com.jalmeren.R;

public class NotCloseableMigrationActivity extends MigrationActivity {


    @Override
    public void onBackPressed() {

    }

    @Nullable
    @Bind(R.id.memberAppButton)
    Button memberAppButton;

    @Nullable
    @OnClick(R.id.memberAppButton)
    void memberAppButtonPressed() {
        AppStoreUtils.launchStoreForApp(this, AppStoreUtils.AppType.MEMBER_APP);
    }
}
