/*
 * A closable migration screen that inflates a separate layout, binds it through an inner view
 * holder and appends it to the scroll container. The holder's button starts the migration flow
 * that MigrationActivity defines.
 */
package com.jalmeren.features.migration;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalmeren.R;

public class MigrationOpenActivity extends ClosableMigrationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migration_information);
        // Binding must follow setContentView so that scrollContainer and the back button are found
        // in the new layout before the extra view is added.
        ButterKnife.bind(this);

        View migrationAvailableView = inflater.inflate(R.layout.activity_migration_open, null);
        MigrationAvailableViewHolder migrationAvailableViewHolder = new MigrationAvailableViewHolder(migrationAvailableView);
        migrationAvailableViewHolder.readyText.setTypeface(swScript);
        migrationAvailableViewHolder.letsGoButton.setTypeface(roboto);
        scrollContainer.addView(migrationAvailableView);
    }

    /**
     * Not static, so letsGoPressed can call the enclosing activity's startMigrationProcess.
     */
    class MigrationAvailableViewHolder {
        // Migration open
        @Bind(R.id.readyText)
        TextView readyText;
        @Bind(R.id.welcomeText)
        TextView welcomeText;
        @Bind(R.id.letsGoButton)
        Button letsGoButton;

        public MigrationAvailableViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.letsGoButton)
        void letsGoPressed() {
            startMigrationProcess();
        }
    }
}
