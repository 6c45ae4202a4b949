/*
 * Holds the process-wide Optimize state, tied to whichever collector getInstance currently
 * returns. When setApplication installs a new collector, sharedManager builds a fresh manager. The
 * fresh manager has a new store and null collaborators until the setters run again. The
 * "WTFactorIsReady" notification is delivered on the main thread until shutdownNotification stops
 * it.
 */
package com.calnenix.mobile.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * Shared Optimize state for the current collector: the store and the collaborators set up by
 * WTOptTaskInitialize.
 */
class WTOptimizeManager {
    /**
     * This is read and replaced only inside synchronized sharedManager.
     */
    private static WTOptimizeManager sSharedManager;

    private final WTDataCollector _collector;
    private final WTOptStore _store;
    /**
     * The Handler is bound to the main looper whatever thread builds the manager, so posted work
     * always runs there.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * This is volatile because the flag is set by shutdownNotification and read by
     * postNotification, which may be called from pool threads.
     */
    private volatile boolean _notificationsShutdown;
    /**
     * These collaborators start as null and are filled in only through their setters.
     */
    private WTCoreHttpClient _httpClient;
    private WTOptAPIManager _apiManager;
    private WTOptProtectedImportClientInfo _clientInfo;
    private WTCoreRcsMonitor _rcsMonitor;

    private WTOptimizeManager(WTDataCollector collector) {
        _collector = collector;
        _store = new WTOptStore(collector.getContext());
    }

    /**
     * Made again when the collector was replaced by a new setApplication.
     */
    static synchronized WTOptimizeManager sharedManager() {
        // The collector is compared by identity, so the manager is rebuilt only when
        // setApplication installed a different instance.
        if (sSharedManager == null || sSharedManager._collector != WTDataCollector.getInstance()) {
            sSharedManager = new WTOptimizeManager(WTDataCollector.getInstance());
        }
        return sSharedManager;
    }

    static Context getContext() {
        return WTDataCollector.getInstance().getContext();
    }

    WTOptStore getStore() {
        return _store;
    }

    WTConfig getConfig() {
        return _collector.getConfig();
    }

    WTDataCollector getCollector() {
        return _collector;
    }

    WTCoreHttpClient getHttpClient() {
        return _httpClient;
    }

    void setHttpClient(WTCoreHttpClient httpClient) {
        _httpClient = httpClient;
    }

    WTOptAPIManager getAPIManager() {
        return _apiManager;
    }

    void setAPIManager(WTOptAPIManager apiManager) {
        _apiManager = apiManager;
    }

    void setClientInfo(WTOptProtectedImportClientInfo clientInfo) {
        _clientInfo = clientInfo;
    }

    void setRcsMonitor(WTCoreRcsMonitor rcsMonitor) {
        _rcsMonitor = rcsMonitor;
    }

    /**
     * "WTFactorIsReady" reaches the factor's observers later on the main thread, so an observer
     * that asks isReady() again is not re-entered.
     */
    void postNotification(String name, final Object factor) {
        // Any other notification name is ignored, as is every notification after
        // shutdownNotification has run.
        if ("WTFactorIsReady".equals(name) && !_notificationsShutdown) {
            // The factor is both the receiver and the argument of notifyConfigChange.
            _mainHandler.post(() -> ((WTOptFactor) factor).notifyConfigChange(factor));
        }
    }

    /**
     * Drops pending notifications and stops polling.
     */
    void shutdownNotification() {
        _notificationsShutdown = true;
        // A null token removes every pending callback on this manager's own handler.
        _mainHandler.removeCallbacksAndMessages(null);
        // The API manager is null until setAPIManager has been called, so there may be nothing to
        // pause.
        if (_apiManager != null) {
            _apiManager.pause();
        }
    }

    void downloadImageURL(URL url, WTOptTaskDownloadImage.ICompletionCallback completionBlock) {
        WTOptTaskDownloadImage task = new WTOptTaskDownloadImage();
        task._imageURL = url;
        task._completionBlock = completionBlock;
        // The download runs on the collector's shared pool rather than the calling thread.
        _collector.addTaskAsync(task);
    }
}
