package com.jalmeren.model.events;

/**
 * Sent to indicate that DataModel roles have been updated
 */
public class RolesChangedEvent {

}
