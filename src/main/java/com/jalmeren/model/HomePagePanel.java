/*
 * Home page item of type "panel" with a title, subtitle, image and destination plus an analytics
 * event. Its fields are package-private and have getters only, and it inherits parseErrors from
 * ParsedObject.
 */
package com.jalmeren.model;

import uk.co.valleno.components.analytics.model.AnalyticEvent;

public class HomePagePanel extends ParsedObject implements HomePageItem {

    @JalmeRenData.JsonRequired
    String title;

    @JalmeRenData.JsonRequired
    String subtitle;

    @JalmeRenData.JsonRequired
    String image;

    @JalmeRenData.JsonRequired
    String destination;

    /**
     * Unlike the four fields above, this one carries no JsonRequired mark.
     */
    AnalyticEvent analyticEvent;

    @Override
    public String getType() {
        return "panel";
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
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
