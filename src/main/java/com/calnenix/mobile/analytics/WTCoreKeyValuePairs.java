/*
 * Keeps event parameters in insertion order so that the query string written out follows the order
 * they were put. Putting an existing key replaces its value but keeps its first position.
 */
package com.calnenix.mobile.analytics;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered event parameters that read and write URL query strings.
 */
class WTCoreKeyValuePairs extends LinkedHashMap<String, String> {

    /**
     * Adds the pairs of a query string such as "a=b&c=d"; a leading "?" or a URL before it is
     * skipped.
     */
    void addQueryString(String queryString) {
        String query = queryString.substring(queryString.indexOf('?') + 1);
        for (String pair : query.split("&")) {
            // Empty pieces, as from "a=1&&b=2" or a trailing '&', are skipped.
            if (pair.length() == 0) {
                continue;
            }
            // A pair without '=' such as "flag" becomes key "flag" with value "".
            int eq = pair.indexOf('=');
            try {
                put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                WTCoreLog.e("Error parsing query pair " + pair, e);
            }
        }
    }

    String asQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                // URLEncoder writes a space as "+", which URLDecoder reads back as a space, so
                // addQueryString can parse this output. A null value is written as an empty
                // string.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // The Java platform always supports UTF-8, so this is not expected to run.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }
}
