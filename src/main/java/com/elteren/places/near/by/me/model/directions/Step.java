/*
 * Holds one step of a leg as plain fields filled by setters. Travel mode, duration text and
 * instructions are the only values read back.
 */
package com.elteren.places.near.by.me.model.directions;

/**
 * One step of a leg: how to travel it, the html instructions, its own polyline, and its distance
 * (metres) and duration (seconds) with their texts.
 */
public class Step {

    /**
     * Stored exactly as given; nothing here checks it against a fixed set of modes.
     */
    private String travelMode;
    /**
     * Coordinates stay 0.0 until their setters run.
     */
    private double startLat;
    private double startLng;
    private double endLat;
    private double endLng;
    private String polylinePoint;
    /**
     * Primitive ints, so a value that is never set holds 0 rather than null.
     */
    private int duration;
    private String durationText;
    /**
     * Html exactly as given; any view that shows it must render or strip the tags itself.
     */
    private String instructions;
    private int distance;
    private String distanceText;

    public String getTravelMode() {
        return travelMode;
    }

    public void setTravelMode(String travelMode) {
        this.travelMode = travelMode;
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

    public void setPolylinePoint(String polylinePoint) {
        this.polylinePoint = polylinePoint;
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

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }
}
