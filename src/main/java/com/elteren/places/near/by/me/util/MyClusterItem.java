package com.elteren.places.near.by.me.util;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * A place's position on the map, as the cluster manager groups it.
 */
public class MyClusterItem implements ClusterItem {

    private final LatLng position;

    public MyClusterItem(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return position;
    }
}
