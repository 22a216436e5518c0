package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for the fused location entry point (the served one needs the vendor's services on the
 * device): clients over the platform's LocationManager.
 */
public class LocationServices {
    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
