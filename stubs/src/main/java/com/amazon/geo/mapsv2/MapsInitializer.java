// Stand-in for Amazon Maps API v2 MapsInitializer (not served by any registry here): nothing to initialise.
package com.amazon.geo.mapsv2;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
