// Stand-in for Google Play services GoogleApiAvailability (not served by any registry here): Play services are available unless a test says otherwise.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int result = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return result;
    }

    // For tests.
    public static void setResultForTests(int value) {
        result = value;
    }
}
