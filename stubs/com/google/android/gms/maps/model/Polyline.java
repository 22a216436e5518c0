package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps library's line (the served maps library needs androidx): keeps its points and
 * colour; remove() takes it off its map.
 */
public final class Polyline {
    private final List<Polyline> owner;
    private List<LatLng> points;
    private final int color;

    /**
     * The colour is fixed; the real line also has setColor and setWidth.
     */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.owner = owner;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void remove() {
        owner.remove(this);
    }
}
