package com.calnenix.mobile.analytics;

/**
 * Null counts as empty here.
 */
class WTCoreUtils {
    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
