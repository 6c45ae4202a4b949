package com.jalmeren.model.events;

/**
 * Sent to indicate that the data should be refreshed
 */
public class RefreshEvent {

}
