/*
 * Decides whether cached tests for a location can be reused or a fresh project must be fetched,
 * and reports the outcome through a completion callback. runTask checks cancellation and send
 * health, then main asks the store for cached tests; if none has expired, the first test's project
 * is returned with no request. Otherwise payload builds the request body from configuration,
 * stored cookies and device data, and it is posted as JSON to the domain's control URL. Each
 * response object with a body goes through handleOneObject, which stores it as a project, so one
 * run can call the callback several times.
 */
package com.calnenix.mobile.analytics;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Task for querying Optimize Server
 *
 */
class WTOptTaskPollServer extends WTTask<Void> {

    /**
     * Callback for polling server task to be completed
     */
    protected interface ICompletionCallback {
        /**
         * Gets either a project with a null error, an error string with a null project, or both
         * null.
         */
        void completeBlock(com.calnenix.mobile.analytics.WTOptTaskPollServer task,
                           WTOptProject project, String errorMsg);
    }

    /**
     * Set by cancelTask but checked only once at the start of runTask, so a cancel during main
     * does not stop it.
     */
    private boolean _isCancelled = false;
    private WTCoreSendHealthStatus _healthStatus = null;
    private WTCoreHttpClient _httpClient = null;
    /**
     * Used to look up cached tests, sent as the url field, and passed as the alias when the
     * project is stored.
     */
    protected String _projectLocation = null;
    /**
     * Extra data sent under "data"; payload creates it when null and merges device info into this
     * same object, so it grows across payload calls.
     */
    protected WTCoreKeyValuePairs _customData = null;
    protected ICompletionCallback _taskCompletionBlock = null;

    /**
     * Copies the send health and HTTP client references now, so the manager must already have its
     * collector and HTTP client set, and later replacements are not seen by this task.
     */
    protected WTOptTaskPollServer(WTOptimizeManager manager) {
        _healthStatus = manager.getCollector().getEventSender().getSendHealth();
        _httpClient = manager.getHttpClient();
    }

    /**
     * Overrides base class behavior
     */
    @Override
    protected void cancelTask() {
        super.cancelTask();
        _isCancelled = true;
    }

    /**
     * Springboard to private main method. Overrides base class behavior.
     * @return null
     * @throws Exception
     */
    @Override
    protected Void runTask() throws Exception {
        if (!_isCancelled) {
            // make sure we aren't suspended, and health of sender is ok
            if (_healthStatus.isOk()) {
                main();
            } else {
                WTCoreLog.i("Skipping send window due to no events, low battery, or no network connection");
                if (_taskCompletionBlock != null) {
                    // Error strings take a "code:message" form, with 666 marking a skipped send.
                    _taskCompletionBlock.completeBlock(this, null, "666:Skipping send window due to no events, low battery, or no network connection");
                }
            }
        }
        return null;
    }

    /**
     * Main execute task method.
     */
    private void main() {
        WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        WTOptStore store = manager.getStore();//获取WTOptStore对象
        WTConfig config = manager.getConfig();//获取_config对象

        List<WTOptTest> testList = store.cachedTestsForLocation(_projectLocation);
        // An empty list skips the expiry check and always leads to a network request.
        if (testList.size() > 0) {
            // This becomes true as soon as any one cached test has expired, and that forces a new
            // request.
            boolean anyExpired = false;
            for (WTOptTest test : testList) {
                if (test.isExpired()) {
                    anyExpired = true;
                    break;
                }
            }
            // For example, with three cached tests and none expired, the first test's project is
            // delivered and main returns without sending anything.
            if (anyExpired == false) {
                if (this._taskCompletionBlock != null) {
                    this._taskCompletionBlock.completeBlock(this, testList.get(0)._project, null);
                }
                return;
            }
        }

        // Both values are read as strings and parsed outside the try block, so a missing or
        // non-numeric value throws NumberFormatException out of main.
        long millis = Long.valueOf((String) config.getOptimizeValueForKey("wt_opt_request_timeout_millis"));
        long domainId = Long.valueOf((String) config.getOptimizeValueForKey("wt_opt_domain_id"));

        Map<String, Object> payload = payload();
        JSONObject jsonObject = WTCoreMapToJsonHelper.mapToJson(payload);
        WTCoreLog.d("payload put data :" + jsonObject.toString());

        URL url = baseURLWithDomainId(domainId);
        try {
            // The body is the payload JSON as UTF-8 bytes, and the configured timeout is narrowed
            // to int.
            String response = _httpClient.getURLByPost(
                    url,
                    (jsonObject.toString()).getBytes("UTF-8"),
                    "application/json",
                    false,
                    (int) millis);
            /**
             * Received response as a JSON Object or the projects.
             */
            if (response.startsWith("[") == false) {//当对象返回时
                // A response not starting with "[" is parsed as one object; if it has no body key
                // it is dropped with no callback for it.
                JSONObject holder = new JSONObject(response);
                if (holder.has("body")) {
                    WTOptProject project = handleOneObject(holder, domainId);
                    if (project != null && _taskCompletionBlock != null) {
                        _taskCompletionBlock.completeBlock(this, project, null);
                    }
                }
            }//当数组返回时
            else if (response.startsWith("[")) {
                // Each array element with a body is handled on its own, so the callback can
                // receive one project per element.
                JSONArray jsonObjectArray = new JSONArray(response);
                for (int i = 0, count = jsonObjectArray.length(); i < count; i++) {
                    JSONObject holder = jsonObjectArray.getJSONObject(i);
                    if (holder != null && holder.has("body")) {
                        WTOptProject project = handleOneObject(holder, domainId);
                        if (project != null && _taskCompletionBlock != null) {
                            _taskCompletionBlock.completeBlock(this, project, null);
                        }
                    }
                }
            } else {
                String errorMsg = "Error parsing response from the Optimize server. :" +
                        "Malformed JSON payload returned from the Optimize server.";
                _taskCompletionBlock.completeBlock(this, null, errorMsg);
            }

        } catch (Exception ex) {
            // Send and parse failures land here, including a JSONException from handleOneObject,
            // and are reported as an error string; projects already delivered for earlier array
            // elements stay delivered.
            WTCoreLog.e("getURLByPost exception:" + ex.getMessage());
            if (_taskCompletionBlock != null) {
                _taskCompletionBlock.completeBlock(this, null, "getURLByPost exception:" + ex.getMessage());
            }
        }
        if (_taskCompletionBlock != null) {
            // Reached after both success and caught errors, so in any run that sent a request the
            // callback's last call has both project and error null.
            _taskCompletionBlock.completeBlock(this, null, null);
        }
    }

