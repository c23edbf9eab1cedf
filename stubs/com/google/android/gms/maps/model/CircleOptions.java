package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps API: the centre, radius (metres) and stroke of a new
 * circle.
 */
public final class CircleOptions {

    LatLng center;
    double radius;
    int strokeColor = 0xff000000;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
