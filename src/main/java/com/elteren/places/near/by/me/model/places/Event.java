/*
 * Serializable holder for one event, so it can travel inside a serialized PlaceItem.
 */
package com.elteren.places.near.by.me.model.places;

import java.io.Serializable;

/**
 * An event at a place. The start time is in seconds since the epoch.
 */
public class Event implements Serializable {

    private String eventId;
    /**
     * To get milliseconds, widen before scaling: 1,000,000,000 * 1000 overflows int, while
     * 1,000,000,000 * 1000L does not.
     */
    private int startTime;
    private String summary;
    private String url;

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
