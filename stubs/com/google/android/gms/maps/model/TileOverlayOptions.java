package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Play services' maps API: the provider of a new tile overlay.
 */
public final class TileOverlayOptions {

    TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }
}
