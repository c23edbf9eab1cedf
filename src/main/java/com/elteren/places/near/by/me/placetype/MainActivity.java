package com.elteren.places.near.by.me.placetype;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elteren.places.near.by.me.PlacesNearMeActivity;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.places.PlacesActivity;
import com.elteren.places.near.by.me.util.LocationUpdateInterface;

import java.util.ArrayList;

/**
 * The start screen: all place types, the favourite place types and the places of the favourite
 * types near the user, in action-bar tabs backed by a ViewPager. The user's position comes from a
 * Play Services location client and is handed to the third page.
 */
public class MainActivity extends PlacesNearMeActivity implements ActionBar.TabListener, PlaceTypeFragment.OnPlaceTypeFragmentListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    public static final int LOCATION_UPDATE_INTERVAL = 1000;

    /**
     * Set when settings were opened or the GPS preconditions failed, so returning to the screen
     * asks for the location again.
     */
    private boolean refreshScreenOnResume = false;

    private Menu optionsMenu;
    private boolean currentlyMakingRequest = false;

    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;

    SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mLocationClient = new LocationClient(this, this, this);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
        // The first fix stops location services, so updates are accepted as soon as they arrive.
        mLocationRequest.setFastestInterval(1);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // All three pages stay alive, so the favourites page and the places page can be reached
        // through the adapter whichever tab is shown.
        mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount() - 1);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step with swiping. onTabSelected does the reverse.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Tabs are added in page order, so a tab's position equals its page index.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            ActionBar.Tab tab = actionBar.newTab()
                    .setText(mSectionsPagerAdapter.getPageTitle(i))
                    .setTabListener(this);
            int icon = mSectionsPagerAdapter.getPageIcon(i);
            if (icon != 0) {
                tab.setIcon(icon);
            }
            actionBar.addTab(tab);
        }
        actionBar.setTitle(mSectionsPagerAdapter.getLongPageTitle(mViewPager.getCurrentItem()));

        // The pager adds its pages at its first layout; the location is asked for after that, so
        // the places page is there to take it.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                refreshScreen();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshScreenOnResume) {
            refreshScreen();
        }
    }

    /**
     * If the activity is stopped, disconnect the location client.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopLocationServices();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reapplies the spinner, since a request may have started before the menu existed.
        setRefreshActionButtonState(currentlyMakingRequest);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case R.id.action_settings:
                refreshScreenOnResume = true;
                startActivity(new Intent(this, PlaceTypeSettings.class));
                break;
            case R.id.action_search:
                onSearchRequested();
                break;
            case R.id.menuRefresh:
                refreshScreen();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    public void setRefreshActionButtonState(boolean refreshing) {
        // The state is stored even without a menu so that onPrepareOptionsMenu can apply it later.
        currentlyMakingRequest = refreshing;
        if (optionsMenu != null) {
            final MenuItem refreshItem = optionsMenu.findItem(R.id.menuRefresh);
            if (refreshItem != null) {
                if (refreshing) {
                    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
                } else {
                    refreshItem.setActionView(null);
                }
            }
        }
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
        getSupportActionBar().setTitle(mSectionsPagerAdapter.getLongPageTitle(tab.getPosition()));
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void loadPlacesActivity(ArrayList<String> placeTypesIds) {
        Intent intent = new Intent(this, PlacesActivity.class);
        intent.putStringArrayListExtra("placeTypes", placeTypesIds);
        startActivity(intent);
    }

    @Override
    public void invalidatePlaceTypeFragment(int fragmentFilterType) {
        // Page 0 holds the list of all place types, page 1 the favourites.
        int position = fragmentFilterType == PlaceTypeFragment.FILTER_TYPE_FAV ? 1 : 0;
        Fragment fragment = mSectionsPagerAdapter.getItem(position);
        // A page not added yet loads its list when it is created.
        if (fragment instanceof PlaceTypeFragment && fragment.isAdded()) {
            ((PlaceTypeFragment) fragment).invalidateList();
        }
    }

    /** After being disconnected from the GPS, this only logs the event.
     *
     */
    @Override
    public void onDisconnected() {
        Log.d("GPS TRACK", "Main Disconnected!");
    }

    /** If we fail to connect to the google play services, inform the user with the error code.
     * @param result
     *
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        setRefreshActionButtonState(false);
        Toast.makeText(this, "Unable to Connect, please check your GPS settings - Connection Failure : "
                + result.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        updateLocation(location);
        stopLocationServices();
    }

    /** Given that we connect, the last known location is handed on; if there is none, updates
     * are requested and onLocationChanged finishes the job.
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        refreshScreenOnResume = false;
        if (mLocationClient.getLastLocation() != null) {
            updateLocation(mLocationClient.getLastLocation());
            stopLocationServices();
        } else {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
    }

    /**
     * Asks for the user's location again. Internet, Play Services and GPS are all required;
     * otherwise the spinner is cleared and the refresh is retried on resume.
     */
    public void refreshScreen() {
        // Disconnects any earlier session first, so connect() starts fresh and onConnected fires
        // again.
        stopLocationServices();
        try {
            if (Settings.checkInternet(this) && Settings.checkPlayServices(this) && Settings.checkGPS(this)) {
                setRefreshActionButtonState(true);
                mLocationClient.connect();
            } else {
                refreshScreenOnResume = true;
                setRefreshActionButtonState(false);
            }
        } catch (Exception ex) {
            Log.e("refreshScreen", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Hands the location to the places page, which loads the places of the favourite types
     * around it.
     */
    private void updateLocation(Location location) {
        ((LocationUpdateInterface) mSectionsPagerAdapter.getItem(2)).updateLocation(this, location);
        setRefreshActionButtonState(false);
    }

    /** Stops all location services and removes the location updates.
     *
     */
    private void stopLocationServices() {
        if (mLocationClient != null && mLocationClient.isConnected()) {
            try {
                mLocationClient.removeLocationUpdates(this);
            } catch (Exception ex) {
                Log.e("stopLocationServices", String.valueOf(ex.getMessage()));
            }
            try {
                mLocationClient.disconnect();
            } catch (Exception ex) {
                Log.e("stopLocationServices", String.valueOf(ex.getMessage()));
            }
        }
    }

    /**
     * A page that only shows its section number.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for this fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView textView = new TextView(getActivity());
            textView.setGravity(Gravity.CENTER);
            textView.setText(getString(R.string.main_section_format, getArguments().getInt(ARG_SECTION_NUMBER)));
            return textView;
        }
    }
}
