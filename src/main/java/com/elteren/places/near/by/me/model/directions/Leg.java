/*
 * Holds one leg of a directions route as plain fields set one by one. Only the distance text, the
 * duration text and the steps are read back through getters.
 */
package com.elteren.places.near.by.me.model.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * One leg of a route, from one stop to the next. Distance is in metres and duration in seconds,
 * each with the text the reply gives for it. Steps start empty.
 */
public class Leg {

    private int distance;
    private String distanceText;
    /**
     * Duration and distance are ints, so they hold whole seconds and whole metres only.
     */
    private int duration;
    private String durationText;
    private String startAddress;
    private String endAddress;
    /**
     * Start and end positions are split into separate latitude and longitude doubles, which stay
     * 0.0 until set.
     */
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    /**
     * Starts as an empty list, so getSteps is non-null before any setSteps call. setSteps stores
     * the given list itself, so the caller and this leg share it.
     */
    private List<Step> steps = new ArrayList<Step>();

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getDurationText() {
        return durationText;
    }

    public void setDurationText(String durationText) {
        this.durationText = durationText;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setStartLat(double startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(double startLng) {
        this.startLng = startLng;
    }

    public void setEndLat(double endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(double endLng) {
        this.endLng = endLng;
    }

    public List<Step> getSteps() {
        return steps;
    }

    public void setSteps(List<Step> steps) {
        this.steps = steps;
    }
}
