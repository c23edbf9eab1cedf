/*
 * Checks the three orders of PlaceItemComparator, and checks that a PlaceItem carrying photos and
 * events survives both a Parcel round trip and a Java serialization round trip. Sort results are
 * compared as a string of one-letter names. Copies are compared field by field with a zero delta,
 * so every value must come back exactly.
 */
package com.elteren.places.near.by.me.model.places;

import static org.junit.Assert.*;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaceItemTest {

    /**
     * Sets only the three fields that the comparator and the copy checks read.
     */
    private static PlaceItem item(String name, float distance, double rating) {
        PlaceItem p = new PlaceItem();
        p.setName(name);
        p.setDistanceAway(distance);
        p.setRating(rating);
        return p;
    }

    /**
     * Sorts a copy of the arguments and concatenates their names, so "dbca" means d came first.
     */
    private static String sorted(PlaceItemComparator.Order order, PlaceItem... places) {
        List<PlaceItem> list = new ArrayList<PlaceItem>(Arrays.asList(places));
        Collections.sort(list, new PlaceItemComparator(order));
        String names = "";
        for (PlaceItem p : list) {
            names += p.getName();
        }
        return names;
    }

    @Test
    public void sortOrders() {
        // For Distance, the values 300, 100, 200 and 50 sort to d(50), b(100), c(200), a(300),
        // which gives "dbca". The NaN rating on c and the two signed zeros on d and e test the
        // Rating order below.
        PlaceItem a = item("a", 300, 3.5), b = item("b", 100, 4.2), c = item("c", 200, Double.NaN);
        PlaceItem d = item("d", 50, -0.0), e = item("e", 60, 0.0);
        assertEquals("dbca", sorted(PlaceItemComparator.Order.Distance, a, b, c, d));
        // The input comes in reverse, so the comparator must really reorder it to reach "abcd".
        assertEquals("abcd", sorted(PlaceItemComparator.Order.Name, d, c, b, a));
        // Highest first, NaN ahead of every number, 0.0 ahead of -0.0.
        assertEquals("cbaed", sorted(PlaceItemComparator.Order.Rating, d, a, e, b, c));
    }

    @Test
    public void survivesParcelAndSerializableWithPhotosAndEvents() throws Exception {
        // 103.8f is a float literal, so the zero-delta check compares it with the float value read
        // back.
        PlaceItem p = item("Cafe", 103.8f, 4.5);
        p.setLat(52.374);
        Photo photo = new Photo();
        photo.setReference("R1");
        photo.setAttributions(Arrays.asList("Ann"));
        p.setPhotos(Arrays.asList(photo));
        Event event = new Event();
        event.setSummary("Jazz night");
        event.setStartTime(1500000000);
        p.setEvents(Arrays.asList(event));

        // Parcel path: write, rewind and rebuild through CREATOR.
        PlaceItem fromParcel = PlaceItem.CREATOR.createFromParcel(parcelOf(p));

        // Serialization path: the object is written into an in-memory byte array and read back,
        // with the nested photo and event lists included.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(p);
        PlaceItem fromStream = (PlaceItem) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        // Each copy must carry every field set above, including the first photo's attributions and
        // the first event's start time.
        for (PlaceItem copy : Arrays.asList(fromParcel, fromStream)) {
            assertEquals("Cafe", copy.getName());
            assertEquals(103.8f, copy.getDistanceAway(), 0);
            assertEquals(4.5, copy.getRating(), 0);
            assertEquals(52.374, copy.getLat(), 0);
            assertEquals("R1", copy.getPhotos().get(0).getReference());
            assertEquals(Arrays.asList("Ann"), copy.getPhotos().get(0).getAttributions());
            assertEquals("Jazz night", copy.getEvents().get(0).getSummary());
            assertEquals(1500000000, copy.getEvents().get(0).getStartTime());
        }
        // A distance not yet set stays unset.
        assertNull(PlaceItem.CREATOR.createFromParcel(parcelOf(new PlaceItem())).getDistanceAway());
    }

    /**
     * setDataPosition(0) rewinds after the write; without it createFromParcel would start reading
     * at the end of the data.
     */
    private static Parcel parcelOf(PlaceItem p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }
}
