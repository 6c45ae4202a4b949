// Stand-in for Google Play services maps CameraUpdate (not served by any registry here): a camera move applied by GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;

    CameraUpdate(CameraPosition position, LatLng target) {
        this.position = position;
        this.target = target;
    }

    /** Bounds keep the current zoom: the stand-in has no viewport to fit them to. */
    CameraPosition apply(CameraPosition current) {
        return position != null ? position : new CameraPosition(target, current.zoom);
    }
}
