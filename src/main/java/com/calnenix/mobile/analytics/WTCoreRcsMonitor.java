package com.calnenix.mobile.analytics;

/**
 * Holds what a remote config check needs: the collector (its config gives the RCS URL) and the
 * send health.
 */
class WTCoreRcsMonitor {
    private final WTDataCollector _wtdc;
    private final WTCoreSendHealthStatus _sendHealth;

    /**
     * Only keeps the references; nothing here starts a check.
     */
    WTCoreRcsMonitor(WTDataCollector wtdc, WTCoreSendHealthStatus sendHealth) {
        _wtdc = wtdc;
        _sendHealth = sendHealth;
    }
}
