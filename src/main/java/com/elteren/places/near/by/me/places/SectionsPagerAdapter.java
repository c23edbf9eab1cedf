/*
 * Supplies the two pages of a ViewPager: position 0 is a PlacesFragment listing the given place
 * types, and any other position is a MapPlacesFragment. The pages are titled "List View" and "Map
 * View".
 */
package com.elteren.places.near.by.me.places;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.MapPlacesFragment;

import java.util.ArrayList;

public class SectionsPagerAdapter extends FragmentPagerAdapter {
    FragmentManager fm;
    ArrayList<String> placeTypes;

    public SectionsPagerAdapter(FragmentManager fm, ArrayList<String> placeTypes) {
        super(fm);
        this.fm = fm;
        this.placeTypes = placeTypes;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds the same tag that FragmentPagerAdapter gives the fragments it adds. A fragment
        // the FragmentManager already holds, such as one restored with the activity, is then
        // returned instead of a new one.
        String tag = SectionsPagerAdapter.makeFragmentName(R.id.pager, position);
        Fragment fragment = fm.findFragmentByTag(tag);
        if(fragment == null) {
            if(position == 0)
                fragment = PlacesFragment.newInstance(placeTypes, PlacesFragment.FILTER_TYPE_LIST);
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
                return "List View";
            case 1:
                return "Map View";
        }
        return null;
    }

    private static String makeFragmentName(int viewId, int position) {
        return "android:switcher:" + viewId + ":" + position;
    }
}
