package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' location request. LocationClient always asks the GPS
 * provider, the most accurate one, and Android's LocationManager has no fastest interval, so only
 * the interval is used.
 */
public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval = 3600000;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    /** Milliseconds between updates. */
    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
