/*
 * Serializable holder for one review, carried inside a PlaceItem's review list.
 */
package com.elteren.places.near.by.me.model.places;

import java.io.Serializable;

/**
 * A review of a place. The time is in seconds since the epoch.
 */
public class Review implements Serializable {

    private String authorName;
    private String authorUrl;
    private String language;
    /**
     * Boxed Integer, so a rating or time that was never set stays null instead of 0.
     */
    private Integer rating;
    private String text;
    /**
     * Multiply by 1000L, not 1000, to get milliseconds without int overflow.
     */
    private Integer time;

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorUrl(String authorUrl) {
        this.authorUrl = authorUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRating(Integer rating) {
        this.rating = rating;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(Integer time) {
        this.time = time;
    }
}
