package com.google.android.gms.maps;

/**
 * Stand-in for the maps library's map controls (a map renderer can't be had here): keeps the settings.
 */
public final class UiSettings {
    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
