package com.jalmeren.model.events;

/**
 * Sent when a {@link PermissionRequestEvent} is completed
 */
public class PermissionResultEvent {

    //
    // Public Instance Members
    //
    public final int code;
    /**
     * Permissions and results are expected to be parallel arrays matched by index, with code
     * echoing the request.
     */
    public final String[] permissions;
    public final int[] results;

    //
    // Constructors
    //

    public PermissionResultEvent(int code, String[] permissions, int[] results) {
        this.code = code;
        this.permissions = permissions;
        this.results = results;
    }

}
