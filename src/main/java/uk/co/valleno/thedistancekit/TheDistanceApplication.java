/*
 * Application base that creates its analytics tracker once at startup through the
 * initializeTracker hook. The hook is empty here, so a subclass must assign mTracker; getTracker
 * returns it and invalidateTracker clears it.
 */
package uk.co.valleno.thedistancekit;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class TheDistanceApplication extends Application implements AnalyticsApplication{

    protected Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate so the application is set up first.
        initializeTracker();
    }

    protected synchronized void initializeTracker() {

    }

    public static TheDistanceApplication get(Context context) {
        // Throws ClassCastException unless the app's application class extends this one.
        return (TheDistanceApplication) context.getApplicationContext();
    }

    @Nullable
    @Override
    public Tracker getTracker() {
        return mTracker;
    }

    @Override
    public HashMap<Integer, String> getCustomDimensions() {
        // No custom dimensions by default.
        return null;
    }

    @Override
    public void invalidateTracker() {
        mTracker = null;
    }
}
