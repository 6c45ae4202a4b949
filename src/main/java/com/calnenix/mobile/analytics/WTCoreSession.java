/*
 * Holds a per-install visitor id kept in the "WTSession" preferences, plus in-memory session times
 * that reset with each new instance.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.UUID;

/**
 * The visitor id (kept across launches) and the times of this session's start and last event.
 */
class WTCoreSession {
    private final String _visitorId;
    /**
     * This is fixed when the object is built, so each new collector starts a new session.
     */
    private final long _sessionStart = System.currentTimeMillis();
    /**
     * This stays 0 until the first event, so the first event reports a last-event time of 0.
     */
    private volatile long _lastEvent;

    WTCoreSession(Context context) {
        WTCoreKvpStore store = new WTCoreKvpStore("WTSession", context);
        // A new UUID is created only when none is stored, so the id stays the same across
        // launches.
        if (!store.contains("visitor_id")) {
            store.set("visitor_id", UUID.randomUUID().toString());
        }
        // SharedPreferences applies the edit to memory at once, so this read sees the id just set
        // even though the disk write is asynchronous.
        _visitorId = store.get("visitor_id");
    }

    String getVisitorId() {
        return _visitorId;
    }

    long getLastEvent() {
        return _lastEvent;
    }

    long getSessionStart() {
        return _sessionStart;
    }

    void setLastEvent(long time) {
        _lastEvent = time;
    }
}
