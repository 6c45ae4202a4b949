/*
 * Holds the name of one screen view; Analytics sends just this name to the tracker.
 */
package uk.co.valleno.components.analytics.model;

public class ScreenEvent {
    private final String screenName;

    public ScreenEvent(String screenName) {
        this.screenName = screenName;
    }

    public String getScreenName() {
        return screenName;
    }
}
