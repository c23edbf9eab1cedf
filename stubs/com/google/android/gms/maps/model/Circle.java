package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' maps API: a circle kept by the in-memory map.
 */
public final class Circle {

    private final Collection<Circle> map;
    private final LatLng center;
    private final int strokeColor;
    private final float strokeWidth;
    private double radius;

    /** Called by GoogleMap.addCircle, which keeps the circle in map. */
    public Circle(Collection<Circle> map, CircleOptions options) {
        this.map = map;
        center = options.center;
        radius = options.radius;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        map.remove(this);
    }
}
