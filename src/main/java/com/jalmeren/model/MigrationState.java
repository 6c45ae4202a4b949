/*
 * Pairs a member id with an integer migration status, both set by the only constructor.
 */
package com.jalmeren.model;

public class MigrationState {

    public String memberId;
    public int migrationStatus;

    public MigrationState(String memberId, int migrationStatus) {
        this.memberId = memberId;
        this.migrationStatus = migrationStatus;
    }
}
