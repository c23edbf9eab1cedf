/*
 * Orders PlaceItems by one of three keys, set at construction or later through setSortingBy. Names
 * and distances sort ascending. Ratings sort descending through compareRating, which also puts NaN
 * ratings first and 0.0 before -0.0.
 */
package com.elteren.places.near.by.me.api.model.places.search;

import com.elteren.places.near.by.me.model.places.PlaceItem;
import java.util.Comparator;

public class PlaceItemComparator implements Comparator<PlaceItem> {

    public static enum Order {Name, Distance, Rating};

    /**
     * The constructor always overwrites this Distance default. If a null order is passed in, the
     * switch in compare throws NullPointerException instead of reaching the default branch.
     */
    private Order sortingBy = Order.Distance;

    public PlaceItemComparator(Order sortingBy) {
        this.setSortingBy(sortingBy);
    }

    public int compare(PlaceItem place1, PlaceItem place2) {
        switch (this.sortingBy) {
            case Name:
                return place1.getName().compareTo(place2.getName());
            case Distance:
                return place1.getDistanceAway().compareTo(place2.getDistanceAway());
            case Rating:
                return PlaceItemComparator.compareRating(place1.getRating(), place2.getRating());
            default:
                throw new RuntimeException("Practically unreachable code, can't be thrown");
        }
    }

    public void setSortingBy(Order sortBy) {
        this.sortingBy = sortBy;
    }

    /**
     * Returns 1 when value1 is smaller, so higher ratings sort first; for example, 4.5 against 3.0
     * gives -1.
     */
    public static int compareRating(double value1, double value2) {
        if (value1 < value2)
            return 1;

        if (value2 < value1)
            return -1;

        if (value1 == value2 && 0.0 != value1)
            return 0;

        long l1, l2, st;

        if (Double.isNaN(value1)) {
            return Double.isNaN(value2) ? 0 : -1;
        } else if (Double.isNaN(value2)) {
            return 1;
        }

        l2 = Double.doubleToRawLongBits(value2);
        l1 = Double.doubleToRawLongBits(value1);
        st = (l1 >> 63) - (l2 >> 63);

        return (int)-st;
    }
}
