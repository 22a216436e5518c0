package com.google.android.gms.location;

/**
 * Stand-in for the fused location request (the served one needs the vendor's services on the
 * device): the update intervals in milliseconds and the priority.
 */
public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval = 600000L;
    private int priority = 102;

    public LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    /**
     * Only the interval can be read back; the real request also returns its fastest interval and
     * priority.
     */
    public long getInterval() {
        return interval;
    }
}
