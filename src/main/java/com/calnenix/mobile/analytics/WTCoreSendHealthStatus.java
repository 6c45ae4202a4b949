/*
 * Checks the active network through the system ConnectivityManager each time it is asked; nothing
 * is cached.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether sending is worth trying now: it needs a connected network.
 */
class WTCoreSendHealthStatus {
    private final Context _context;

    WTCoreSendHealthStatus(Context context) {
        _context = context;
    }

    boolean isOk() {
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either lookup can give null: a missing service or no active network. Both cases count as
        // not OK.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting is not enough; it must report connected.
        return info != null && info.isConnected();
    }
}
