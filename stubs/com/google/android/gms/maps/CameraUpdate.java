package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Play services' maps API: a camera move of the in-memory map, to a point and
 * zoom or to the view of a box.
 */
public final class CameraUpdate {

    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after the move on a map shown in view: a box is centred and given the largest
     * zoom (2..21) at which it fits inside the padding, with a 256 dp world at zoom 0.
     */
    CameraPosition positionIn(View view) {
        if (bounds == null) {
            return position;
        }
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        float density = view.getResources().getDisplayMetrics().density;
        double width = Math.max(1, view.getWidth() - 2 * padding) / density;
        double height = Math.max(1, view.getHeight() - 2 * padding) / density;
        double zoomX = Math.log(width * 360 / 256 / (ne.longitude - sw.longitude));
        double zoomY = Math.log(height * 2 * Math.PI / 256 / (mercator(ne.latitude) - mercator(sw.latitude)));
        float zoom = (float) Math.max(2, Math.min(21, Math.min(zoomX, zoomY) / Math.log(2)));
        return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), zoom);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
