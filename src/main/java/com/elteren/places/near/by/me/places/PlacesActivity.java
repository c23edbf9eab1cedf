package com.elteren.places.near.by.me.places;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elteren.places.near.by.me.MapPlacesFragment;
import com.elteren.places.near.by.me.PlacesNearMeActivity;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.model.places.Place;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.placetype.PlaceTypeSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the places around the user in action-bar tabs backed by a ViewPager: a list and a map.
 * The places are those of the place types in the "placeTypes" extra, or those matching the query
 * of a search intent. The user's position comes from a Play Services location client.
 */
public class PlacesActivity extends PlacesNearMeActivity implements ActionBar.TabListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private Menu optionsMenu;
    private boolean currentlyMakingRequest = false;

    public static final int LOCATION_UPDATE_INTERVAL = 1000;
    /**
     * Set when settings were opened or the GPS preconditions failed, so returning to the screen
     * retries.
     */
    private boolean refreshScreenOnResume = false;
    private ProgressDialog pDialog;

    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    private Location gpsLocation;

    /**
     * Exactly one of the two is set: the place type ids, or the query of a search intent.
     */
    private ArrayList<String> placeTypes;
    private String query;

    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;

    /**
     * Both fragments must have attached before places can be pushed into them.
     */
    private boolean mapAttached = false;
    private boolean placesAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places);
        final ActionBar actionBar = getSupportActionBar();

        Intent intent = getIntent();
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
        } else {
            placeTypes = intent.getStringArrayListExtra("placeTypes");
        }

        mLocationClient = new LocationClient(this, this, this);
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
        // The first fix stops location services anyway.
        mLocationRequest.setFastestInterval(1);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), placeTypes);

        mViewPager = (ViewPager) findViewById(R.id.pager);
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
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        // After recreation the fragments attach before the adapter exists.
        if (allFragmentsAttached()) {
            refreshScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshScreenOnResume) {
            refreshScreen();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MapPlacesFragment) {
            mapAttached = true;
        } else if (fragment instanceof PlacesFragment) {
            placesAttached = true;
        }
        if (allFragmentsAttached() && mSectionsPagerAdapter != null) {
            refreshScreen();
        }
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
        getMenuInflater().inflate(R.menu.place, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                refreshScreenOnResume = true;
                startActivity(new Intent(this, PlaceTypeSettings.class));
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
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // When the given tab is selected, switch to the corresponding page in the ViewPager.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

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

    /**
     * Shows the places in the list page and on the map page.
     */
    public void setPlaceItems(List<PlaceItem> places) {
        // The map saves its places as an ArrayList.
        ArrayList<PlaceItem> placeList = new ArrayList<PlaceItem>(places);
        // Page 0 must be the PlacesFragment and page 1 the MapPlacesFragment.
        ((PlacesFragment) mSectionsPagerAdapter.getItem(0)).setPlaceItems(gpsLocation, placeList);
        ((MapPlacesFragment) mSectionsPagerAdapter.getItem(1)).refreshMap(gpsLocation, placeList, false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocationClient.disconnect();
        if (pDialog != null) {
            pDialog.hide();
            pDialog.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pDialog != null) {
            pDialog.hide();
            pDialog.cancel();
        }
    }

    @Override
    public void onDisconnected() {
        Log.d("GPS TRACK", "Places Disconnected!");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(this, "Unable to Connect, please check your GPS settings - Connection Failure : "
                + result.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Uses the client's last known location, then stops after the first fix.
            gpsLocation = mLocationClient.getLastLocation();
            searchPlaces();
            stopLocationServices();
        } catch (Exception ex) {
            Log.e("onLocationChanged", String.valueOf(ex.getMessage()));
        }
    }

    /**
     * Call chain: refreshScreen() -> onConnected(). The last known location starts the search;
     * without one, updates are requested and onLocationChanged starts it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        refreshScreenOnResume = false;
        if (mLocationClient.getLastLocation() != null) {
            gpsLocation = mLocationClient.getLastLocation();
            searchPlaces();
            stopLocationServices();
        } else {
            mLocationClient.requestLocationUpdates(mLocationRequest, this);
        }
    }

    public void refreshScreen() {
        // Disconnects any earlier session first, so connect() starts fresh and onConnected fires
        // again.
        stopLocationServices();
        // Internet, Play Services and GPS are all required. Otherwise the spinner is cleared and
        // the refresh is retried on resume.
        if (Settings.checkInternet(this) && Settings.checkPlayServices(this) && Settings.checkGPS(this)) {
            setRefreshActionButtonState(true);
            mLocationClient.connect();
        } else {
            refreshScreenOnResume = true;
            setRefreshActionButtonState(false);
        }
    }

    /**
     * Runs the nearby search for the place types or the query around gpsLocation; the reply
     * comes back through setPlaceItems.
     */
    private void searchPlaces() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.places_loading));
        }
        pDialog.show();
        if (query != null) {
            Place.updateActivityWithPlaceItems(this, gpsLocation, query, pDialog);
        } else {
            Place.updateActivityWithPlaceItems(this, gpsLocation, placeTypes, pDialog);
        }
    }

    /**
     * Stops all location services and removes the location updates.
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

    private boolean allFragmentsAttached() {
        return mapAttached && placesAttached;
    }
}
