/*
 * Holds a parsed place details reply for Gson. Each field is marked @Expose, the JSON key "result"
 * fills placeItemDetail with a PlaceItem, and "status" is read under its own field name.
 */
package com.elteren.places.near.by.me.api.model.places.detail;

import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailResponse implements Serializable {

    /**
     * Starts as an empty list, so the getter returns a list rather than null when the reply has no
     * html_attributions key.
     */
    @Expose
    @SerializedName("html_attributions")
    private List<Object> htmlAttributions = new ArrayList<>();

    @Expose
    @SerializedName("result")
    private PlaceItem placeItemDetail;

    @Expose
    private String status;


    public List<Object> getHtmlAttributions() {
        return htmlAttributions;
    }

    public void setHtmlAttributions(List<Object> htmlAttributions) {
        this.htmlAttributions = htmlAttributions;
    }

    public PlaceItem getPlaceItemDetail() {
        return placeItemDetail;
    }

    public void setPlaceItemDetail(PlaceItem placeItemDetail) {
        this.placeItemDetail = placeItemDetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
