/*
 * Recursively copies a JSON object into a HashMap.
 */
package com.calnenix.mobile.analytics;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class WTCoreJsonToMapHelper {
    /**
     * Copies the object's members into a map; nested objects become nested maps.
     */
    static HashMap<String, Object> jsonToStringObjMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // JSON arrays stay JSONArray, and JSON null stays JSONObject.NULL; only nested objects
            // are converted.
            map.put(key, value instanceof JSONObject ? jsonToStringObjMap((JSONObject) value) : value);
        }
        return map;
    }
}
