package com.elteren.places.near.by.me.model.places;

import java.io.Serializable;
import java.util.List;

/**
 * One address component of a place, such as its street or city, with the types naming it.
 */
public class Address implements Serializable {

    private String longName;
    private String shortName;
    private List<String> types;

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }
}
