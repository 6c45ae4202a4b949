/*
 * Migration states; declaration order gives the numeric codes decoded by ordinal.
 */
package com.jalmeren.features.migration;

public enum MigrationStates {
    NOT_STARTED,
    MIGRATING,
    MIGRATED,
    REGISTERED_INTEREST,
    INVITED,
    DISABLE_MIGRATION_MESSAGING,
    FORCE_MIGRATION
}
