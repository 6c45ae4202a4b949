/*
 * Sends every SDK log line to the Android log under a single tag, so all of them can be filtered
 * together.
 */
package com.calnenix.mobile.analytics;

import android.util.Log;

class WTCoreLog {
    private static final String TAG = "WTDataCollector";

    static void d(String msg) {
        Log.d(TAG, msg);
    }

    static void d(String msg, Throwable t) {
        Log.d(TAG, msg, t);
    }

    static void i(String msg) {
        Log.i(TAG, msg);
    }

    static void e(String msg) {
        Log.e(TAG, msg);
    }

    static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
