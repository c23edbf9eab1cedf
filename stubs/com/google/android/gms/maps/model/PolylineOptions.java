package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' maps API: the points and stroke of a new polyline.
 */
public final class PolylineOptions {

    final List<LatLng> points = new ArrayList<LatLng>();
    float width = 10f;
    int color = 0xff000000;

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }
}
