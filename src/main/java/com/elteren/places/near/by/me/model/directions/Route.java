package com.elteren.places.near.by.me.model.directions;

import java.util.ArrayList;
import java.util.List;

/**
 * One route of a directions reply: its legs, the summary naming the main roads and the encoded
 * polyline drawn on the map. Legs start empty and the polyline as "", so a route that lacks them
 * still shows and draws (nothing).
 */
public class Route {

    private double boundsNELat;
    private double boundsNELng;
    private double boundsSWLat;
    private double boundsSWLng;
    private String copyright;
    private String overviewPolyline = "";
    private String summary;
    private List<String> warnings;
    private List<Integer> waypointOrder;
    private List<Leg> legs = new ArrayList<Leg>();

    public void setBoundsNELat(double boundsNELat) {
        this.boundsNELat = boundsNELat;
    }

    public void setBoundsNELng(double boundsNELng) {
        this.boundsNELng = boundsNELng;
    }

    public void setBoundsSWLat(double boundsSWLat) {
        this.boundsSWLat = boundsSWLat;
    }

    public void setBoundsSWLng(double boundsSWLng) {
        this.boundsSWLng = boundsSWLng;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getOverviewPolyline() {
        return overviewPolyline;
    }

    public void setOverviewPolyline(String overviewPolyline) {
        this.overviewPolyline = overviewPolyline;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setWarnings(List<String> warnings) {
        this.warnings = warnings;
    }

    public void setWaypointOrder(List<Integer> waypointOrder) {
        this.waypointOrder = waypointOrder;
    }

    public List<Leg> getLegs() {
        return legs;
    }

    public void setLegs(List<Leg> legs) {
        this.legs = legs;
    }
}
