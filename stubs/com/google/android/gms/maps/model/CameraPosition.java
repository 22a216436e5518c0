package com.google.android.gms.maps.model;

/**
 * Stand-in for the maps library's camera position (the served maps library needs androidx): where the
 * camera points and its zoom.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * There is no tilt or bearing, unlike the real camera position.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
