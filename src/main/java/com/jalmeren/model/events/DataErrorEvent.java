package com.jalmeren.model.events;

/**
 * Sent when the data model encounters an error that requires the application to reset
 */
public class DataErrorEvent {

    //
    // Public Instance Members
    //
    public final String message;

    //
    // Constructors
    //
    public DataErrorEvent(String message) {
        this.message = message;
    }

}
