// Stand-in for Amazon Maps API v2 AmazonMapsRuntimeUtil (not served by any registry here): this device has no Amazon maps runtime unless a test says so.
package com.amazon.geo.mapsv2.util;

import android.content.Context;

public final class AmazonMapsRuntimeUtil {
    private static volatile int result = 1;

    private AmazonMapsRuntimeUtil() {
    }

    /** 0 when the runtime is available. */
    public static int isAmazonMapsRuntimeAvailable(Context context) {
        return result;
    }

    // For tests.
    public static void setResultForTests(int value) {
        result = value;
    }
}
