package com.elteren.places.near.by.me.model.places;

import java.io.Serializable;
import java.util.List;

/**
 * A photo of a place: the reference that the photo request takes, its size and the html
 * attributions to show with it.
 */
public class Photo implements Serializable {

    private String reference;
    private Integer height;
    private Integer width;
    private List<String> attributions;

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public List<String> getAttributions() {
        return attributions;
    }

    public void setAttributions(List<String> attributions) {
        this.attributions = attributions;
    }
}
