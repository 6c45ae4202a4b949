package com.jalmeren.features.migration;

/**
 * Shown after a login with an account that has already moved to the new app: the migration
 * complete screen, pointing to the member app.
 */
public class MigrationGlobalLoginDetectedActivity extends MigrationCompleteActivity {
}
