// Stand-in for the Google Maps SDK: a marker's icon, kept as what it was made from.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }
}
