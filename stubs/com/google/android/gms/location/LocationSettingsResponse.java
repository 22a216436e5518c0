package com.google.android.gms.location;

/**
 * Stand-in for the location settings answer (the served one needs the vendor's services on the
 * device): given when the settings allow the requested updates.
 */
public class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
