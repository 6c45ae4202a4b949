/*
 * Pairs an invite URL with a member id as two public strings.
 */
package com.jalmeren.model;

public class MigrationLink {
    public String inviteUrl;
    public String memberId;
}
