package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' maps API: a marker kept by the in-memory map, which draws
 * nothing and so shows no info window.
 */
public final class Marker {

    private final Collection<Marker> map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final float alpha;
    private BitmapDescriptor icon;

    /** Called by GoogleMap.addMarker, which keeps the marker in map. */
    public Marker(Collection<Marker> map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        alpha = options.alpha;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void hideInfoWindow() {
    }

    public void remove() {
        map.remove(this);
    }
}
