package com.elteren.places.near.by.me.places;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.model.places.Place;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;
import com.elteren.places.near.by.me.place.PlaceActivity;
import com.elteren.places.near.by.me.util.LocationUpdateInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of places. With FILTER_TYPE_LIST the hosting PlacesActivity feeds it; with
 * FILTER_TYPE_FAV it loads the places of the favourite place types near the location it is
 * given. A tap on a place opens its details.
 */
public class PlacesFragment extends Fragment implements AdapterView.OnItemClickListener, LocationUpdateInterface {

    private static final String PLACE_TYPES = "place_types";
    private static final String FILTER_TYPE = "filter_type";
    public static final int FILTER_TYPE_LIST = 1;
    public static final int FILTER_TYPE_FAV = 2;

    private ArrayList<String> placeTypes;
    private int filterType;

    private Location location;
    private List<PlaceItem> placeItems = new ArrayList<PlaceItem>();
    private PlacesListAdapter adapter;
    /**
     * Set when a location for the favourite places came before the adapter existed.
     */
    private boolean loadPending = false;

    public PlacesFragment() {
    }

    public static PlacesFragment newInstance(ArrayList<String> placeTypes, int filterType) {
        PlacesFragment fragment = new PlacesFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(PLACE_TYPES, placeTypes);
        args.putInt(FILTER_TYPE, filterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            placeTypes = getArguments().getStringArrayList(PLACE_TYPES);
            filterType = getArguments().getInt(FILTER_TYPE);
        }
        // Built before any view exists and kept while the pager destroys and recreates the view,
        // so the places it holds survive; onCreateView only attaches it.
        adapter = new PlacesListAdapter(getActivity(), placeItems);
        if (loadPending) {
            loadFavouritePlaces(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_places, container, false);
        ListView listView = (ListView) view.findViewById(R.id.places_list);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.empty));
        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Keeps the location; the favourites list also loads its places for it.
     */
    @Override
    public void updateLocation(Context context, Location location) {
        this.location = location;
        if (filterType == FILTER_TYPE_FAV) {
            if (adapter != null) {
                loadFavouritePlaces(context);
            } else {
                loadPending = true;
            }
        }
    }

    private void loadFavouritePlaces(Context context) {
        loadPending = false;
        List<String> ids = new ArrayList<String>();
        for (PlaceTypeItem placeTypeItem : Settings.getPlaceTypeList(context)) {
            ids.add(placeTypeItem.getId());
        }
        if (ids.isEmpty()) {
            // No favourite types, no places.
            setPlaceItems(location, new ArrayList<PlaceItem>());
        } else {
            Place.updatePlaceItems(adapter, null, ids, location, context);
        }
    }

    /**
     * Shows the given places, found around the given location.
     */
    public void setPlaceItems(Location location, List<PlaceItem> places) {
        this.location = location;
        placeItems = places;
        if (adapter != null) {
            adapter.setItemList(places);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), PlaceActivity.class);
        intent.putExtra("place", (Serializable) adapter.getItem(position));
        // Without the user's position PlaceActivity finds it itself.
        if (location != null) {
            intent.putExtra("lat", location.getLatitude());
            intent.putExtra("long", location.getLongitude());
        }
        startActivity(intent);
    }
}
