// Stand-in for the Google Maps SDK: makes marker icons.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Descriptors keep only a text naming their source, not an image.
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_GREEN = 120.0F;
    public static final float HUE_ROSE = 330.0F;

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor("bitmap " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor("resource " + Integer.toHexString(resourceId));
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor("default marker hue " + hue);
    }
}
