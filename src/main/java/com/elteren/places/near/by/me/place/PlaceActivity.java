/*
 * Hosts the detail screen for one place: a tabbed ViewPager backed by SectionsPagerAdapter, an
 * optional banner ad, and a refresh menu item with a progress spinner. The user's coordinates come
 * from the launching intent or, when it has none, from a LocationClient that is connected on each
 * refresh and disconnected after the first fix. A refresh only runs once both the PlaceFragment
 * and the MapPlacesFragment have attached. updateAdapter then pushes the coordinates into the
 * adapter, tells the place fragment to reload, and recentres the map on the place.
 */
package com.elteren.places.near.by.me.place;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.elteren.places.near.by.me.MapPlacesFragment;
import com.elteren.places.near.by.me.PlacesApplication;
import com.elteren.places.near.by.me.PlacesNearMeActivity;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.placetype.PlaceTypeSettings;
import com.elteren.places.near.by.me.util.TrackerName;

import java.util.ArrayList;

/**
 * Acts as the tab listener, keeping tabs and pages in step. It is also the Play services
 * connection and failure callback and the LocationListener for the client it creates.
 */
public class PlaceActivity extends PlacesNearMeActivity implements ActionBar.TabListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener, LocationListener {

    private Menu optionsMenu;
    /**
     * Remembered so that onPrepareOptionsMenu can reapply the spinner when the menu is rebuilt,
     * since a request may start before optionsMenu exists.
     */
    private boolean currentlyMakingRequest = false;

    /**
     * Requested update interval in milliseconds.
     */
    public static final int LOCATION_UPDATE_INTERVAL = 1000;
    private static final boolean LOCATION_UPDATES = true;
    /**
     * Static, so it is shared by all instances and outlives a recreated activity; onCreate resets
     * it to false.
     */
    private static boolean refreshScreenOnResume = false;
    private ProgressDialog pDialog;


    /**
     * Created only when the intent has no coordinates. When it is null, refreshScreen uses lat and
     * lng directly instead of asking for a fix.
     */
    private LocationClient mLocationClient;
    private LocationRequest mLocationRequest;
    private Location gpsLocation;

    /**
     * 200.0 lies outside the valid latitude (±90) and longitude (±180) ranges, so it marks
     * coordinates as missing.
     */
    private double lat, lng;


    SectionsPagerAdapter mSectionsPagerAdapter;
    PlaceItem placeItem;


    ViewPager mViewPager;

