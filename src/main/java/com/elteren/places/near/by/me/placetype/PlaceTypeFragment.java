/*
 * Lists place types, either the full set or only the user's favourites, chosen by an int filter
 * kept in the fragment arguments. onCreate loads the matching list and wraps it in a
 * PlaceTypeListAdapter. onCreateView binds that adapter and, for favourites, shows an
 * empty-message view when there is nothing to list. A tap hands the tapped type's id to the host
 * activity. A long press toggles the type in the stored favourites and asks the host to refresh
 * the favourites tab, with invalidateList as the reload entry point.
 */
package com.elteren.places.near.by.me.placetype;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.model.places.PlaceType;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment showing a list of place types, either all of them or only the favourites.
 */
public class PlaceTypeFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String FILTER_TYPE = "filter_type";
    /**
     * onCreate and invalidateList treat every filter value other than FILTER_TYPE_FAV as the full
     * list, including the 0 left when no arguments are set.
     */
    public static final int FILTER_TYPE_ALL = 1;
    public static final int FILTER_TYPE_FAV = 2;

    private OnPlaceTypeFragmentListener fragmentListener;
    private int filterType;

    public ListAdapter mAdapter;
    public AbsListView mListView;
    public List<PlaceTypeItem> placeTypeItemsList;

    public PlaceTypeFragment() {
    }

    /**
     * The filter goes into setArguments rather than a field, so the framework can restore it when
     * it recreates the fragment.
     */
    public static PlaceTypeFragment newInstance(int filterType) {
        PlaceTypeFragment fragment = new PlaceTypeFragment();
        Bundle args = new Bundle();
        args.putInt(FILTER_TYPE, filterType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            filterType = getArguments().getInt(FILTER_TYPE);
        }

        if (filterType == FILTER_TYPE_FAV) {
            placeTypeItemsList = PlaceType.getFavouritePlaceTypeItems(getActivity());
        } else {
            placeTypeItemsList = PlaceType.getPlaceTypeItems(false);
        }

        mAdapter = new PlaceTypeListAdapter(getActivity(), placeTypeItemsList);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_placetype, container, false);

        try {
            TextView emptyTextView = (TextView) view.findViewById(R.id.empty);
            // Set the adapter
            mListView = (AbsListView) view.findViewById(R.id.place_type_list);
            mListView.setAdapter(mAdapter);

            // Set OnItemClickListener so we can be notified on item clicks
            mListView.setOnItemClickListener(this);

            // Set OnItemLongClickListener so we can be notified on item long clicks
            mListView.setLongClickable(true);
            mListView.setOnItemLongClickListener(this);

            // Only the favourites tab shows the empty message; a full list with no items just
            // shows an empty list view.
            if (filterType == FILTER_TYPE_FAV && (placeTypeItemsList == null || placeTypeItemsList.isEmpty())) {
                mListView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                mListView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != fragmentListener) {
            // The id is wrapped in a one-element list because the listener takes a list of ids.
            PlaceTypeItem placeTypeItem = (PlaceTypeItem) mAdapter.getItem(position);
            fragmentListener.loadPlacesActivity(new ArrayList<String>(){{
                add(placeTypeItem.getId());
            }});
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean handled = false;
        if (null != fragmentListener) {
            PlaceTypeItem placeTypeItem = (PlaceTypeItem) mAdapter.getItem(position);
            // A type already in the favourites is removed, otherwise it is added; the toast is
            // shown before the change is stored.
            if(Settings.isInPlaceTypeList(getActivity(), placeTypeItem)) {
                Toast.makeText(getActivity(), placeTypeItem.getName() + " has been removed from favourites", Toast.LENGTH_SHORT).show();
                Settings.removePlaceTypeFromPlaceTypeList(getActivity(), placeTypeItem);
            } else {
                Toast.makeText(getActivity(), placeTypeItem.getName() + " has been added to favourites", Toast.LENGTH_SHORT).show();
                Settings.addPlaceTypeToPlaceTypeList(getActivity(), placeTypeItem);
            }
            // The favourites tab is refreshed whichever tab received the long press, so it
            // reflects the change at once.
            fragmentListener.invalidatePlaceTypeFragment(FILTER_TYPE_FAV);
            // Returning true consumes the long press so no click follows; with no listener
            // attached it returns false and nothing changes.
            handled = true;
        }
        return handled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            fragmentListener = (OnPlaceTypeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPlaceTypeFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        fragmentListener = null;
    }

    /**
     * Reloads the list for this fragment's filter and then updates the views. getView() is read
     * inside the try, so a call before the view exists only refreshes placeTypeItemsList.
     */
    public void invalidateList() {
        if (filterType == FILTER_TYPE_FAV) {
            placeTypeItemsList = PlaceType.getFavouritePlaceTypeItems(getActivity());
        } else {
            placeTypeItemsList = PlaceType.getPlaceTypeItems(false);
        }
        try {
            TextView emptyTextView = (TextView) getView().findViewById(R.id.empty);
            // Set the adapter
            mListView = (AbsListView) getView().findViewById(R.id.place_type_list);
            // The adapter data is replaced only in the else branch, so when favourites become
            // empty the hidden list keeps its previous rows until the next non-empty reload.
            if (filterType == FILTER_TYPE_FAV && placeTypeItemsList.isEmpty()) {
                mListView.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
            } else {
                ((PlaceTypeListAdapter) mAdapter).setData(placeTypeItemsList);
                ((PlaceTypeListAdapter) mAdapter).notifyDataSetChanged();
                mListView.invalidateViews();
                mListView.setVisibility(View.VISIBLE);
                emptyTextView.setVisibility(View.GONE);
            }
        } catch (Exception e){

        }
    }

    /**
     * The host activity implements this: loadPlacesActivity receives the chosen place type ids,
     * and invalidatePlaceTypeFragment receives the filter type of the tab to reload.
     */
    public interface OnPlaceTypeFragmentListener {
        void loadPlacesActivity(ArrayList<String> placeTypesIds);

        void invalidatePlaceTypeFragment(int fragmentFilterType);
    }
}
