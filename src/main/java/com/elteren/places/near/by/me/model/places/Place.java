/*
 * Fetches place data over HTTP with Volley and routes the parsed results to the screen that asked
 * for them: nearby searches go to a PlacesActivity or a PlacesListAdapter, place details to a
 * PlaceFragment, and routes to a DirectionsUpdateInterface. Each method builds a URL through
 * GooglePlacesApi or GoogleDirectionsApi, wraps it in a GET JsonObjectRequest, and adds it to the
 * queue held by PlacesApplication under a tag naming the kind of search. Results arrive later in
 * the listener callbacks, which parse the JSON and push it into the receiver, so every method
 * returns before any data exists.
 */
package com.elteren.places.near.by.me.model.places;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elteren.places.near.by.me.PlacesApplication;
import com.elteren.places.near.by.me.place.PlaceFragment;
import com.elteren.places.near.by.me.places.PlacesActivity;
import com.elteren.places.near.by.me.places.PlacesListAdapter;
import com.elteren.places.near.by.me.placetype.PlaceTypeSettings;
import com.elteren.places.near.by.me.util.DirectionsUpdateInterface;
import com.elteren.places.near.by.me.util.GoogleDirectionsApi;
import com.elteren.places.near.by.me.util.GooglePlacesApi;
import com.elteren.places.near.by.me.util.VolleyErrorHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Place {

    /**
     * Stays null until the first addItem call creates it, whereas ITEM_MAP is created eagerly and
     * holds the same items keyed by id.
     */
    public static List<PlaceItem> ITEMS;
    public static Map<String, PlaceItem> ITEM_MAP = new HashMap<>();

    /**
     * Writes the item to both collections; a repeated id replaces the map entry but adds a second
     * list entry.
     */
    private static void addItem(PlaceItem item) {
        if (ITEMS == null)
            ITEMS = new ArrayList<>();
        ITEMS.add(item);
        ITEM_MAP.put(item.getId(), item);
    }

    /**
     * Runs a nearby search on the given URL and hands the sorted places to the activity. The
     * dialog is hidden and the activity's refresh button reset on success and on error; an error
     * is also told to the user.
     */
    public static void updateActivityWithPlaceItemsFromApiUrl(final PlacesActivity activity, final Location location, String url, final ProgressDialog pDialog) {
        // The null JSONObject makes this a GET with no request body.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        List<PlaceItem> placeItems = GooglePlacesApi.parseNearBySearchResponse(response, location);

                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                        // The order comes from the "sortType" preference and defaults to
                        // "distance". Any value other than distance, name or rating, including
                        // relevance, leaves the items in the order the reply gave them.
                        String sortType = sp.getString("sortType", "distance");

                        if (sortType.equals("distance")) {
                            Collections.sort(placeItems, new PlaceItemComparator(PlaceItemComparator.Order.Distance));
                        } else if (sortType.equals("name")) {
                            Collections.sort(placeItems, new PlaceItemComparator(PlaceItemComparator.Order.Name));
                        } else if (sortType.equals("rating")) {
                            Collections.sort(placeItems, new PlaceItemComparator(PlaceItemComparator.Order.Rating));
                        }
                        else if (sortType.equals("relevance")) {
                            //Nothing to do here, the order from the response is kept
                        }

                        // The list reaches the activity before the dialog is hidden and the
                        // refresh button reset, so the progress indicators stay until the data is
                        // in place.
                        activity.setPlaceItems(placeItems);
                        if (pDialog != null) {
                            pDialog.hide();
                        }
                        activity.setRefreshActionButtonState(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.hide();
                }
                activity.setRefreshActionButtonState(false);
                // Unlike the success path, the error path also shows a long toast with the text
                // VolleyErrorHelper derives from the error.
                Toast.makeText(activity, VolleyErrorHelper.getMessage(error, activity), Toast.LENGTH_LONG).show();
            }
        });

        // Both nearby search paths use this same tag, so anything acting on the tag reaches
        // requests from either path.
        PlacesApplication.getInstance().addToRequestQueue(jsonObjReq, "nearby_search_by_placetype");
    }

    /**
     * Searches by free text, with the radius taken from the "searchRadius" preference or
     * PlaceTypeSettings.DEFAULT_SEARCH_RADIUS. There is no try block here, so a null location
     * throws out to the caller before anything is queued.
     */
    public static void updateActivityWithPlaceItems(final PlacesActivity activity, final Location location, String searchQuery, final  ProgressDialog pDialog) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        int radius = sharedPref.getInt("searchRadius", PlaceTypeSettings.DEFAULT_SEARCH_RADIUS);

        String url = GooglePlacesApi.getNearBySearchUriBySearchTerm(location.getLatitude(), location.getLongitude(), radius, true, searchQuery).toString();
        updateActivityWithPlaceItemsFromApiUrl(activity, location, url, pDialog);
    }

    /**
     * Uses the same radius rule as the text search, but joins the type list into one parameter and
     * guards the URL building.
     */
    public static void updateActivityWithPlaceItems(final PlacesActivity activity, final Location location, List<String> placeTypes, final  ProgressDialog pDialog) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        int radius = sharedPref.getInt("searchRadius", PlaceTypeSettings.DEFAULT_SEARCH_RADIUS);

        // Joins the types with "|"; for example, ["bank", "atm"] becomes "bank|atm", and an empty
        // list leaves "" as the type parameter.
        String placetypes = "";
        for (String p : placeTypes) {
            if (placetypes.equals("")) {
                placetypes = p;
            } else {
                placetypes = placetypes + "|" + p;
            }
        }

        // Any failure here, such as a null location, is logged. Nothing is queued, and the dialog
        // is hidden and the refresh button reset.
        try {
            String url = GooglePlacesApi.getNearBySearchUriByPlaceType(location.getLatitude(), location.getLongitude(), radius, true, placetypes).toString();
            updateActivityWithPlaceItemsFromApiUrl(activity, location, url, pDialog);
        }
        catch (Exception e) {
            Log.e("Error", "Unable to get location.. trying to re-connect to location services atm");
            if (pDialog != null) {
                pDialog.hide();
            }
            activity.setRefreshActionButtonState(false);
        }
    }

    public static void updatePlaceItems(final ListAdapter adapter, final  ProgressDialog pDialog, List<String> placeTypes, final Location location, Context context) {
        // The cast throws ClassCastException if the adapter is not a PlacesListAdapter. A null
        // adapter passes the cast, and the method then does nothing.
        final PlacesListAdapter placesListAdapter = (PlacesListAdapter)adapter;

        if (placesListAdapter != null) {
            String placetypes = "";
            for (String p : placeTypes) {
                if (placetypes.equals("")) {
                    placetypes = p;
                } else {
                    placetypes = placetypes + "|" + p;
                }
            }

            // This path uses a fixed radius of 5000 instead of the searchRadius preference, and it
            // does not sort the results.
            String url = GooglePlacesApi.getNearBySearchUriByPlaceType(location.getLatitude(), location.getLongitude(), 5000, true, placetypes).toString();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  url, (JSONObject) null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Replaces the adapter's whole list, then notifyDataSetChanged makes
                            // the list view redraw. On error the old list stays and only the
                            // dialog is hidden.
                            placesListAdapter.setItemList(GooglePlacesApi.parseNearBySearchResponse(response, location));
                            placesListAdapter.notifyDataSetChanged();

                            if (pDialog != null) {
                                pDialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (pDialog != null) {
                        pDialog.hide();
                    }
                }
            });

            PlacesApplication.getInstance().addToRequestQueue(jsonObjReq, "nearby_search_by_placetype");
        }
    }


    /**
     * Queues a details request for the item's place id and hands the item, filled with the
     * details, to the fragment. The dialog is hidden whichever way the request ends.
     */
    public static void updatePlace(final PlaceFragment placeFragment, final ProgressDialog pDialog, final PlaceItem placeItem) {

        // The details URL is keyed by getPlaceId of the item passed in.
        String url = GooglePlacesApi.getPlaceDetailsUri(placeItem.getPlaceId(), true).toString();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The original item goes to the parser along with the reply, and whatever
                        // the parser returns is what the fragment receives.
                        placeFragment.setPlaceItem(GooglePlacesApi.parsePlaceDetailsResponse(response, placeItem));
                        if (pDialog != null) {
                            pDialog.hide();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null) {
                    pDialog.hide();
                }
            }
        });

        PlacesApplication.getInstance().addToRequestQueue(jsonObjReq, "place_details_search");
    }

    /**
     * Coordinates are joined into "lat,lng" strings by concatenation; for example, 52.1 and 5.3
     * give "52.1,5.3". The mode, avoid, metric and singleRoute values pass straight to
     * GoogleDirectionsApi.
     */
    public static void updateDirections(final DirectionsUpdateInterface directionsReceiver, double userLat, double userLng, double placeLat, double placeLng, String mode, String avoid, String metric, boolean singleRoute) {
        String url = GoogleDirectionsApi.getDirectionsUri(userLat + ","+ userLng, placeLat + "," + placeLng, true, mode, avoid, metric, singleRoute).toString();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Method.GET,  url, (JSONObject) null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The receiver is called only on success; a failed request leaves it with
                        // no routes and no notice.
                        directionsReceiver.setDirectionRoutes(GoogleDirectionsApi.parseDirectionsResponse(response));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                   //Nothing to do here
            }
        });

        PlacesApplication.getInstance().addToRequestQueue(jsonObjReq,"directions_search");
    }
}