    /**
     * These are set in onAttachFragment and cleared in onStop; a refresh needs both to be true.
     */
    private boolean mapAttached = false;
    private boolean placeAttached = false;
    private boolean refreshedScreenAfterFragmentsAttached = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place);
        refreshScreenOnResume=false;
        final ActionBar actionBar = getSupportActionBar();

        AdView bannerAdView = (AdView) findViewById(R.id.adView);
        if (Settings.SHOW_ADS) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            bannerAdView.loadAd(adRequest);
        } else {
            bannerAdView.setVisibility(View.GONE);
        }

        try {
            Intent intent = getIntent();
            placeItem = (PlaceItem) intent.getSerializableExtra("place");
            // 200.0 is returned when the extra is absent, which triggers the location client setup
            // below.
            lat = intent.getDoubleExtra("lat",200.0);
            lng = intent.getDoubleExtra("long",200.0);
            //if there is no GPS information, then set up the location client
            if(lat==200.0 || lng==200.0) {
                // The activity is passed as the context, the connection callback and the failure
                // listener, so onConnected and onConnectionFailed land here.
                mLocationClient = new LocationClient(this, this, this);
                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                mLocationRequest.setInterval(LOCATION_UPDATE_INTERVAL);
                // A fastest interval of 1 ms lets any available update be delivered at once; the
                // first one stops updates anyway.
                mLocationRequest.setFastestInterval(1);
            }
        }catch(Exception exception) {
            Log.d("error getting place",": "+exception.toString());
        }

        // Saved values override the intent's, but whether a location client exists was already
        // decided from the intent values alone.
        if (savedInstanceState != null) {
            placeItem = (PlaceItem) savedInstanceState.getSerializable("place");
            lat = savedInstanceState.getDouble("lat",200.0);
            lng = savedInstanceState.getDouble("long",200.0);
        }


        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        if(placeItem!=null) {
            actionBar.setTitle(placeItem.getName());
        }

        // The adapter starts with the initial coordinates; updateAdapter replaces them later
        // through setLat and setLng.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), placeItem, lat, lng);

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // Swiping selects the matching tab, and onTabSelected does the reverse, so pager and tabs
        // stay in step.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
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

        // Fragments can attach before mSectionsPagerAdapter is assigned, in which case
        // onAttachFragment skips the refresh; this check performs it once the adapter exists.
        if(!refreshedScreenAfterFragmentsAttached && allFragmentsAttached()) {
            refreshedScreenAfterFragmentsAttached=true;
            refreshScreen();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = ((PlacesApplication) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
        t.setScreenName("Place Screen");
        t.send(new HitBuilders.AppViewBuilder().build());
        // This flag is set when leaving for settings or when a GPS refresh could not start, so
        // coming back retries.
        if(refreshScreenOnResume) {
            refreshScreen();
        }
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MapPlacesFragment){
            mapAttached=true;
        }else if(fragment instanceof PlaceFragment) {
            placeAttached=true;
        }
        // The refresh needs the adapter, because updateAdapter uses it. Without the adapter the
        // refresh is left to the check at the end of onCreate.
        if(allFragmentsAttached() && mSectionsPagerAdapter != null){
            refreshedScreenAfterFragmentsAttached=true;
            refreshScreen();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys match the ones read back in onCreate.
        savedInstanceState.putSerializable("place",placeItem);
        savedInstanceState.putDouble("lat",lat);
        savedInstanceState.putDouble("long",lng);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Reapplies the spinner state to the freshly prepared menu.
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
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_settings:
                // Marks the screen to reload when the user returns from settings.
                refreshScreenOnResume=true;
                loadSettingsActivity();
                break;
            case R.id.menuRefresh:
                refreshScreen();
                break;
            default:
                returnVal =  super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    public void loadSettingsActivity() {
        Intent intent = new Intent(this, PlaceTypeSettings.class);
        startActivity(intent);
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
        // The state is stored even when the menu does not exist yet; replacing the item's action
        // view with the progress layout shows the spinner, and null restores the plain item.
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

    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        // The dialog is not cancelable, so only its buttons close it. The positive button opens
        // the system location settings.
        alertDialogBuilder
                .setMessage(
                        "GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Go to Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();
    }


    /**
     * If the activity is stopped, disconnect the location client, dismiss the pDialog
     * and mark the fragments as detached.
     */
    @Override
    protected void onStop() {
        super.onStop();

        // Only the GPS path creates a client; LOCATION_UPDATES is a true constant, so the client
        // is disconnected whenever it exists.
        if (mLocationClient!=null) {
            if(LOCATION_UPDATES){
                mLocationClient.disconnect();
            }
            if(pDialog != null) {
                pDialog.hide();
                pDialog.cancel();
            }
        }
        // Cleared so that attachment must be reported again before the next refresh is counted.
        mapAttached=false;
        placeAttached=false;
    }

    /**
     * If the activity is paused, hide the pDialog that might be showing
     *
     */
    @Override
    public void onPause() {
        super.onPause();
        if(pDialog != null) {
            pDialog.hide();
            pDialog.cancel();
        }
    }

    /** After being disconnected from the GPS, this only logs the event.
     *
     */
    @Override
    public void onDisconnected() {
        Log.d("GPS TRACK","Place Disconnected!");
    }

    /** If we fail to connect to the google play services, inform the user with the error code.
     * @param result
     *
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Toast.makeText(this,"Unable to Connect, please check your GPS settings - Connection Failure : "
                + result.getErrorCode(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Reads the client's last known location and then stops location services, so a single
            // fix is applied and updates end.
            this.gpsLocation = mLocationClient.getLastLocation();
            updateAdapter(gpsLocation.getLatitude(),gpsLocation.getLongitude());
            stopLocationServices();
        }catch(Exception ex) {

        }
    }

    /** If we connect to the google play services then execute the following:
     *  Call chain:  refreshScreen() -> refreshGPS() -> onConnected()
     *  Given that we connect, the last known location is used to update the pages.
     *  If there is no last location, then mLocationClient will request updates.
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The connection succeeded, so any pending retry on resume is dropped.
        refreshScreenOnResume=false;
        if(mLocationClient.getLastLocation() != null) {
            gpsLocation = mLocationClient.getLastLocation();
            updateAdapter(gpsLocation.getLatitude(), gpsLocation.getLongitude());
            stopLocationServices();
        }else{
            // No cached fix exists, so updates are requested and onLocationChanged finishes the
            // refresh.
            mLocationClient.requestLocationUpdates(mLocationRequest,this);
        }
    }

    private void refreshGPS() {
        // Any earlier connection is torn down first, so connect starts from a disconnected client.
        stopLocationServices();
        try {
            // Internet, Play services and GPS must all pass. Otherwise the spinner is turned off
            // and onResume will retry, for example after the user enables GPS.
            if (Settings.checkInternet(this) && Settings.checkPlayServices(this) && Settings.checkGPS(this)) {
                setRefreshActionButtonState(true);
                mLocationClient.connect();
            } else {
                refreshScreenOnResume=true;
                setRefreshActionButtonState(false);
            }
        }catch(Exception ex) {
        }
    }

    public void refreshScreen() {
        // Whether a client exists decides the path: get a GPS fix, or use the coordinates passed
        // in.
        if(mLocationClient!=null) {
            refreshGPS();
        }else{
            setRefreshActionButtonState(true);
            // With either coordinate still at the 200.0 marker, no update is made.
            if (lat != 200.0 && lng != 200.0) {
                updateAdapter(lat, lng);
            }
        }
    }

    private void updateAdapter(double lat, double lng) {
        // The provider string is only a label on this Location; the map receives just its
        // coordinates.
        final Location gpsLocation = new Location("GPS");
        gpsLocation.setLatitude(lat);
        gpsLocation.setLongitude(lng);
        mSectionsPagerAdapter.setLat(lat);
        mSectionsPagerAdapter.setLng(lng)    ;
        // Page 0 must be the PlaceFragment and page 1 the MapPlacesFragment. Reordering the
        // adapter's pages breaks these casts.
        PlaceFragment placeFragment = (PlaceFragment)mSectionsPagerAdapter.getItem(0);
        placeFragment.setUserLat(lat);
        placeFragment.setUserLng(lng);
        placeFragment.refreshPage();

        MapPlacesFragment mapFragment = (MapPlacesFragment)mSectionsPagerAdapter.getItem(1);
        // The anonymous ArrayList initializer yields a list holding just the place, or an empty
        // list when placeItem is null.
        mapFragment.refreshMap(gpsLocation, new ArrayList<PlaceItem>() {{
            if (placeItem != null) {
                add(placeItem);
            }
            }}, false);

    }

    /** Stops all location services and removes the location updates.
     *
     */
    private void stopLocationServices() {
        // Runs only on a connected client. Each call has its own try, so a failed removal of
        // updates still lets the disconnect run.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            try{
                mLocationClient.removeLocationUpdates(this);
            }catch(Exception ex) {
                Log.e("stopLocationServices",ex.getMessage());
            }
            try{
                mLocationClient.disconnect();
            }catch(Exception ex) {
                Log.e("stopLocationServices",ex.getMessage());
            }
        }
    }

    /**
     * True only after both the map and the place fragment have reported attaching since the last
     * onStop.
     */
    private boolean allFragmentsAttached() {
        return mapAttached && placeAttached;
    }
}
