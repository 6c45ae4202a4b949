/*
 * Empty marker event with no fields; its type alone signals the change.
 */
package com.jalmeren.events;

public class WeighInChangedEvent {
}