    /**
     * Returns null after reporting a server error when body.message holds a positive errorCode;
     * otherwise stores the whole holder object, not only its body, as a project for this location
     * and domain.
     */
    private WTOptProject handleOneObject(JSONObject oneBodyObject, long domainId) throws JSONException {
        JSONObject body = oneBodyObject.getJSONObject("body");
        // getJSONObject throws JSONException when "body" is missing or not an object, and that
        // reaches the catch in main.
        if (body != null && body.has("message")) {
            JSONObject message = body.getJSONObject("message");
            if (message != null) {
                int errorCode = 0;
                String errorMsg = null;
                if (message.has("errorCode")) {
                    errorCode = message.getInt("errorCode");
                }
                if (message.has("errorMessage")) {
                    errorMsg = message.getString("errorMessage");
                }
                // A zero or missing errorCode counts as success even when an errorMessage is
                // present; code 3 with message "x" is reported as "3:x", and without a message as
                // "3:null".
                if (errorCode > 0) {
                    if (_taskCompletionBlock != null) {
                        errorMsg = errorCode + ":" + errorMsg;
                        _taskCompletionBlock.completeBlock(this, null, errorMsg);
                    }
                    return null;
                }
            }
        }

        /**
         * Otherwise,create a new project for the received JSON object
         */
        WTOptStore optStore = WTOptimizeManager.sharedManager().getStore();
        // The bytes use the platform default charset.
        return optStore.storeProjectWithData(oneBodyObject.toString().getBytes(), domainId, _projectLocation);
    }

    /**
     * Build base URL with Domain Id
     *
     * @param domainId
     * @return
     */
    private URL baseURLWithDomainId(long domainId) {
        WTConfig config = WTOptimizeManager.sharedManager().getConfig();
        String baseUrl = (String) config.getOptimizeValueForKey("wt_opt_url_base");
        // Appends "control/" and the domain id straight onto the base value, so the configured
        // base needs its own trailing slash.
        String domain = String.format("control/%d", domainId);
        baseUrl = baseUrl + domain;
        URL url = null;
        try {
            url = new URL(baseUrl);
        } catch (MalformedURLException ex) {
            // A malformed URL is logged and null is returned.
            WTCoreLog.e("baseURLWithDomainId id:" + domainId + ", exception:" + ex.getMessage());
        }
        return url;
    }

    /**
     * Return map for payload for transmission
     *
     * @return
     */
    protected Map<String, Object> payload() {
        WTOptimizeManager manager = WTOptimizeManager.sharedManager();
        WTConfig config = manager.getConfig();

        String keyToken = (String) config.getOptimizeValueForKey("wt_opt_key_token");
        // Boolean.valueOf is true only for "true", ignoring case; null or any other text gives
        // active mode.
        boolean stagingMode = Boolean.valueOf((String) config.getOptimizeValueForKey("wt_opt_staging_mode"));

        Map<String, Object> payload = new HashMap<String, Object>();
        payload.put("keyToken", keyToken);
        payload.put("s_mode", (stagingMode ? "staging" :
                "active"));
        payload.put("url", _projectLocation);//location
        // Each cookie name maps to a map holding its value and its type, "persisted" or "session".
        Map<String, Object> cookies = manager.getStore().activeCookieDictionary();
        payload.put("cookies", cookies);
        payload.put("_wt.encrypted", "true");
        Map<String, String> deviceData = WTOptProtectedImportClientInfo.getDeviceInfo();
        if (_customData == null) {
            _customData = new WTCoreKeyValuePairs();
        }
        // The null check on _customData always passes after the lines above, so only deviceData
        // can skip the merge.
        if (_customData != null && deviceData != null) {
            _customData.putAll(deviceData);
        }
        payload.put("data", _customData);

        return payload;
    }

    @Override
    protected boolean canBeDisabled() {
        return true;
    }
}
