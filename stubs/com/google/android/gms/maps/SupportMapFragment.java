package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Play services' maps API: a fragment whose view is a plain map-coloured area
 * holding an in-memory GoogleMap that draws nothing.
 */
public class SupportMapFragment extends Fragment {

    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(0xffe8e4dc);
        map = new GoogleMap(view);
        return view;
    }

    /** Null until the fragment's view exists. */
    public GoogleMap getMap() {
        return map;
    }
}
