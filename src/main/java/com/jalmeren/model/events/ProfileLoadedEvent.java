package com.jalmeren.model.events;

/**
 * Sent when the profile has been loaded into the local data model
 */
public class ProfileLoadedEvent {

}
