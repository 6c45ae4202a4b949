/*
 * Builds a Google Analytics tracker from an XML config resource, unless the user has opted out
 * through the send_usage flag in the default shared preferences.
 */
package uk.co.valleno.thedistancekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class TrackerHelper {
    @Nullable
    public static Tracker createTracker(@NonNull Context context, @XmlRes int configResId) {
        // Don't track if the user has opted out
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as consent, so a tracker is created until send_usage is set
        // to false.
        if(preferences.getBoolean("send_usage", true)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            // configResId is an XML resource holding the tracker configuration.
            return analytics.newTracker(configResId);
        } else {
            // Callers must check for null before tracking.
            return null;
        }
    }
}
