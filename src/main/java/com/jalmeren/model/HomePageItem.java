/*
 * Common contract for home page entries: a type tag, a destination string and an analytics event.
 */
package com.jalmeren.model;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public interface HomePageItem {
    String getType();

    String getDestination();

    AnalyticEvent getAnalyticEvent();
}
