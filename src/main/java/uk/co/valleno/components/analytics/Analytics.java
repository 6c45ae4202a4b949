/*
 * Forwards analytics events and screen views to an AnalyticsTracker, and drops them while sending
 * is turned off.
 */
package uk.co.valleno.components.analytics;

import android.app.Application;

import uk.co.valleno.components.analytics.interfaces.AnalyticsTracker;
import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.ScreenEvent;

/**
 * Passes events and screens to the tracker while enabled.
 */
public class Analytics {
    protected final AnalyticsTracker tracker;
    /**
     * Starts true, so events go out until setEnabled(false); the flag is checked at each send, not
     * when an event is made.
     */
    private boolean enabled = true;

    public Analytics(Application application, AnalyticsTracker tracker) {
        this.tracker = tracker;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void send(AnalyticEvent event) {
        if (enabled) {
            tracker.sendEvent(event);
        }
    }

    public void send(ScreenEvent event) {
        if (enabled) {
            // Only the screen name is passed on; the ScreenEvent object itself never reaches the
            // tracker.
            tracker.sendScreen(event.getScreenName());
        }
    }
}
