// Stand-in for Amazon Maps API v2 AmazonMapOptions (not served by any registry here): the initial camera.
package com.amazon.geo.mapsv2;

import com.amazon.geo.mapsv2.model.CameraPosition;

public final class AmazonMapOptions {
    private CameraPosition camera;

    public AmazonMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /**
     * The flag is ignored here; the real options keep it.
     */
    public AmazonMapOptions mapToolbarEnabled(boolean enabled) {
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }
}
