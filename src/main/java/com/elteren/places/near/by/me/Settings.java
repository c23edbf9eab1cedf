/*
 * Keeps the favourite place types as one comma-joined string of ids in the default shared
 * preferences. Each public favourite method rereads that string into a mutable list, edits the
 * list and writes it back whole. getPlaceTypeList turns the ids back into items through
 * PlaceType.ITEM_MAP. The remaining methods are one-shot checks of network connectivity, Play
 * Services availability and the GPS provider.
 */
package com.elteren.places.near.by.me;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elteren.places.near.by.me.model.places.PlaceType;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App-wide settings: whether ads show, the favourite place types (kept by id in the default
 * shared preferences, in the order added) and checks of the device's state.
 */
public class Settings {

    public static final boolean SHOW_ADS = true;

    /**
     * Preference key of the comma-joined ids of the favourite place types.
     */
    private static final String PLACE_TYPE_LIST = "placeTypeList";

    private static List<String> getPlaceTypeIds(Context context) {
        // An empty string means the list was never saved or has been emptied.
        String ids = PreferenceManager.getDefaultSharedPreferences(context).getString(PLACE_TYPE_LIST, "");
        List<String> list = new ArrayList<String>();
        // Needed because "".split(",") returns one empty id, not an empty array.
        if (ids.length() > 0) {
            // Arrays.asList is fixed-size, so it is copied into an ArrayList that callers can add
            // to and remove from; "a,b" gives [a, b].
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }

    private static void savePlaceTypeIds(Context context, List<String> ids) {
        // commit writes synchronously. An empty list joins to "", which reads back as no
        // favourites.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PLACE_TYPE_LIST, TextUtils.join(",", ids)).commit();
    }

    /**
     * The favourite place types, in the order they were added. Ids share one entry, so Grocery
     * and Supermarket are one favourite.
     */
    public static List<PlaceTypeItem> getPlaceTypeList(Context context) {
        List<PlaceTypeItem> items = new ArrayList<PlaceTypeItem>();
        for (String id : getPlaceTypeIds(context)) {
            PlaceTypeItem item = PlaceType.ITEM_MAP.get(id);
            // Ids unknown to ITEM_MAP are skipped here but stay stored.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    public static boolean isInPlaceTypeList(Context context, PlaceTypeItem placeTypeItem) {
        // Matches by id string, not by object identity.
        return getPlaceTypeIds(context).contains(placeTypeItem.getId());
    }

    public static void addPlaceTypeToPlaceTypeList(Context context, PlaceTypeItem placeTypeItem) {
        List<String> ids = getPlaceTypeIds(context);
        // Prevents duplicates. A new id goes to the end, which sets the order in which favourites
        // are listed.
        if (!ids.contains(placeTypeItem.getId())) {
            ids.add(placeTypeItem.getId());
            savePlaceTypeIds(context, ids);
        }
    }

    public static void removePlaceTypeFromPlaceTypeList(Context context, PlaceTypeItem placeTypeItem) {
        List<String> ids = getPlaceTypeIds(context);
        // remove(Object) drops the first match and returns false when the id is absent, in which
        // case nothing is written.
        if (ids.remove(placeTypeItem.getId())) {
            savePlaceTypeIds(context, ids);
        }
    }

    public static boolean checkInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkPlayServices(Context context) {
        // Any result other than SUCCESS, such as missing or outdated services, counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean checkGPS(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; having network-based location switched on does not make
        // this true.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
