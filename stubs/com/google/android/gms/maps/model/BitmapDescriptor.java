package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' maps API: the image a marker would be drawn with.
 */
public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
