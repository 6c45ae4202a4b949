package com.jalmeren.analytics;

import android.content.Context;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.jalmeren.R;

import java.util.Map;

import uk.co.valleno.components.analytics.interfaces.AnalyticsTracker;
import uk.co.valleno.components.analytics.model.AnalyticEvent;
import uk.co.valleno.components.analytics.model.TimingEvent;
import uk.co.valleno.thedistancekit.TrackerHelper;

/**
 * Sends through a Google Analytics tracker made from R.xml.global_tracker, with the session's
 * custom dimensions on every hit. The tracker is made on first use, and while "send_usage" is off
 * none is made and nothing is sent.
 */
public class SWAnalyticsTracker extends AnalyticsTracker
{
    private final Context context;
    private Tracker tracker;

    public SWAnalyticsTracker(Context context)
    {
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls make one tracker. While createTracker returns null,
     * the field stays null and each call tries again.
     */
    private synchronized Tracker tracker()
    {
        if (tracker == null)
            tracker = TrackerHelper.createTracker(context, R.xml.global_tracker);
        return tracker;
    }

    @Override
    public void sendEvent(AnalyticEvent analyticEvent)
    {
        Tracker t = tracker();
        // A null tracker means usage sending is off, so the event is dropped.
        if (t != null)
            t.send(withSession(new HitBuilders.EventBuilder().setCategory(analyticEvent.category)
                    .setAction(analyticEvent.action).setLabel(analyticEvent.label)).build());
    }

    @Override
    public void sendTiming(TimingEvent timingEvent)
    {
        // A TimingEvent carries no values, so there is nothing to send.
    }

    @Override
    public void sendScreen(String screenName)
    {
        Tracker t = tracker();
        if (t != null)
        {
            // The screen name is set on the tracker itself, so it also rides on later hits from
            // it.
            t.setScreenName(screenName);
            t.send(withSession(new HitBuilders.ScreenViewBuilder()).build());
        }
    }

    @Override
    public void sendUserId(String userId)
    {
        Tracker t = tracker();
        // The user id is stored on the tracker rather than sent as a hit; later hits carry it.
        if (t != null)
            t.set("&uid", userId);
    }

    /**
     * Adds each custom dimension of the session; with no session or no dimensions the builder is
     * returned unchanged.
     */
    private <T extends HitBuilders.HitBuilder> T withSession(T builder)
    {
        if (session != null && session.getCustomDimensions() != null)
            for (Map.Entry<Integer, String> dimension : session.getCustomDimensions().entrySet())
                builder.setCustomDimension(dimension.getKey(), dimension.getValue());
        return builder;
    }
}
