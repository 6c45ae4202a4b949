/*
 * A migration screen the user can leave: tapping the floating back button finishes the activity.
 */
package com.jalmeren.features.migration;

import butterknife.OnClick;

import com.jalmeren.R;

public class ClosableMigrationActivity extends MigrationActivity {

    @Override
    protected String getScreenName() {
        return null;
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.floatingBackButton)
    protected void dismissModal() {
        finish();
    }
}
