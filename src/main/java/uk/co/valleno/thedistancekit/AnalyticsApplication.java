/*
 * Gives access to the app's analytics tracker and custom dimensions, either of which may be null.
 */
package uk.co.valleno.thedistancekit;

import android.support.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public interface AnalyticsApplication {
    @Nullable
    Tracker getTracker();

    @Nullable
    HashMap<Integer, String> getCustomDimensions();

    void invalidateTracker();
}
