/*
 * Builds Places web service request URIs and turns their JSON replies into PlaceItem objects.
 * getNearBySearchUri sets the shared key, location, radius and sensor parameters and returns the
 * unbuilt builder, which the keyword and place-type variants extend with one more parameter before
 * building. parseNearBySearchResponse maps each entry of a nearby search reply to a new PlaceItem
 * and measures its distance from the given Location. parsePlaceDetailsResponse fills one PlaceItem
 * from a details reply; that item may be one already built from a nearby result. Both read fields
 * through the private get*FromJson helpers, which turn missing or unreadable values into "" or 0,
 * and parse optional sections in their own try blocks so one bad section does not stop the rest.
 */
package com.elteren.places.near.by.me.util;

import android.location.Location;
import android.net.Uri;
import android.util.Log;

import com.elteren.places.near.by.me.model.places.Address;
import com.elteren.places.near.by.me.model.places.Event;
import com.elteren.places.near.by.me.model.places.Photo;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.model.places.Review;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlacesApi {

    public static final String TAG_NEARBY_SEARCH_PLACETYPE = "nearby_search_by_placetype";
    public static final String TAG_PLACE_DETAILS_SEARCH = "place_details_search";
    public static final String TAG_DIRECTIONS_SEARCH = "directions_search";
    /**
     * JSON keys read by the parsers below. Several constants share one literal, such as types, url
     * and rating, so which of them a lookup uses makes no difference.
     */
    public static final String TAG_RESPONSE_STATUS = "status";
    public static final String TAG_RESPONSE_INTERNATIONAL_PHONE_NUMBER = "international_phone_number";
    public static final String TAG_RESPONSE_PHONE_NUMBER = "formatted_phone_number";
    public static final String TAG_RESPONSE_ID = "id";
    public static final String TAG_RESPONSE_PLACE_ID = "place_id";
    public static final String TAG_RESPONSE_WEBSITE = "website";
    public static final String TAG_RESPONSE_URL = "url";
    public static final String TAG_RESPONSE_RESULTS = "results";
    public static final String TAG_RESPONSE_RESULT = "result";
    public static final String TAG_RESPONSE_VICINITY = "vicinity";
    public static final String TAG_RESPONSE_RATING = "rating";
    public static final String TAG_RESPONSE_REFERENCE = "reference";
    public static final String TAG_RESPONSE_TYPES = "types";
    public static final String TAG_RESPONSE_NAME = "name";
    public static final String TAG_RESPONSE_ICON = "icon";
    public static final String TAG_RESPONSE_OPENING_HOURS = "opening_hours";
    public static final String TAG_RESPONSE_OPEN_NOW = "open_now";
    public static final String TAG_RESPONSE_GEOMETRY = "geometry";
    public static final String TAG_RESPONSE_LOCATION = "location";
    public static final String TAG_RESPONSE_LAT = "lat";
    public static final String TAG_RESPONSE_LNG = "lng";
    public static final String TAG_RESPONSE_ADDRESS = "formatted_address";
    public static final String TAG_RESPONSE_ADDRESS_COMPONENTS = "address_components";
    public static final String TAG_RESPONSE_ADDRESS_COMPONENTS_LONG = "long_name";
    public static final String TAG_RESPONSE_ADDRESS_COMPONENTS_SHORT = "short_name";
    public static final String TAG_RESPONSE_ADDRESS_COMPONENTS_TYPES = "types";
    public static final String TAG_RESPONSE_EVENTS = "events";
    public static final String TAG_RESPONSE_EVENT_ID = "event_id";
    public static final String TAG_RESPONSE_EVENT_START_TIME = "start_time";
    public static final String TAG_RESPONSE_EVENT_SUMMARY = "summary";
    public static final String TAG_RESPONSE_EVENT_URL = "url";
    public static final String TAG_RESPONSE_REVIEWS = "reviews";
    public static final String TAG_RESPONSE_REVIEW_RATING = "rating";
    public static final String TAG_RESPONSE_REVIEW_TYPE = "type";
    public static final String TAG_RESPONSE_REVIEW_ASPECTS = "aspects";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_NAME = "author_name";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_URL = "author_url";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_LANGUAGE = "language";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_TEXT = "text";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_RATING = "rating";
    public static final String TAG_RESPONSE_REVIEW_AUTHOR_TIME = "time";
    public static final String TAG_RESPONSE_PHOTOS = "photos";
    public static final String TAG_RESPONSE_PHOTOS_REFERENCE = "photo_reference";
    public static final String TAG_RESPONSE_PHOTOS_HEIGHT = "height";
    public static final String TAG_RESPONSE_PHOTOS_WIDTH = "width";
    public static final String TAG_RESPONSE_PHOTOS_ATTRIBUTIONS = "html_attributions";

    /**
     * Returns the builder unbuilt so callers can add a search parameter before build(). Location
     * is sent as lat,lng, so 52.1 and 5.2 become 52.1,5.2, and the builder percent-encodes each
     * value. deviceGPS must be non-null because toString() is called on it, and radius is passed
     * through with no range check.
     */
    public static Uri.Builder getNearBySearchUri(double lat, double lng, int radius, Boolean deviceGPS) {
        return new Uri.Builder()
                .scheme("https")
                .authority("maps.googleapis.com")
                .path("maps/api/place/nearbysearch/json")
                .appendQueryParameter("key", "YOUR_API_KEY")
                .appendQueryParameter("location", lat + "," + lng)
                .appendQueryParameter("radius", Integer.toString(radius))
                .appendQueryParameter("sensor", deviceGPS.toString());
    }

    /**
     * Adds a keyword parameter to the shared nearby search query and builds the final Uri.
     */
    public static Uri getNearBySearchUriBySearchTerm(double lat, double lng, int radius, Boolean deviceGPS, String searchTerm) {
        return getNearBySearchUri(lat, lng, radius, deviceGPS)
                .appendQueryParameter("keyword", searchTerm)
                .build();
    }


    //location, radius, type
    public static Uri getNearBySearchUriByPlaceType(double lat, double lng, int radius, Boolean deviceGPS, String placeType) {
        // Same shared query plus a types parameter holding placeType.
        return getNearBySearchUri(lat, lng, radius, deviceGPS)
                .appendQueryParameter("types", placeType)
                .build();
    }

    /**
     * Returns a new list with one PlaceItem per entry of the results array, in reply order. A
     * missing status, or a status other than OK such as ZERO_RESULTS, gives an empty list. A
     * missing results array or a non-object entry is caught by the outer catch and logged, and any
     * places parsed before that point are still returned.
     */
    public static List<PlaceItem> parseNearBySearchResponse(JSONObject jsonObject, Location location) {
        List<PlaceItem> placesFound = new ArrayList<PlaceItem>();
        try {
            String status = jsonObject.getString(TAG_RESPONSE_STATUS);
            if (status != null && status.equals("OK")) {
                JSONArray placesArr = jsonObject.getJSONArray(TAG_RESPONSE_RESULTS);
                for (int i = 0; i < placesArr.length(); i++) {
                    JSONObject jPlace = placesArr.getJSONObject(i);
                    PlaceItem place = new PlaceItem();

                    // Each scalar field goes through a helper, so an absent key becomes "" or 0.0
                    // instead of an exception.
                    place.setId(getStringFromJson(jPlace, TAG_RESPONSE_ID));
                    place.setPlaceId(getStringFromJson(jPlace, TAG_RESPONSE_PLACE_ID));
                    place.setName(getStringFromJson(jPlace, TAG_RESPONSE_NAME));


                    place.setIcon(getStringFromJson(jPlace, TAG_RESPONSE_ICON));
                    place.setReference(getStringFromJson(jPlace, TAG_RESPONSE_REFERENCE));
                    place.setVicinity(getStringFromJson(jPlace, TAG_RESPONSE_VICINITY));
                    place.setRating(getDoubleFromJson(jPlace, TAG_RESPONSE_RATING));

                    try {
                        // Lat and lng are read from geometry.location. Any failure in this block,
                        // including a missing geometry or a null location argument, resets both to
                        // 0.0 in the catch and skips setDistanceAway, even if the coordinates had
                        // already been set.
                        place.setLat(jPlace.getJSONObject(TAG_RESPONSE_GEOMETRY).getJSONObject(TAG_RESPONSE_LOCATION).getDouble(TAG_RESPONSE_LAT));
                        place.setLng(jPlace.getJSONObject(TAG_RESPONSE_GEOMETRY).getJSONObject(TAG_RESPONSE_LOCATION).getDouble(TAG_RESPONSE_LNG));
                        //add distance away
                        Location placeLocation = new Location("GPS");
                        placeLocation.setLatitude(place.getLat());
                        placeLocation.setLongitude(place.getLng());
                        // Location.distanceTo gives the distance in meters from the caller's
                        // position to the place.
                        place.setDistanceAway(location.distanceTo(placeLocation));
                    } catch (Exception e) {
                        place.setLat(0.0);
                        place.setLng(0.0);
                    }

                    try {
                        // open_now is optional. When opening_hours or the flag is missing,
                        // setOpenNow is not called and the PlaceItem keeps the value it started
                        // with.
                        place.setOpenNow(jPlace.getJSONObject(TAG_RESPONSE_OPENING_HOURS).getBoolean(TAG_RESPONSE_OPEN_NOW));
                    } catch (Exception e) {
                    }

                    try {
                        // A missing types array leaves types unset.
                        place.setTypes(getStringListFromJson(jPlace.getJSONArray(TAG_RESPONSE_TYPES)));
                    } catch (Exception e) {
                    }

                    try {
                        // Photos go into a new list that is assigned only after every entry
                        // parses. getJSONArray throws for a missing key instead of returning null,
                        // so a place without photos, or a photo whose html_attributions array is
                        // missing, leaves photos unset for this place.
                        JSONArray photoArr = jPlace.getJSONArray(TAG_RESPONSE_PHOTOS);
                        if (photoArr != null && photoArr.length() > 0) {
                            ArrayList<Photo> photos = new ArrayList<Photo>();
                            for (int photoIndex = 0; photoIndex < photoArr.length(); photoIndex++) {
                                JSONObject jPhoto = photoArr.getJSONObject(photoIndex);
                                Photo photo = new Photo();

                                photo.setReference(getStringFromJson(jPhoto, TAG_RESPONSE_PHOTOS_REFERENCE));
                                // Height and width become 0 when absent or not numeric.
                                photo.setHeight(getIntFromJson(jPhoto, TAG_RESPONSE_PHOTOS_HEIGHT));
                                photo.setWidth(getIntFromJson(jPhoto, TAG_RESPONSE_PHOTOS_WIDTH));
                                photo.setAttributions(getStringListFromJson(jPhoto.getJSONArray(TAG_RESPONSE_PHOTOS_ATTRIBUTIONS)));

                                photos.add(photo);
                            }
                            place.setPhotos(photos);
                        }
                    } catch (Exception e) {
                    }

                    // The first photo's reference becomes a thumbnail URI with maxheight 100 and
                    // sensor set to true. Places without parsed photos get no photo icon.
                    if (place.getPhotos() != null && place.getPhotos().size() > 0) {
                        place.setPhotoIcon(getPlacePhotoUri(place.getPhotos().get(0).getReference(), true, 100).toString());
                    }

                    placesFound.add(place);
                }
            }
        } catch (JSONException e) {
            Log.e(GooglePlacesApi.class.getName(), "error: " + e.getMessage());
        }

        return placesFound;
    }


    /**
     * Builds a details request for one place id and asks for English text through language=en.
     * deviceGPS must be non-null, as in getNearBySearchUri.
     */
    public static Uri getPlaceDetailsUri(String placeId, Boolean deviceGPS) {
        return new Uri.Builder()
                .scheme("https")
                .authority("maps.googleapis.com")
                .path("maps/api/place/details/json")
                .appendQueryParameter("key", "YOUR_API_KEY")
                .appendQueryParameter("placeid", placeId)
                .appendQueryParameter("sensor", deviceGPS.toString())
                .appendQueryParameter("language", "en")
                .build();
    }

    /**
     * Writes details into the given place, or into a new PlaceItem when place is null, and returns
     * that same object. If the status is missing or not OK, or the result object is absent, the
     * object comes back unchanged. Once result is read, every scalar field is overwritten, so a
     * key absent from the reply replaces an earlier value with "" or 0.0. For example, a vicinity
     * set from a nearby result becomes "" if the details reply has none.
     */
    public static PlaceItem parsePlaceDetailsResponse(JSONObject jsonObject, PlaceItem place) {
        if (place == null) {
            place = new PlaceItem();
        }
        try {
            String status = jsonObject.getString(TAG_RESPONSE_STATUS);
            if (status != null && status.equals("OK")) {
                JSONObject jPlace = jsonObject.getJSONObject(TAG_RESPONSE_RESULT);

                place.setAddress(getStringFromJson(jPlace, TAG_RESPONSE_ADDRESS));
                place.setPhoneNumber(getStringFromJson(jPlace, TAG_RESPONSE_PHONE_NUMBER));
                place.setIcon(getStringFromJson(jPlace, TAG_RESPONSE_ICON));
                place.setId(getStringFromJson(jPlace, TAG_RESPONSE_ID));
                place.setPlaceId(getStringFromJson(jPlace, TAG_RESPONSE_PLACE_ID));
                place.setInternationalPhoneNumber(getStringFromJson(jPlace, TAG_RESPONSE_INTERNATIONAL_PHONE_NUMBER));
                place.setName(getStringFromJson(jPlace, TAG_RESPONSE_NAME));
                place.setRating(getDoubleFromJson(jPlace, TAG_RESPONSE_RATING));
                place.setReference(getStringFromJson(jPlace, TAG_RESPONSE_REFERENCE));
                place.setUrl(getStringFromJson(jPlace, TAG_RESPONSE_URL));
                place.setVicinity(getStringFromJson(jPlace, TAG_RESPONSE_VICINITY));
                place.setWebsite(getStringFromJson(jPlace, TAG_RESPONSE_WEBSITE));

                try {
                    // Unlike the nearby parser, failures here are logged, and the place keeps its
                    // existing types.
                    place.setTypes(getStringListFromJson(jPlace.getJSONArray(TAG_RESPONSE_TYPES)));
                } catch (Exception e) {
                    Log.e("error getting Place Types from json", "couldnt get Place Types from json");
                }

                try {
                    // If lat parses but lng fails, lat is already updated while lng keeps its
                    // earlier value. distanceAway is not recalculated here.
                    place.setLat(jPlace.getJSONObject(TAG_RESPONSE_GEOMETRY).getJSONObject(TAG_RESPONSE_LOCATION).getDouble(TAG_RESPONSE_LAT));
                    place.setLng(jPlace.getJSONObject(TAG_RESPONSE_GEOMETRY).getJSONObject(TAG_RESPONSE_LOCATION).getDouble(TAG_RESPONSE_LNG));
                } catch (Exception e) {
                    Log.e("error getting Lat/Lng from json", "couldnt get Lat/Lng from json");
                }

                try {
                    // Address components are replaced only when the array is present and
                    // non-empty. A component without its own types array throws at getJSONArray,
                    // which abandons the whole new list and keeps the place's previous addresses.
                    JSONArray addressArr = jPlace.getJSONArray(TAG_RESPONSE_ADDRESS_COMPONENTS);
                    if (addressArr != null && addressArr.length() > 0) {
                        ArrayList<Address> addresses = new ArrayList<Address>();
                        for (int addressIndex = 0; addressIndex < addressArr.length(); addressIndex++) {
                            JSONObject jAddress = addressArr.getJSONObject(addressIndex);
                            Address address = new Address();

                            address.setLongName(getStringFromJson(jAddress, TAG_RESPONSE_ADDRESS_COMPONENTS_LONG));
                            address.setShortName(getStringFromJson(jAddress, TAG_RESPONSE_ADDRESS_COMPONENTS_SHORT));

                            JSONArray typesArr = jAddress.getJSONArray(TAG_RESPONSE_ADDRESS_COMPONENTS_TYPES);
                            // An empty types array leaves that component's types unset instead of
                            // setting an empty list.
                            if (typesArr != null && typesArr.length() > 0) {
                                ArrayList<String> types = new ArrayList<String>();
                                for (int typeIndex = 0; typeIndex < typesArr.length(); typeIndex++) {
                                    types.add(typesArr.getString(typeIndex));
                                }
                                address.setTypes(types);
                            }

                            addresses.add(address);
                        }
                        place.setAddresses(addresses);
                    }
                } catch (Exception e) {
                }

                try {
                    // Events are all-or-nothing in the same way: the list is set only after every
                    // entry is read. start_time is read as an int and is 0 when absent.
                    JSONArray eventArr = jPlace.getJSONArray(TAG_RESPONSE_EVENTS);
                    if (eventArr != null && eventArr.length() > 0) {
                        ArrayList<Event> events = new ArrayList<Event>();
                        for (int eventIndex = 0; eventIndex < eventArr.length(); eventIndex++) {
                            JSONObject jEvent = eventArr.getJSONObject(eventIndex);
                            Event event = new Event();

                            event.setEventId(getStringFromJson(jEvent, TAG_RESPONSE_EVENT_ID));
                            event.setStartTime(getIntFromJson(jEvent, TAG_RESPONSE_EVENT_START_TIME));
                            event.setSummary(getStringFromJson(jEvent, TAG_RESPONSE_EVENT_SUMMARY));
                            event.setUrl(getStringFromJson(jEvent, TAG_RESPONSE_EVENT_URL));

                            events.add(event);
                        }
                        place.setEvents(events);
                    }
                } catch (Exception e) {
                }

                try {
                    // Reviews are read the same way. rating and time are ints that fall back to 0
                    // when absent or unreadable.
                    JSONArray reviewArr = jPlace.getJSONArray(TAG_RESPONSE_REVIEWS);
                    if (reviewArr != null && reviewArr.length() > 0) {
                        ArrayList<Review> reviews = new ArrayList<Review>();
                        for (int reviewIndex = 0; reviewIndex < reviewArr.length(); reviewIndex++) {
                            JSONObject jReview = reviewArr.getJSONObject(reviewIndex);
                            Review review = new Review();

                            review.setAuthorName(getStringFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_NAME));
                            review.setAuthorUrl(getStringFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_URL));
                            review.setLanguage(getStringFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_LANGUAGE));
                            review.setRating(getIntFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_RATING));
                            review.setText(getStringFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_TEXT));
                            review.setTime(getIntFromJson(jReview, TAG_RESPONSE_REVIEW_AUTHOR_TIME));

                            reviews.add(review);
                        }
                        place.setReviews(reviews);
                    }
                } catch (Exception e) {
                }

                try {
                    // Same photo parsing as in the nearby parser, but no photo icon is derived
                    // here.
                    JSONArray photoArr = jPlace.getJSONArray(TAG_RESPONSE_PHOTOS);
                    if (photoArr != null && photoArr.length() > 0) {
                        ArrayList<Photo> photos = new ArrayList<Photo>();
                        for (int photoIndex = 0; photoIndex < photoArr.length(); photoIndex++) {
                            JSONObject jPhoto = photoArr.getJSONObject(photoIndex);
                            Photo photo = new Photo();

                            photo.setReference(getStringFromJson(jPhoto, TAG_RESPONSE_PHOTOS_REFERENCE));
                            photo.setHeight(getIntFromJson(jPhoto, TAG_RESPONSE_PHOTOS_HEIGHT));
                            photo.setWidth(getIntFromJson(jPhoto, TAG_RESPONSE_PHOTOS_WIDTH));
                            photo.setAttributions(getStringListFromJson(jPhoto.getJSONArray(TAG_RESPONSE_PHOTOS_ATTRIBUTIONS)));

                            photos.add(photo);
                        }
                        place.setPhotos(photos);
                    }
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            Log.e(GooglePlacesApi.class.getName(), "error: " + e.getMessage());
        }

        return place;
    }

    /**
     * Returns the value for tag, or "" when the key is missing, the lookup fails or the value is
     * empty, so callers get a non-null string.
     */
    private static String getStringFromJson(JSONObject json, String tag) {
        try {
            if (json.getString(tag) != null && !json.getString(tag).equals("")) {
                return json.getString(tag);
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Each entry of the array as it stands, so an empty array gives an empty list.
     */
    static List<String> getStringListFromJson(JSONArray array) throws JSONException {
        List<String> strings = new ArrayList<String>();
        for (int index = 0; index < array.length(); index++) {
            // A failing entry throws out of the method, so callers receive either the full list or
            // nothing. Each call site catches that exception.
            strings.add(array.getString(index));
        }
        return strings;
    }

    /**
     * Returns the number under tag, or 0.0 when it is absent or not numeric, so a real 0 and a
     * missing rating look the same. A rating of 4.5 comes back as 4.5.
     */
    private static Double getDoubleFromJson(JSONObject json, String tag) {
        try {
            if (json.getDouble(tag) != 0) {
                return json.getDouble(tag);
            }
        } catch (Exception e) {
        }
        return 0.0;
    }

    /**
     * Works like getDoubleFromJson but returns an int. Absent or unreadable values give 0, and
     * getInt truncates a fractional number, so 3.7 comes back as 3.
     */
    private static Integer getIntFromJson(JSONObject json, String tag) {
        try {
            if (json.getInt(tag) != 0) {
                return json.getInt(tag);
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Builds a photo request for one photo reference. maxHeight is sent as maxheight, as
     * parseNearBySearchResponse does with 100, and deviceGPS must be non-null.
     */
    public static Uri getPlacePhotoUri(String photoReference, Boolean deviceGPS, int maxHeight) {
        return new Uri.Builder()
                .scheme("https")
                .authority("maps.googleapis.com")
                .path("maps/api/place/photo")
                .appendQueryParameter("key", "YOUR_API_KEY")
                .appendQueryParameter("photoreference", photoReference)
                .appendQueryParameter("sensor", deviceGPS.toString())
                .appendQueryParameter("maxheight", Integer.toString(maxHeight))
                .build();
    }
}
