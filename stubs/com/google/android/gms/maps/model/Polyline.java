package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for Google Play services' maps API: a polyline kept by the in-memory map.
 */
public final class Polyline {

    private final Collection<Polyline> map;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private float zIndex;

    /** Called by GoogleMap.addPolyline, which keeps the polyline in map. */
    public Polyline(Collection<Polyline> map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<LatLng>(options.points);
        width = options.width;
        color = options.color;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        map.remove(this);
    }
}
