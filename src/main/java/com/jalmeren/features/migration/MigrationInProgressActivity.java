/*
 * Shows the in-progress layout, binds its two script texts and member-app button, and styles them
 * with the parent's fonts. super.onCreate, setContentView and bind must run in that order, because
 * both the fonts and the views must exist before setTypeface.
 */
package com.jalmeren.features.migration;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalmeren.R;

public class MigrationInProgressActivity extends NotCloseableMigrationActivity {

    @Bind(R.id.bearText)
    TextView bearText;
    @Bind(R.id.withUsText)
    TextView withUsText;
    @Bind(R.id.memberAppButton)
    Button memberAppButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_in_progress);
        ButterKnife.bind(this);
        bearText.setTypeface(swScript);
        withUsText.setTypeface(swScript);
        memberAppButton.setTypeface(roboto);
    }
}
