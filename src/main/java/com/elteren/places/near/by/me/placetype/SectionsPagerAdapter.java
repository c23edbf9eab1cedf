/*
 * Supplies the three tabs of a view pager (all place types, favourite place types and favourite
 * places), plus each tab's short title, long title and icon. getItem first looks for a fragment
 * already registered under the tag FragmentPagerAdapter gives its pages. It builds a new fragment
 * only when none exists, so an existing page fragment is reused instead of duplicated.
 */
package com.elteren.places.near.by.me.placetype;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.places.PlacesFragment;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    FragmentManager fm;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fm = fm;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds the tag in the form android:switcher:<view id>:<position>, e.g. position 1 gives
        // "android:switcher:" + R.id.pager + ":1", so only fragments held by the pager with id
        // R.id.pager are found.
        String name = makeFragmentName(R.id.pager, position);
        Fragment fragment = fm.findFragmentByTag(name);
        if (fragment == null) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case 0:
                    fragment = PlaceTypeFragment.newInstance(PlaceTypeFragment.FILTER_TYPE_ALL);
                    break;
                case 1:
                    fragment = PlaceTypeFragment.newInstance(PlaceTypeFragment.FILTER_TYPE_FAV);
                    break;
                case 2:
                    fragment = PlacesFragment.newInstance(null, PlacesFragment.FILTER_TYPE_FAV);
                    break;
                default:
                    // Any position beyond the three cases gets a placeholder created with position
                    // + 1, e.g. 3 gives 4.
                    fragment = MainActivity.PlaceholderFragment.newInstance(position + 1);
                    break;
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The first two tabs share a short title, getLongPageTitle tells them apart, and any other
        // position yields null.
        String title = null;
        switch (position) {
            case 0:
                title = "Place Types";
                break;
            case 1:
                title = "Place Types";
                break;
            case 2:
                title = "Places";
                break;
        }
        return title;
    }

    public CharSequence getLongPageTitle(int position) {
        String title = null;
        switch (position) {
            case 0:
                title = "All Place Types";
                break;
            case 1:
                title = "Fav Place Types";
                break;
            case 2:
                title = "Fav Places";
                break;
        }
        return title;
    }

    /**
     * Every position gets the full star except position 0, which gets 0, never a valid Android
     * resource id.
     */
    public int getPageIcon(int position) {
        int imageResId = R.drawable.star_full;
        switch (position) {
            case 0:
                imageResId = 0;
                break;
        }
        return imageResId;
    }

    private static String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

}
