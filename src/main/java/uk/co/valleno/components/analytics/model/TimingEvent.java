/*
 * An analytics model type for timing events that declares no fields or methods.
 */
package uk.co.valleno.components.analytics.model;

public class TimingEvent {
}
