/*
 * Holds a single flag telling whether the client must migrate.
 */
package com.jalmeren.model;

public class ForceMigration
{
    public boolean isForcedToMigrate;
}
