/*
 * Event pairing an array of permission names with an int code; both are final fields set in the
 * constructor.
 */
package com.jalmeren.model.events;

public class PermissionRequestEvent {

    //
    // Public Instance Members
    //
    public final String[] permissions;
    public final int code;

    //
    // Constructors
    //

    public PermissionRequestEvent(String[] permissions, int code) {
        this.permissions = permissions;
        this.code = code;
    }

}
