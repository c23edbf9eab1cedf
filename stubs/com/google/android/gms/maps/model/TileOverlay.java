package com.google.android.gms.maps.model;

import java.util.Collection;

/**
 * Stand-in for Google Play services' maps API: a tile overlay kept by the in-memory map. The map
 * draws nothing, so it asks the provider for no tiles and caches none.
 */
public final class TileOverlay {

    private final Collection<TileOverlay> map;
    private final TileProvider tileProvider;

    /** Called by GoogleMap.addTileOverlay, which keeps the overlay in map. */
    public TileOverlay(Collection<TileOverlay> map, TileOverlayOptions options) {
        this.map = map;
        tileProvider = options.tileProvider;
    }

    public void clearTileCache() {
    }

    public void remove() {
        map.remove(this);
    }
}
