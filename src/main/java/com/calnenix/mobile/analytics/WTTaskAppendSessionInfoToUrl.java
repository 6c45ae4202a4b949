/*
 * Builds a URL with session data appended. runTask reads the visitor id, last-event time and
 * session start from the data collector's session and adds them as wt.vtid, wt.vt_f_tlh and
 * wt.vtvs through appendQueryString. The result is the task value and is reported as an
 * APPEND_SESSION_INFO debug event.
 */
package com.calnenix.mobile.analytics;

class WTTaskAppendSessionInfoToUrl extends WTTask<String> {
    private final WTDataCollector _wtdc;
    private String _urlString;

    protected WTTaskAppendSessionInfoToUrl(WTDataCollector wtdc, String urlString) {
        _wtdc = wtdc;
        _urlString = urlString;
    }

    @Override
    protected String runTask() throws Exception {
        WTCoreSession session = _wtdc.getSession();

        WTCoreKeyValuePairs appendData = new WTCoreKeyValuePairs();
        appendData.put("wt.vtid", session.getVisitorId());
        appendData.put("wt.vt_f_tlh", String.valueOf(session.getLastEvent()));
        appendData.put("wt.vtvs", String.valueOf(session.getSessionStart()));

        return appendQueryString(_urlString, appendData);
    }

    @Override
    protected WTDebugHook.WTDebugEventType getTaskType() {
        return WTDebugHook.WTDebugEventType.APPEND_SESSION_INFO;
    }

    protected static String appendQueryString(String baseUrl, WTCoreKeyValuePairs queryString) {
        String urlString = baseUrl.trim();

        String[] urlTokens = urlString.split("\\?", 2);
        if (1 == urlTokens.length) {
            urlString += "?";
        } else if (2 == urlTokens.length) {
            if ((urlTokens[1].length() > 0) && (!urlTokens[1].endsWith("&"))) {
                urlString += "&";
            }
        }

        urlString += queryString.asQueryString();
        return urlString;
    }
}
