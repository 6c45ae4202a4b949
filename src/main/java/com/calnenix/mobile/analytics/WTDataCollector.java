/*
 * Builds one process-wide collector in setApplication; getInstance returns null before that. Each
 * public lifecycle or custom method queues a task on a shared pool. The task builds the parameters
 * from client info, session and caller data, updates the session's last-event time and hands the
 * pairs to EventSender. EventSender posts them when an id is configured and the network is up.
 * Configuration lives in the WTCoreConfigSetting constants, so it is shared by every instance.
 */
package com.calnenix.mobile.analytics;

import android.app.Application;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the SDK: holds the configuration and session and sends lifecycle and custom
 * events, off the main thread, to the collection URL.
 */
public class WTDataCollector {
    private static volatile WTDataCollector sInstance;
    /**
     * A cached pool starts threads as needed and runs queued tasks in parallel, so two events can
     * be sent in either order. The threads are daemons and do not keep the process alive.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "WTDataCollector");
        thread.setDaemon(true);
        return thread;
    });

    private final Context _context;
    private final WTConfig _config;
    private final WTCoreSession _session;
    private final EventSender _eventSender;

    /**
     * This all runs on the caller's thread, including the preference reads and the visitor-id
     * write in WTCoreSession.
     */
    private WTDataCollector(Application application) {
        _context = application;
        _config = new WTConfig(application);
        _config.load();
        WTCoreClientInfo.initialize(application);
        _session = new WTCoreSession(application);
        _eventSender = new EventSender(new WTCoreSendHealthStatus(application));
    }

    public static void setApplication(Application application) {
        WTDataCollector wtdc = new WTDataCollector(application);
        // The instance is published before the callbacks are registered. A second call replaces
        // it, and WTOptimizeManager.sharedManager notices the change and builds a new manager.
        sInstance = wtdc;
        application.registerActivityLifecycleCallbacks(new WTCoreActivityLifecycleCallbacks());
        wtdc.addTaskAsync(new WTTaskReferrerCheck(wtdc));
    }

    public static WTDataCollector getInstance() {
        // This is null until setApplication has run.
        return sInstance;
    }

    /**
     * Sends the start event and starts Optimize, which polls once an Optimize account is set.
     */
    public void onApplicationStart(String appName, Map<String, String> data) {
        sendEvent(appName, "Application Start", "app_start", data);
        WTOptTaskInitialize initialize = new WTOptTaskInitialize();
        initialize._asynchronously = true;
        addTaskAsync(initialize);
    }

    public void onApplicationTerminate(String appName, Map<String, String> data) {
        sendEvent(appName, "Application Terminate", "app_terminate", data);
    }

    public void onActivityStart(String activityName, Map<String, String> data, boolean manual) {
        // The manual flag picks the kind, "activity_start" or "auto_activity_start", so manual and
        // automatic starts can be told apart.
        sendEvent(activityName, activityName, manual ? "activity_start" : "auto_activity_start", data);
    }

    public void onActivityResume(String activityName, Map<String, String> data) {
        sendEvent(activityName, activityName, "activity_resume", data);
    }

    public void onActivityPause(String activityName, Map<String, String> data) {
        sendEvent(activityName, activityName, "activity_pause", data);
    }

    public void onActivityEnd(String activityName, Map<String, String> data, boolean manual) {
        sendEvent(activityName, activityName, manual ? "activity_end" : "auto_activity_end", data);
    }

    public void onCustomEvent(String path, String description, Map<String, String> data) {
        sendEvent(path, description, "custom", data);
    }

    /**
     * Returns the URL with the session's visitor id, last-event time and session-start time added
     * to its query; unlike the events, it runs at once.
     */
    public String appendSessionInfoToUrl(String url) {
        return new WTTaskAppendSessionInfoToUrl(this, url).call();
    }

    public void setConfigSetting(String key, String value) {
        _config.setConfig(key, value, true);
    }

    public String getConfigValue(String key) {
        // The value is turned into its string form; a null value stays null.
        Object value = _config.getConfigValue(key);
        return value == null ? null : value.toString();
    }

    WTCoreSession getSession() {
        return _session;
    }

    Context getContext() {
        return _context;
    }

    WTConfig getConfig() {
        return _config;
    }

    EventSender getEventSender() {
        return _eventSender;
    }

    void addTaskAsync(WTTask<?> task) {
        // The task must also be a Runnable, or this cast throws. The returned Future is dropped,
        // so nothing here waits for the task or sees its result.
        sExecutor.submit((Runnable) task);
    }

    /**
     * Event parameters: the client info, the session, "dcsuri" (path), "wt.ti" (description) and
     * "wt.sys" (kind); the caller's data goes last and wins.
     */
    private void sendEvent(final String path, final String description, final String kind, final Map<String, String> data) {
        addTaskAsync(new WTTask<WTCoreKeyValuePairs>() {
            @Override
            protected WTCoreKeyValuePairs runTask() throws Exception {
                WTCoreKeyValuePairs event = new WTCoreKeyValuePairs();
                event.putAll(WTCoreClientInfo.getClientInfo(_context));
                event.put("wt.vtid", _session.getVisitorId());
                // This is read before setLastEvent below, so the parameter carries the previous
                // event's time: 0 for the first event, then the time the previous event was built.
                event.put("wt.vt_f_tlh", String.valueOf(_session.getLastEvent()));
                event.put("wt.vtvs", String.valueOf(_session.getSessionStart()));
                // This is set when the event is built, not after a successful send, so a skipped
                // or failed send still moves it.
                _session.setLastEvent(System.currentTimeMillis());
                event.put("dcsuri", path);
                event.put("wt.ti", description);
                event.put("wt.sys", kind);
                if (data != null) {
                    event.putAll(data);
                }
                _eventSender.send(_config, event);
                return event;
            }

            @Override
            protected WTDebugHook.WTDebugEventType getTaskType() {
                return WTDebugHook.WTDebugEventType.PROCESS_EVENT;
            }

            @Override
            protected boolean canBeDisabled() {
                return true;
            }
        });
    }

    /**
     * POSTs events, form-encoded, to the collection URL while a DCSID or account id is set and
     * the send health is good.
     */
    static class EventSender {
        private final WTCoreSendHealthStatus _sendHealth;
        private final WTCoreHttpClient _httpClient = new WTCoreHttpClient();

        EventSender(WTCoreSendHealthStatus sendHealth) {
            _sendHealth = sendHealth;
        }

        WTCoreSendHealthStatus getSendHealth() {
            return _sendHealth;
        }

        /**
         * The config parameter supplies only the collection URL; the id check reads the enum
         * settings directly.
         */
        void send(WTConfig config, WTCoreKeyValuePairs event) throws Exception {
            // Both ids default to "", so events are dropped until one of them is set.
            if (WTCoreUtils.isEmpty((String) WTCoreConfigSetting.DCSID.getParsedValue())
                    && WTCoreUtils.isEmpty((String) WTCoreConfigSetting.ACCOUNT_GUID.getParsedValue())) {
                WTCoreLog.d("No DCSID or account id configured; event not sent");
                return;
            }
            if (!_sendHealth.isOk()) {
                WTCoreLog.i("Skipping send due to no network connection");
                return;
            }
            // The body is the query-string form, such as "dcsuri=%2Fhome&wt.sys=custom", sent
            // uncompressed with a 10-second connect and read timeout. The response text is
            // ignored, and a status of 400 or more throws out of send.
            _httpClient.getURLByPost(config.getCollectionUrl(), event.asQueryString().getBytes("UTF-8"),
                    "application/x-www-form-urlencoded", false, 10000);
        }
    }
}
