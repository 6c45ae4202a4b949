package com.jalmeren.features.groups;

import android.app.Activity;

import com.jalmeren.base.JalmeRenActivity;

/**
 * Opens the find-a-group page from anywhere in the app (the call-to-action cards).
 */
public class GlobalGroupSearchUtils {

    /**
     * Throws ClassCastException unless the activity is a JalmeRenActivity.
     */
    public static void launchGlobalSearch(Activity activity) {
        ((JalmeRenActivity) activity).handleUrl("http://www.groupclub.example/joining-a-group/");
    }
}
