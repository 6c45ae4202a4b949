// Stand-in for Amazon Maps API v2 OnMapReadyCallback (not served by any registry here).
package com.amazon.geo.mapsv2;

public interface OnMapReadyCallback {
    void onMapReady(AmazonMap amazonMap);
}
