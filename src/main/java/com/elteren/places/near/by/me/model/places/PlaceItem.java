/*
 * Carries one place's fields, which setters fill as the search and details replies arrive. Java
 * serialization covers all fields by default, while the Parcelable side is written by hand.
 * writeToParcel and the Parcel constructor walk the same fields in the same order, and nullable
 * boxed values go through writeValue and readValue. Each list crosses the parcel as one serialized
 * ArrayList, so Photo, Address, Event and Review must stay Serializable.
 */
package com.elteren.places.near.by.me.model.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A place as the nearby search gives it, filled further by the place details. It travels whole,
 * photos, events, reviews and addresses included, as an intent extra or saved state (Serializable)
 * and in the map's saved place list (Parcelable).
 */
public class PlaceItem implements Serializable, Parcelable {

    private String id;
    private String placeId;
    private String name;
    private String icon;
    private String reference;
    private String vicinity;
    /**
     * Boxed, so a place without a rating stays null rather than 0.0.
     */
    private Double rating;
    private double lat;
    private double lng;
    /**
     * Metres from the location searched from; null until set.
     */
    private Float distanceAway;
    /**
     * Primitive, so an unknown opening state holds false.
     */
    private boolean openNow;
    private List<String> types;
    private List<Photo> photos;
    private String photoIcon;
    private String address;
    private String phoneNumber;
    private String internationalPhoneNumber;
    private String url;
    private String website;
    private List<Address> addresses;
    private List<Event> events;
    private List<Review> reviews;

    /**
     * Leaves every field null, 0.0 or false for the setters to fill.
     */
    public PlaceItem() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    @SuppressWarnings("unchecked")
    protected PlaceItem(Parcel in) {
        // The class's own loader is what readValue gets for the two boxed fields below.
        ClassLoader loader = PlaceItem.class.getClassLoader();
        id = in.readString();
        placeId = in.readString();
        name = in.readString();
        icon = in.readString();
        reference = in.readString();
        vicinity = in.readString();
        // readValue pairs with the type tag writeValue writes, so a null rating comes back as
        // null, not 0.0.
        rating = (Double) in.readValue(loader);
        lat = in.readDouble();
        lng = in.readDouble();
        // The same pairing keeps an unset distance null.
        distanceAway = (Float) in.readValue(loader);
        // One byte: 1 for true and 0 for false, as writeToParcel writes it.
        openNow = in.readByte() != 0;
        // readSerializable returns the deserialized ArrayList or null. The cast is unchecked,
        // which is why the constructor carries the annotation above.
        types = (List<String>) in.readSerializable();
        photos = (List<Photo>) in.readSerializable();
        photoIcon = in.readString();
        address = in.readString();
        phoneNumber = in.readString();
        internationalPhoneNumber = in.readString();
        url = in.readString();
        website = in.readString();
        addresses = (List<Address>) in.readSerializable();
        events = (List<Event>) in.readSerializable();
        reviews = (List<Review>) in.readSerializable();
    }

    /**
     * Android's unparceling looks up this public static field by name; without it, a parcelled
     * PlaceItem cannot be read back.
     */
    public static final Creator<PlaceItem> CREATOR = new Creator<PlaceItem>() {
        @Override
        public PlaceItem createFromParcel(Parcel in) {
            return new PlaceItem(in);
        }

        @Override
        public PlaceItem[] newArray(int size) {
            return new PlaceItem[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order below is the read order of the Parcel constructor. A field that is
        // added, removed or moved must change in both places at the same spot, or every later
        // field is read as the wrong type.
        dest.writeString(id);
        dest.writeString(placeId);
        dest.writeString(name);
        dest.writeString(icon);
        dest.writeString(reference);
        dest.writeString(vicinity);
        dest.writeValue(rating);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // writeValue accepts null, unlike writeFloat.
        dest.writeValue(distanceAway);
        dest.writeByte((byte) (openNow ? 1 : 0));
        // Copied into an ArrayList because writeSerializable needs a Serializable, and a List
        // field need not be one; null stays null.
        dest.writeSerializable(asArrayList(types));
        dest.writeSerializable(asArrayList(photos));
        dest.writeString(photoIcon);
        dest.writeString(address);
        dest.writeString(phoneNumber);
        dest.writeString(internationalPhoneNumber);
        dest.writeString(url);
        dest.writeString(website);
        dest.writeSerializable(asArrayList(addresses));
        dest.writeSerializable(asArrayList(events));
        dest.writeSerializable(asArrayList(reviews));
    }

    /**
     * A serializable copy of the list, or null for null.
     */
    private static <T> ArrayList<T> asArrayList(List<T> list) {
        // Shallow copy: the elements are the same objects, and only the list is new.
        return list == null ? null : new ArrayList<T>(list);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public Double getRating() {
        return rating;
    }

    /**
     * Accepts null to mark that there is no rating.
     */
    public void setRating(Double rating) {
        this.rating = rating;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Float getDistanceAway() {
        return distanceAway;
    }

    /**
     * Takes a primitive, so once the distance is set it can be changed but never cleared back to
     * null through this setter.
     */
    public void setDistanceAway(float distanceAway) {
        this.distanceAway = distanceAway;
    }

    public void setOpenNow(boolean openNow) {
        this.openNow = openNow;
    }

    public void setTypes(List<String> types) {
        this.types = types;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public void setPhotoIcon(String photoIcon) {
        this.photoIcon = photoIcon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setInternationalPhoneNumber(String internationalPhoneNumber) {
        this.internationalPhoneNumber = internationalPhoneNumber;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }
}
