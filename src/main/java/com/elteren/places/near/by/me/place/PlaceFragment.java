package com.elteren.places.near.by.me.place;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elteren.places.near.by.me.PlacesNearMeActivity;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.model.places.Event;
import com.elteren.places.near.by.me.model.places.Photo;
import com.elteren.places.near.by.me.model.places.Place;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.util.DirectionsUpdateInterface;
import com.elteren.places.near.by.me.util.GoogleDirectionsApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The details page of one place: address, phone and website, then pagers of its photos, its
 * events and the routes from the user's position to it. refreshPage can run before the view
 * exists; what arrives is kept and shown once the view is there.
 */
public class PlaceFragment extends Fragment implements DirectionsUpdateInterface {

    private PlaceItem placeItem;
    private double userLat, userLng;
    private List<Route> routes = new ArrayList<Route>();

    private TextView addressTextView, phoneTextView, websiteTextView;
    private ViewPager photosPager, eventsPager, directionsPager;

    public static PlaceFragment newInstance(PlaceItem placeItem, double lat, double lng) {
        PlaceFragment fragment = new PlaceFragment();
        Bundle args = new Bundle();
        args.putSerializable("place", placeItem);
        args.putDouble("lat", lat);
        args.putDouble("long", lng);
        fragment.setArguments(args);
        return fragment;
    }

    public PlaceFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here rather than in onCreate: the activity refreshes the page as soon as it sees
        // the fragment attach, which is before onCreate.
        if (placeItem == null && getArguments() != null) {
            placeItem = (PlaceItem) getArguments().getSerializable("place");
            userLat = getArguments().getDouble("lat");
            userLng = getArguments().getDouble("long");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_place, container, false);
        addressTextView = (TextView) view.findViewById(R.id.place_address);
        phoneTextView = (TextView) view.findViewById(R.id.place_phone);
        websiteTextView = (TextView) view.findViewById(R.id.place_website);
        photosPager = (ViewPager) view.findViewById(R.id.photos_pager);
        eventsPager = (ViewPager) view.findViewById(R.id.events_pager);
        directionsPager = (ViewPager) view.findViewById(R.id.directions_pager);
        showPlace();
        showRoutes();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The guards of showPlace and showRoutes: nothing is shown until the view is back.
        addressTextView = null;
        directionsPager = null;
    }

    public void setUserLat(double userLat) {
        this.userLat = userLat;
    }

    public void setUserLng(double userLng) {
        this.userLng = userLng;
    }

    /**
     * Asks for the place's details and for the routes, with alternatives, from the user's
     * position to the place, using the travelType, avoidTypes and distanceType settings.
     */
    public void refreshPage() {
        if (placeItem == null) {
            return;
        }
        Place.updatePlace(this, null, placeItem);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String travelMode = prefs.getString("travelType", GoogleDirectionsApi.MODE_DRIVING);
        Set<String> avoidSet = prefs.getStringSet("avoidTypes", null);
        String avoidTypes = avoidSet != null ? TextUtils.join("|", avoidSet) : "";
        String unit = prefs.getString("distanceType", "mi").equals("mi") ? GoogleDirectionsApi.UNIT_IMPERIAL : GoogleDirectionsApi.UNIT_METRIC;
        Place.updateDirections(this, userLat, userLng, placeItem.getLat(), placeItem.getLng(), travelMode, avoidTypes, unit, false);
    }

    /**
     * Takes the place filled with its details; the page is refreshed, so the activity's refresh
     * button is reset.
     */
    public void setPlaceItem(PlaceItem placeItem) {
        this.placeItem = placeItem;
        showPlace();
        if (getActivity() instanceof PlacesNearMeActivity) {
            ((PlacesNearMeActivity) getActivity()).setRefreshActionButtonState(false);
        }
    }

    @Override
    public void setDirectionRoutes(List<Route> routesList) {
        this.routes = routesList;
        showRoutes();
    }

    private void showPlace() {
        if (addressTextView == null || placeItem == null) {
            return;
        }
        addressTextView.setText(placeItem.getAddress());
        phoneTextView.setText(placeItem.getPhoneNumber());
        websiteTextView.setText(placeItem.getWebsite());
        // The adapters take their list as given, so a place without photos or events gets an
        // empty one and its pager is hidden.
        List<Photo> photos = placeItem.getPhotos() != null ? placeItem.getPhotos() : new ArrayList<Photo>();
        photosPager.setAdapter(new PhotosPagerAdapter(getActivity(), photos));
        photosPager.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        List<Event> events = placeItem.getEvents() != null ? placeItem.getEvents() : new ArrayList<Event>();
        eventsPager.setAdapter(new EventsPagerAdapter(getActivity(), events));
        eventsPager.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void showRoutes() {
        if (directionsPager == null || getActivity() == null) {
            return;
        }
        directionsPager.setAdapter(new DirectionsPagerAdapter(getActivity(), routes));
    }
}
