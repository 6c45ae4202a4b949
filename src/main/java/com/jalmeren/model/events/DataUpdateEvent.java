package com.jalmeren.model.events;

/**
 * Sent when the data model has updated
 */
public class DataUpdateEvent {

}
