/*
 * Gives package code access to device information. It keeps the last context passed in as shared
 * static state for getDeviceInfo to read, and both the constructor and initialize replace that
 * context and initialize the parent.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

import java.util.Map;

//////////////////////////////////////////////////////////////////////////////////////////////////
// WTOptProtectedImportClientInfo
// Device information class protected interface.
class WTOptProtectedImportClientInfo extends WTCoreClientInfo {
    private static Context _context = null;

    protected WTOptProtectedImportClientInfo(Context context) {
        _context = context;
        initialize(context);
    }

    protected static synchronized void initialize(Context context) {
        _context = context;
        WTCoreClientInfo.initialize(context);
    }

    // Query device information
    protected static synchronized Map<String, String> getDeviceInfo() {
        return getClientInfo(_context);
    }
}
