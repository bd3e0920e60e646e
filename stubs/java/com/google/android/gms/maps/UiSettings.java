// Stand-in for the Google Maps SDK: the map's controls.
package com.google.android.gms.maps;

public final class UiSettings {
    /** The stand-in draws no controls, so there is nothing to switch. */
    public void setZoomControlsEnabled(boolean enabled) {
    }
}
