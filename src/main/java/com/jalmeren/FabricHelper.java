package com.jalmeren;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

/**
 * Reports non-fatal exceptions once crash reporting has been started.
 */
public class FabricHelper {
    /**
     * Does nothing until Fabric is initialized, so it can be called before crash reporting starts.
     */
    public static void logException(Throwable throwable) {
        if (Fabric.isInitialized()) {
            Crashlytics.logException(throwable);
        }
    }
}
