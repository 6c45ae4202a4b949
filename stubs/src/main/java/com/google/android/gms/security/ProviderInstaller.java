// Stand-in for Google Play services ProviderInstaller (not served by any registry here): the platform's security provider is kept; fails only without Play services.
package com.google.android.gms.security;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public final class ProviderInstaller {
    private ProviderInstaller() {
    }

    public static void installIfNeeded(Context context)
            throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The real call throws Repairable for fixable results.
        if (result != ConnectionResult.SUCCESS) throw new GooglePlayServicesNotAvailableException(result);
    }
}
