// Stand-in for Google Play services CommonStatusCodes (not served by any registry here).
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int INVALID_ACCOUNT = 5;
    public static final int CANCELED = 16;
}
