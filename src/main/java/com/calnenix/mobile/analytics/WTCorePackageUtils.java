package com.calnenix.mobile.analytics;

import android.content.Context;

/**
 * Reads the app's version name for reporting.
 */
class WTCorePackageUtils {
    /**
     * The app's versionName, or "unknown" when it cannot be read.
     */
    static String getPackageVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the app declares none; that case is reported the same way
            // as a lookup failure.
            return version != null ? version : "unknown";
        } catch (Exception e) {
            WTCoreLog.e("Error reading package version", e);
            return "unknown";
        }
    }
}
