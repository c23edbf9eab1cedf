package com.google.android.gms.analytics;

import java.util.Map;

/**
 * Stand-in for Google Play services' analytics tracker: keeps its screen name and sends no hits.
 */
public final class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
    }
}
