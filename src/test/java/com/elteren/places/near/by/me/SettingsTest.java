/*
 * Drives the favourite place-type list through Settings' add, remove and membership calls and
 * reads it back through PlaceType.getFavouritePlaceTypeItems. Types are looked up by display name
 * and compared by id. The tests show that insertion order is kept, that a repeated add changes
 * nothing, that removing an absent type does nothing, and that Grocery and Supermarket share one
 * stored id.
 */
package com.elteren.places.near.by.me;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elteren.places.near.by.me.model.places.PlaceType;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The favourite place types as Settings keeps them and PlaceType reads them back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Linear search by display name over the list PlaceType returns for the false flag; an unknown
     * name fails the test with that name as its message.
     */
    private static PlaceTypeItem type(String name) {
        for (PlaceTypeItem item : PlaceType.getPlaceTypeItems(false)) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        throw new AssertionError(name);
    }

    /**
     * Ids are kept in the order PlaceType returns them, so the assertEquals checks below test
     * order as well as contents.
     */
    private List<String> favouriteIds() {
        List<String> ids = new ArrayList<>();
        for (PlaceTypeItem item : PlaceType.getFavouritePlaceTypeItems(context)) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void favouritesKeepTheirOrderWithoutDuplicatesAndCanBeRemoved() {
        Settings.addPlaceTypeToPlaceTypeList(context, type("Cafe"));
        Settings.addPlaceTypeToPlaceTypeList(context, type("Bus Stop"));
        // A second add of Cafe must not create a duplicate, so the list stays cafe, bus_station.
        Settings.addPlaceTypeToPlaceTypeList(context, type("Cafe"));
        assertEquals(asList("cafe", "bus_station"), favouriteIds());
        assertTrue(Settings.isInPlaceTypeList(context, type("Cafe")));
        assertFalse(Settings.isInPlaceTypeList(context, type("Bar")));

        Settings.removePlaceTypeFromPlaceTypeList(context, type("Cafe"));
        // Bar was never added, so removing it must leave bus_station alone.
        Settings.removePlaceTypeFromPlaceTypeList(context, type("Bar"));
        assertFalse(Settings.isInPlaceTypeList(context, type("Cafe")));
        assertEquals(asList("bus_station"), favouriteIds());
    }

    @Test
    public void groceryAndSupermarketAreOneFavourite() {
        // Grocery is stored as grocery_or_supermarket, so Supermarket already counts as present
        // and adding it leaves one entry.
        Settings.addPlaceTypeToPlaceTypeList(context, type("Grocery"));
        assertTrue(Settings.isInPlaceTypeList(context, type("Supermarket")));
        Settings.addPlaceTypeToPlaceTypeList(context, type("Supermarket"));
        assertEquals(asList("grocery_or_supermarket"), favouriteIds());

        // Removing through Supermarket clears the shared id, so Grocery is gone as well and the
        // list is empty.
        Settings.removePlaceTypeFromPlaceTypeList(context, type("Supermarket"));
        assertFalse(Settings.isInPlaceTypeList(context, type("Grocery")));
        assertTrue(favouriteIds().isEmpty());
    }
}
