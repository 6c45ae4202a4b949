package com.calnenix.mobile.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Named key/value store kept in the private preferences file of the same name.
 */
class WTCoreKvpStore {
    private final SharedPreferences _prefs;

    WTCoreKvpStore(String name, Context context) {
        _prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    String get(String key) {
        // Null when the key was never set.
        return _prefs.getString(key, null);
    }

    void set(String key, String value) {
        // apply() writes to disk in the background; get() in this process sees the value at once.
        _prefs.edit().putString(key, value).apply();
    }

    boolean contains(String key) {
        return _prefs.contains(key);
    }
}
