package com.calnenix.mobile.analytics;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WTCoreMapToJsonHelper {
    /**
     * Builds a JSON object from the map; nested maps become nested objects. A member that cannot be
     * written is logged and left out.
     */
    static JSONObject mapToJson(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            try {
                // Nested maps are cast unchecked and assumed to have String keys. A put that
                // fails, such as for a NaN number, drops only that member.
                json.put(entry.getKey(), value instanceof Map ? mapToJson((Map<String, Object>) value) : value);
            } catch (JSONException e) {
                WTCoreLog.e("mapToJson: cannot write " + entry.getKey(), e);
            }
        }
        return json;
    }
}
