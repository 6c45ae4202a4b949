package com.jalmeren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app store at a given page or at the page of one of the club's apps.
 */
public class AppStoreUtils {

    public enum AppType {
        MEMBER_APP("com.jalmeren.members");

        final String packageName;

        AppType(String packageName) {
            this.packageName = packageName;
        }
    }

    /**
     * Opens whatever handles ACTION_VIEW for the URL, which may be the store app or a browser.
     */
    public static void launchStoreFromUrl(Activity activity, Uri url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
    }

    public static void launchStoreForApp(Activity activity, AppType app) {
        // The package name becomes the store's details id, e.g. MEMBER_APP opens the page with
        // id=com.jalmeren.members.
        launchStoreFromUrl(activity, Uri.parse("https://play.google.com/store/apps/details?id=" + app.packageName));
    }
}
