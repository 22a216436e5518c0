package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's map (a map renderer can't be had here): it draws nothing and keeps the
 * markers, polylines, camera and listeners it is given.
 */
public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0f);
    private float maxZoom = 21.0f;
    private OnMapClickListener mapClickListener;
    private OnMarkerDragListener markerDragListener;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    GoogleMap() {
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public final void moveCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition, maxZoom);
    }

    /**
     * The camera jumps at once, as moveCamera does; the real map animates the move.
     */
    public final void animateCamera(CameraUpdate update) {
        cameraPosition = update.applyTo(cameraPosition, maxZoom);
    }

    public final CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public final void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The listener is only stored and never called, since nothing can be tapped or dragged here;
     * the real map calls it on user input.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    /** The markers on the map, in the order they were added. */
    public final List<Marker> getMarkers() {
        return markers;
    }

    /** The polylines on the map, in the order they were added. */
    public final List<Polyline> getPolylines() {
        return polylines;
    }
}
