// Stand-in for Google Play services maps GoogleMapOptions (not served by any registry here): the initial camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMapOptions {
    private CameraPosition camera;

    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /**
     * Ignored, unlike the real options.
     */
    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
