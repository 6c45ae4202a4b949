/*
 * Waits for the install referrer that WTReferrerReceiver stores in WTReferrerStore. If none
 * arrives in time, it records "unknown"; a real referrer that has not been sent yet goes out once
 * as a custom event and is remembered as lastReferrerSent. Because canBeDisabled returns true, the
 * task is skipped while the enabled setting is false.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;

class WTTaskReferrerCheck extends WTTask<String> {
    private final WTDataCollector _wtdc;
    private final Context _context;

    protected WTTaskReferrerCheck(WTDataCollector  wtdc) {
        this._wtdc = wtdc;
        this._context = wtdc.getContext();
    }

    @Override
    protected String runTask() {
        WTCoreKvpStore referrerStore = new WTCoreKvpStore("WTReferrerStore", _context);
        waitForReferrer(referrerStore);
        // When nothing arrives in time, "unknown" is stored; a real referrer later written by the
        // receiver overwrites it and is sent on a following run.
        if (!referrerStore.contains("referrer")) {
            referrerStore.set("referrer", "unknown");
        }
        else {
            String referrer = referrerStore.get("referrer");
            String lastReferrerSent = referrerStore.get("lastReferrerSent");
            // Comparing with lastReferrerSent keeps each distinct referrer from being sent more
            // than once.
            if (!referrer.equals("unknown") && !referrer.equals(lastReferrerSent)) {
                sendReferrerEvent(referrer);
                referrerStore.set("lastReferrerSent", referrer);
            }
        }
        return referrerStore.get("referrer");
    }

    /**
     * Waits for a referrer up to REFERRER_CHECK_TIMEOUT_MILLIS milliseconds
     *
     * @param kvpStore store that will contain referral key-value pair
     */
    private void waitForReferrer(WTCoreKvpStore kvpStore) {
        // Polls every 10 ms: a 100 ms timeout gives counter 11, and the post-decrement test passes
        // for 11 down to 0, so there are at most 12 sleeps, about 120 ms.
        int counter = (Integer)WTCoreConfigSetting.REFERRER_CHECK_TIMEOUT_MILLIS.getParsedValue() / 10 + 1;
        int sleepTime = 10;
        while (!kvpStore.contains("referrer") && 0 <= counter--) {
            try {
                Thread.sleep(sleepTime);
            }
            catch (Exception e) {
                WTCoreLog.e("Error when Thread sleep in waitForReferrer", e);
            }
        }
    }

    private void sendReferrerEvent(String referrerUrl) {
        WTCoreKeyValuePairs keyValuePairs = new WTCoreKeyValuePairs();
        keyValuePairs.addQueryString(referrerUrl);
        keyValuePairs.put("wt.dl", "61");
        keyValuePairs.put("wt.sys", "referrer");
        keyValuePairs.put("dcsref", referrerUrl);
        keyValuePairs.put("wt.fr", referrerUrl);
        _wtdc.onCustomEvent("/CampaignReferrer", "Campaign Referrer", keyValuePairs);
    }

    @Override
    protected WTDebugHook.WTDebugEventType getTaskType() {
        return WTDebugHook.WTDebugEventType.REFERRER_CHECK;
    }

    @Override
    protected boolean canBeDisabled() {
        return true;
    }
}
