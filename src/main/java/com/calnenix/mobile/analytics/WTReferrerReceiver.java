package com.calnenix.mobile.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Purpose: Receives the INSTALL_REFERRER intent and places the referrer into the referrer store,
 * where it persists for later retrieval.
 */
public class WTReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WTCoreLog.i("WTReferrerReceiver received INSTALL_REFERRER intent");

        // Without extras or a non-empty referrer nothing is stored, so a later referrer check
        // keeps waiting until it times out.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String referrer = extras.getString("referrer");
            if (!WTCoreUtils.isEmpty(referrer)) {
                // Store name and key must match those read by WTTaskReferrerCheck.
                WTCoreKvpStore referrerStore = new WTCoreKvpStore("WTReferrerStore", context);
                referrerStore.set("referrer", referrer);
            }
        }
    }
}
