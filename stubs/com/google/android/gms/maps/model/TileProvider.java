package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps API: gives the tiles of an overlay, as maps-utils'
 * HeatmapTileProvider does.
 */
public interface TileProvider {

    /** Returned for a tile that has nothing to show. */
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
