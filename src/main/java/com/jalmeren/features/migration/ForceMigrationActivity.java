/*
 * A migration screen that greets the member by first name and offers a button that starts the
 * migration. onCreate calls super.onCreate first because the fonts it applies are loaded there. It
 * then sets the layout before ButterKnife.bind, because the views are looked up in the content
 * just set. Tapping the button hands off to startMigrationProcess in MigrationActivity.
 */
package com.jalmeren.features.migration;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;
import com.jalmeren.model.ApiManager;
import com.jalmeren.model.Profile;

public class ForceMigrationActivity extends NotCloseableMigrationActivity {

    @Bind(R.id.memberNameText)
    TextView memberNameText;
    @Bind(R.id.itsTimeText)
    TextView itsTimeText;
    @Bind(R.id.toMoveText)
    TextView toMoveText;
    @Bind(R.id.moveNowButton)
    Button moveNowButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_migration);
        ButterKnife.bind(this);

        Profile loadedProfile = ApiManager.getInstance(this).getProfile();
        memberNameText.setText(getString(R.string.hi_name, loadedProfile.firstName));
        itsTimeText.setTypeface(swScript);
        toMoveText.setTypeface(tiemposHeadline);
        moveNowButton.setTypeface(roboto);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.moveNowButton)
    void moveNowClicked() {
        startMigrationProcess();
    }
}
