package com.elteren.places.near.by.me.model.places;

/**
 * One selectable place type: the label shown, the type string sent to the Places web service and
 * the icon drawn beside it.
 */
public class PlaceTypeItem {

    private String name;
    private String id;
    private int imageResId;

    public PlaceTypeItem(String name, String id, int imageResId) {
        this.name = name;
        this.id = id;
        this.imageResId = imageResId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public int getImageResId() {
        return imageResId;
    }
}
