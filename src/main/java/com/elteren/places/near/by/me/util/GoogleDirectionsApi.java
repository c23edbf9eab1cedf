/*
 * Builds request URIs for the Google Directions web service and turns its JSON replies into Route
 * objects that hold Legs, which in turn hold Steps. getDirectionsUri adds optional query
 * parameters only when their strings are non-empty. When more than one route is wanted, it also
 * adds alternatives and a departure time. parseDirectionsResponse walks routes, then legs, then
 * steps, filling each object one field group at a time. A group that fails to read is abandoned
 * and leaves the rest of its fields at their defaults, while a failure outside those groups ends
 * the whole parse with the routes gathered so far.
 */
package com.elteren.places.near.by.me.util;

import android.net.Uri;
import android.util.Log;

import com.elteren.places.near.by.me.model.directions.Leg;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.model.directions.Step;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleDirectionsApi {

    // Mode Constants
    public final static String MODE_WALKING = "walking";
    public final static String MODE_DRIVING = "driving";
    public final static String MODE_TRANSIT = "transit";
    public final static String MODE_BIKE = "bicycling";

    // Unit Constants
    public final static String UNIT_METRIC = "metric";
    public final static String UNIT_IMPERIAL = "imperial";

    // Avoid Constants
    public final static String AVOID_TOLLS = "tolls";
    public final static String AVOID_HIGHWAYS = "highways";
    public final static String AVOID_FERRIES = "ferries";

    /**
     * Keys read from the response JSON: status and routes sit at the top level, and the rest sit
     * inside routes, legs, steps or their nested objects.
     */
    public static final String TAG_RESPONSE_ROUTES = "routes";
    public static final String TAG_RESPONSE_SUMMARY = "summary";
    public static final String TAG_RESPONSE_LEGS = "legs";
    public static final String TAG_RESPONSE_TRAVEL_MODE = "travel_mode";
    public static final String TAG_RESPONSE_DISTANCE = "distance";
    public static final String TAG_RESPONSE_DURATION = "duration";
    public static final String TAG_RESPONSE_STEPS = "steps";
    public static final String TAG_RESPONSE_OVERVIEW_POLYLINE = "overview_polyline";
    public static final String TAG_RESPONSE_POLYLINE = "polyline";
    public static final String TAG_RESPONSE_POLYLINE_POINTS = "points";
    public static final String TAG_RESPONSE_VALUE = "value";
    public static final String TAG_RESPONSE_TEXT = "text";
    public static final String TAG_RESPONSE_BOUNDS = "bounds";
    public static final String TAG_RESPONSE_NORTHEAST = "northeast";
    public static final String TAG_RESPONSE_SOUTHWEST = "southwest";
    public static final String TAG_RESPONSE_LAT = "lat";
    public static final String TAG_RESPONSE_LNG = "lng";
    public static final String TAG_RESPONSE_HTML_INSTRUCTIONS = "html_instructions";
    public static final String TAG_RESPONSE_START_LOCATION = "start_location";
    public static final String TAG_RESPONSE_END_LOCATION = "end_location";
    public static final String TAG_RESPONSE_START_ADDRESS = "start_address";
    public static final String TAG_RESPONSE_END_ADDRESS = "end_address";

    public static final String TAG_RESPONSE_STATUS = "status";

    public static final String TAG_RESPONSE_COPYRIGHT = "copyrights";
    public static final String TAG_RESPONSE_WARNINGS = "warnings";
    public static final String TAG_RESPONSE_WAYPOINT_ORDER = "waypoint_order";

    /**
     * Returns an https URI for maps.googleapis.com/maps/api/directions/json, with every value
     * percent-encoded by Uri.Builder. useGPS must be non-null because its toString() becomes the
     * sensor value. mode, avoid and unit must be non-null because each is compared with "" to
     * decide whether its parameter is added.
     */
    public static Uri getDirectionsUri(String origin, String destination, Boolean useGPS, String mode, String avoid, String unit, boolean singleRoute) {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority("maps.googleapis.com")
                .path("maps/api/directions/json")
                .appendQueryParameter("key", "YOUR_API_KEY")
                .appendQueryParameter("origin", origin)
                .appendQueryParameter("destination", destination)
                .appendQueryParameter("sensor", useGPS.toString());

        // Asking for alternatives also sends departure_time as whole seconds since the epoch, e.g.
        // 1234567 ms becomes 1234 after integer division.
        if(singleRoute == false) {
            builder.appendQueryParameter("alternatives", "true") // only set this if fetching alternative routes
                    .appendQueryParameter("departure_time", Long.toString(System.currentTimeMillis() / 1000));
        }

        // An empty mode, avoid or unit leaves that parameter out, e.g. avoid "" adds nothing while
        // avoid "tolls" adds avoid=tolls.
        if (!mode.equals("")) {
            builder.appendQueryParameter("mode", mode);
        }
        if (!avoid.equals("")) {
            builder.appendQueryParameter("avoid", avoid);
        }
        if (!unit.equals("")) {
            builder.appendQueryParameter("units", unit);
        }
        return builder.build();
    }

    /**
     * Returns a list that is never null. It is empty when status is not OK or reading fails before
     * the first route is added; otherwise it holds one Route per entry of routes, in response
     * order.
     */
    public static List<Route> parseDirectionsResponse(JSONObject response) {
        List<Route> routes = new ArrayList<Route>();
        try {
            String status = response.getString(TAG_RESPONSE_STATUS);
            if (status.equals("OK")) {
                JSONArray jRoutes = response.getJSONArray(TAG_RESPONSE_ROUTES);
                for (int i = 0; i < jRoutes.length(); i++) {
                    JSONObject jRoute = jRoutes.getJSONObject(i);
                    Route route = new Route();
                    try {
                        // The four bounds setters share one try, so if southwest is missing the
                        // northeast values are still set and the southwest ones keep their
                        // defaults.
                        route.setBoundsNELat(jRoute.getJSONObject(TAG_RESPONSE_BOUNDS)
                                .getJSONObject(TAG_RESPONSE_NORTHEAST)
                                .getDouble(TAG_RESPONSE_LAT));
                        route.setBoundsNELng(jRoute.getJSONObject(TAG_RESPONSE_BOUNDS)
                                .getJSONObject(TAG_RESPONSE_NORTHEAST)
                                .getDouble(TAG_RESPONSE_LNG));
                        route.setBoundsSWLat(jRoute.getJSONObject(TAG_RESPONSE_BOUNDS)
                                .getJSONObject(TAG_RESPONSE_SOUTHWEST)
                                .getDouble(TAG_RESPONSE_LAT));
                        route.setBoundsSWLng(jRoute.getJSONObject(TAG_RESPONSE_BOUNDS)
                                .getJSONObject(TAG_RESPONSE_SOUTHWEST)
                                .getDouble(TAG_RESPONSE_LNG));
                    } catch (Exception ex) {}
                    route.setCopyright(getStringFromJson(jRoute, TAG_RESPONSE_COPYRIGHT));
                    try {
                        route.setOverviewPolyline(jRoute.getJSONObject(TAG_RESPONSE_OVERVIEW_POLYLINE).getString(TAG_RESPONSE_POLYLINE_POINTS));
                    } catch (Exception ex) {}
                    route.setSummary(getStringFromJson(jRoute, TAG_RESPONSE_SUMMARY));

                    // one warning for each entry of the warnings array
                    List<String> warnings = GooglePlacesApi.getStringListFromJson(jRoute.getJSONArray(TAG_RESPONSE_WARNINGS));
                    route.setWarnings(warnings); // sets ALL warnings at once

                    // handles waypoints; any route with a waypoint should contain an array of waypoint orders
                    if (jRoute.getJSONArray(TAG_RESPONSE_WAYPOINT_ORDER) != null)  {
                        // getJSONArray throws when warnings or waypoint_order is missing, so a
                        // route lacking either ends the parse through the outer catch and only
                        // routes added earlier are returned.
                        ArrayList<Integer> waypointOrders = new ArrayList<>();
                        for(int j = 0; j < jRoute.getJSONArray(TAG_RESPONSE_WAYPOINT_ORDER).length(); j++) {
                            waypointOrders.add((Integer) jRoute.getJSONArray(TAG_RESPONSE_WAYPOINT_ORDER).get(j));
                        }
                        route.setWaypointOrder(waypointOrders);
                    }

                    // A legs array that is present but empty leaves the route's legs unset rather
                    // than set to an empty list, while a missing legs key throws and ends the
                    // parse.
                    JSONArray jLegs = jRoute.getJSONArray(TAG_RESPONSE_LEGS);
                    if (jLegs != null && jLegs.length() > 0) {
                        List<Leg> legs = new ArrayList<Leg>();
                        for (int j = 0; j < jLegs.length(); j++) {
                            JSONObject jLeg = jLegs.getJSONObject(j);
                            Leg leg = new Leg();
                            try {
                                // Value and text share a try, so a missing distance value also
                                // leaves the text unset, while a present value with missing text
                                // sets only the value.
                                leg.setDistance(jLeg.getJSONObject(TAG_RESPONSE_DISTANCE).getInt(TAG_RESPONSE_VALUE));
                                leg.setDistanceText(jLeg.getJSONObject(TAG_RESPONSE_DISTANCE).getString(TAG_RESPONSE_TEXT));
                            } catch (Exception ex) {}
                            try {
                                leg.setDuration(jLeg.getJSONObject(TAG_RESPONSE_DURATION).getInt(TAG_RESPONSE_VALUE));
                                leg.setDurationText(jLeg.getJSONObject(TAG_RESPONSE_DURATION).getString(TAG_RESPONSE_TEXT));
                            } catch (Exception ex) {}
                            leg.setEndAddress(getStringFromJson(jLeg, TAG_RESPONSE_END_ADDRESS));
                            leg.setStartAddress(getStringFromJson(jLeg, TAG_RESPONSE_START_ADDRESS));
                            try {
                                // End coordinates are read before start ones, so a missing
                                // end_location leaves the start coordinates unset too.
                                leg.setEndLat(jLeg.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                leg.setEndLng(jLeg.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LNG));
                                leg.setStartLat(jLeg.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                leg.setStartLng(jLeg.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LNG));
                            } catch (Exception ex) {}

                            // As with legs, an empty steps array leaves the leg's steps unset, and
                            // a missing steps key ends the parse.
                            JSONArray jSteps = jLeg.getJSONArray(TAG_RESPONSE_STEPS);
                            if (jSteps != null && jSteps.length() > 0) {
                                List<Step> steps = new ArrayList<Step>();
                                for (int k = 0; k < jSteps.length(); k++) {
                                    JSONObject jStep = jSteps.getJSONObject(k);
                                    Step stp = new Step();
                                    // Each step is filled like a leg: strings through
                                    // getStringFromJson, and each group of numbers in its own try
                                    // block.
                                    stp.setTravelMode(getStringFromJson(jStep, TAG_RESPONSE_TRAVEL_MODE));
                                    try {
                                        stp.setStartLat(jStep.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                        stp.setStartLng(jStep.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LNG));
                                        stp.setEndLat(jStep.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                        stp.setEndLng(jStep.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LNG));
                                    } catch (Exception ex) {}
                                    try {
                                        stp.setStartLat(jStep.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                        stp.setStartLng(jStep.getJSONObject(TAG_RESPONSE_START_LOCATION).getDouble(TAG_RESPONSE_LNG));
                                        stp.setEndLat(jStep.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LAT));
                                        stp.setEndLng(jStep.getJSONObject(TAG_RESPONSE_END_LOCATION).getDouble(TAG_RESPONSE_LNG));
                                    } catch (Exception ex) {}
                                    try {
                                        stp.setPolylinePoint(jStep.getJSONObject(TAG_RESPONSE_POLYLINE).getString(TAG_RESPONSE_POLYLINE_POINTS));
                                    } catch (Exception ex) {}
                                    try {
                                        stp.setDuration(jStep.getJSONObject(TAG_RESPONSE_DURATION).getInt(TAG_RESPONSE_VALUE));
                                        stp.setDurationText(jStep.getJSONObject(TAG_RESPONSE_DURATION).getString(TAG_RESPONSE_TEXT));
                                    } catch (Exception ex) {}
                                    // The instructions keep whatever markup html_instructions
                                    // carries, since the string is stored as read.
                                    stp.setInstructions(getStringFromJson(jStep, TAG_RESPONSE_HTML_INSTRUCTIONS));
                                    try {
                                        stp.setDistance(jStep.getJSONObject(TAG_RESPONSE_DISTANCE).getInt(TAG_RESPONSE_VALUE));
                                        stp.setDistanceText(jStep.getJSONObject(TAG_RESPONSE_DISTANCE).getString(TAG_RESPONSE_TEXT));
                                    } catch (Exception ex) {}
                                    // A step is added even when all its grouped reads failed, so
                                    // the step list matches the steps array entry for entry.
                                    steps.add(stp);
                                }
                                leg.setSteps(steps);
                            }
                            legs.add(leg);
                        }
                        route.setLegs(legs);
                    }
                    routes.add(route);
                }
            }
        } catch (Exception ex) {}
        return routes;
    }

    /**
     * Returns the field as a string, or "" when the key is missing, its value is empty, or reading
     * throws.
     */
    private static String getStringFromJson(JSONObject json, String tag) {
        try {
            return (json.getString(tag) != null && !json.getString(tag).equals("")) ? json.getString(tag) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the field as a double, or 0.0 when it is missing or cannot be read as a double; a
     * stored 0 also yields 0.0.
     */
    private static Double getDoubleFromJson(JSONObject json, String tag) {
        try {
            return (json.getDouble(tag) != 0) ? json.getDouble(tag) : 0;
        } catch (Exception e) {
            return 0.0;
        }
    }

    /**
     * Returns the field as an int, or 0 when it is missing or cannot be read as an int, in which
     * case an error is logged.
     */
    private static Integer getIntFromJson(JSONObject json, String tag) {
        try{
            return (json.getInt(tag) != 0) ? json.getInt(tag) : 0;
        } catch (Exception e) {
            Log.e("error getting int from json", "couldnt get int from json");
            return 0;
        }
    }
}
