package com.calnenix.mobile.analytics;

/**
 * Task to initialize the Optimize SDK
 * Sets the Optimize API Manager, client info, Http Client and RCS monitor
 * in the shared WTOptimizeManager object.
 *
 */
class WTOptTaskInitialize extends WTTask<Void> {

    protected boolean _asynchronously;

    /**
     * 异步执行main
     */
    @Override
    protected Void runTask() throws Exception {
        main();
        return null;
    }

    /**
     * Creates and registers the manager's collaborators
     */
    void main() {
        WTCoreSendHealthStatus sendHealth;
        WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        // The API manager is built from the current config, so the config must already be loaded.
        manager.setAPIManager(new WTOptAPIManager(manager.getConfig()));
        manager.setClientInfo(new WTOptProtectedImportClientInfo(WTOptimizeManager.getContext()));
        manager.setHttpClient(new WTCoreHttpClient());

        if (_asynchronously) {
            // Resumed only when initialization runs asynchronously.
            manager.getAPIManager().resume();
        }

        sendHealth = new WTCoreSendHealthStatus(WTOptimizeManager.getContext());
        // The monitor reads the collector, so the collector must exist before this task runs.
        manager.setRcsMonitor(new WTCoreRcsMonitor(manager.getCollector(), sendHealth));
    }

}
