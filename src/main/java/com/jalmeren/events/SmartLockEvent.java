package com.jalmeren.events;

/**
 * Sent when the Smart Lock setting is changed.
 */

public class SmartLockEvent {
}
