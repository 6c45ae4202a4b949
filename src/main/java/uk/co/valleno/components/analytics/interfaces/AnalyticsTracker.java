/*
 * Base for analytics back ends: it holds one session that subclasses read when they send events,
 * timings, screen views and user ids.
 */
package uk.co.valleno.components.analytics.interfaces;

import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.AnalyticSession;
import uk.co.valleno.components.analytics.model.TimingEvent;

public abstract class AnalyticsTracker {

    /**
     * Null until setSession is called, so subclasses must allow for it.
     */
    protected AnalyticSession session;

    public void setSession(AnalyticSession session) {
        this.session = session;
    }

    public AnalyticSession getSession() {
        return session;
    }

    public abstract void sendEvent(AnalyticEvent analyticEvent);

    public abstract void sendTiming(TimingEvent timingEvent);

    public abstract void sendScreen(String screenName);

    public abstract void sendUserId(String userId);
}
