package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for the maps library's camera move (a map renderer can't be had here): a target, and a zoom
 * or bounds to show.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    CameraPosition applyTo(CameraPosition current, float maxZoom) {
        // Bounds only move the centre and keep the current zoom; the real map also zooms to fit
        // them.
        LatLng newTarget = bounds != null ? bounds.getCenter() : target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : Math.min(zoom, maxZoom);
        return new CameraPosition(newTarget, newZoom);
    }
}
