// Stand-in for rxsmartlock's StatusException (not served by any registry here): carries the failing Status.
package com.shlmlkzdh.rxsmartlock.exception;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    private final Status status;

    public StatusException(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
