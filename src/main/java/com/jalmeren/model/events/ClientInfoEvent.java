/*
 * An event type with no fields or methods; instances carry no data.
 */
package com.jalmeren.model.events;

public class ClientInfoEvent {

}
