/*
 * Home page item of type "banner" holding an image and a destination string plus an analytics
 * event. All three are package-private fields read through getters, and getType always returns the
 * fixed tag.
 */
package com.jalmeren.model;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class HomePageBanner extends ParsedObject implements HomePageItem {

    @JalmeRenData.JsonRequired
    String image;

    @JalmeRenData.JsonRequired
    String destination;

    AnalyticEvent analyticEvent;

    @Override
    public String getType() {
        return "banner";
    }

    public String getImage() {
        return image;
    }

    @Override
    public String getDestination() {
        return destination;
    }

    @Override
    public AnalyticEvent getAnalyticEvent() {
        return analyticEvent;
    }
}
