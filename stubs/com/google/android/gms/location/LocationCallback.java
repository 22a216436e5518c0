package com.google.android.gms.location;

/**
 * Stand-in for the fused location callback (the served one needs the vendor's services on the
 * device): receives each batch of fixes.
 */
public class LocationCallback {
    /**
     * This is the only callback here; the real class also has onLocationAvailability.
     */
    public void onLocationResult(LocationResult result) {
    }
}
