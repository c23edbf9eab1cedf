/*
 * Supplies the two pages of a place screen. For each position it first looks for a fragment the
 * manager already holds under that page's tag, and builds a new one only when none is found.
 * Position 0 gets a PlaceFragment made with the place and the user's position as they are at that
 * moment.
 */
package com.elteren.places.near.by.me.place;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elteren.places.near.by.me.MapPlacesFragment;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.model.places.PlaceItem;

/**
 * Two fixed pages: the place's details at position 0 and the map at position 1.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {
    FragmentManager fm;
    PlaceItem placeItem;
    /**
     * The user's position, handed to a details page created from here on.
     */
    double lat, lng;

    public SectionsPagerAdapter(FragmentManager fm, PlaceItem placeItem, double lat, double lng) {
        super(fm);
        this.fm = fm;
        this.placeItem = placeItem;
        this.lat = lat;
        this.lng = lng;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    @Override
    public Fragment getItem(int position) {
        // The tag matches the one FragmentPagerAdapter gives a page it adds to the pager
        // R.id.pager, so a page already added is returned instead of a second one being built.
        String tag = SectionsPagerAdapter.makeFragmentName(R.id.pager, position);
        Fragment fragment = fm.findFragmentByTag(tag);
        if(fragment == null) {
            // Any position other than 0 gets the map.
            if(position == 0)
                fragment = PlaceFragment.newInstance(placeItem, lat, lng);
            else
                fragment = MapPlacesFragment.newInstance();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "Details";
            case 1:
                return "Map";
        }
        // Positions outside 0 and 1 have no title.
        return null;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
