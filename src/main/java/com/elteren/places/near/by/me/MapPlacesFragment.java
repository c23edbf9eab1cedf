package com.elteren.places.near.by.me;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.ui.IconGenerator;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.model.places.Place;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.placetype.PlaceTypeSettings;
import com.elteren.places.near.by.me.util.DirectionsUpdateInterface;
import com.elteren.places.near.by.me.util.MyClusterItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Shows the user location and the places around it on a map.
 */
public class MapPlacesFragment extends Fragment implements GoogleMap.OnMarkerClickListener, DirectionsUpdateInterface, GoogleMap.OnMapLoadedCallback {

	// Objects
	private GoogleMap map; // might be null if Google Play services APK is not
							// available.
	private SupportMapFragment mapFragment;

	// Objects
	private List<PlaceItem> places;
	/**
	 * Stays null until it is set or restored; every drawing and camera path checks it first.
	 */
	private Location userLocation;

	// General UI States
	ValueAnimator vAnimator;
	/**
	 * When true, a newly drawn radius circle grows from zero to its full size over and over.
	 */
	private boolean pulsateRadiusCircle = true;

	// Map Overlay Objects
	private Map<Marker, PlaceItem> markers = new HashMap<Marker, PlaceItem>();
	/**
	 * Replaced, not copied, by setDirectionRoutes, so it is the caller's list.
	 */
	private List<Route> currentDirectionRoutes = new ArrayList<Route>();
	private List<Polyline> polylines = new ArrayList<Polyline>();

	/**
	 * Kept together with selectedPlace so the previous selection can go back to the default icon
	 * when another marker is clicked.
	 */
	private Marker selectedMarker = null;
	private PlaceItem selectedPlace = null;

	// Heat Map variables
	private HeatmapTileProvider heatProvider;
	/**
	 * Set only by drawHeatMap; clearAll removes it and resets it to null.
	 */
	private TileOverlay heatTileOverlay;

	// Cluster Map variables
	private ClusterManager<MyClusterItem> mClusterManager;

	// Radius var
	private Circle circle;

	public static MapPlacesFragment newInstance() {
		return new MapPlacesFragment();
	}

	/**
	 * The location and places are stored as given; nothing is drawn until the map has loaded.
	 */
	public static MapPlacesFragment newInstance(Location userLocation, List<PlaceItem> placeItems) {
		MapPlacesFragment fragment = new MapPlacesFragment();
		fragment.setLocation(userLocation);
		fragment.setPlaceItems(placeItems);
		return fragment;
	}

	public MapPlacesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores what onSaveInstanceState wrote, so a recreated fragment can redraw without new
		// arguments.
		if (savedInstanceState != null) {
			places = savedInstanceState.getParcelableArrayList("place_list");
			userLocation = savedInstanceState.getParcelable("user_location");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The cast needs places to be an ArrayList (or null); any other List type throws
		// ClassCastException.
		outState.putParcelableArrayList("place_list", (ArrayList<PlaceItem>) places);
		outState.putParcelable("user_location", userLocation);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_map_places, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// This runs before the click listeners are set up; the map itself is only fetched later in
		// onResume.
		initializeMap();

		// Click Listeners
		Button reset = (Button) getView().findViewById(R.id.reset_button);
		reset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshMap(userLocation, places, false);
				moveCameraToViewAllMarkers(userLocation, places, true);
			}

		});

		Button currLoc = (Button) getView().findViewById(R.id.current_location_button);
		currLoc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveCameraToViewAllMarkers(userLocation, null, true);
			}

		});

		Button radiusButton = (Button) getView().findViewById(R.id.radius_button);
		radiusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-null circle means the radius is showing, so the button switches it off and
				// on.
				if (circle != null) {
					clearSearchRadius();
				} else {
					drawSearchRadius();
				}
			}

		});

		Button heatMap = (Button) getView().findViewById(R.id.heat_map_button);
		heatMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearAll();
				drawHeatMap();
			}

		});

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Get Map
		if (map == null) {
			// getMap can return null, for example when Google Play services is unavailable, so
			// this is retried on every resume until it succeeds.
			map = mapFragment.getMap();
			if (map != null) {
				map.setOnMapLoadedCallback(this);
				map.setOnMarkerClickListener(this);
				map.setMyLocationEnabled(true);
			}
		}
	}

	/**
	 * Initialize Google Map object.
	 */
	private boolean initializeMap() {

		// Dropping the old map makes onResume fetch the map from the current child fragment.
		if (map != null) {
			map.clear();
			map = null;
		}

		// Initialize map
		FragmentManager fm = getChildFragmentManager();
		mapFragment = (SupportMapFragment) fm.findFragmentById(R.id.map_container);

		// Reuses the child map fragment when one already exists, so recreation does not add a
		// second one.
		if (mapFragment == null) {
			mapFragment = SupportMapFragment.newInstance();
			fm.beginTransaction().replace(R.id.map_container, mapFragment).commit();
		}

		return true;
	}

	@Override
	public void onMapLoaded() {

		if (map != null) {
			// Draw start marker location & all store markers
			refreshMap(userLocation, places, false);

			// newLatLngBounds needs the map to be laid out, which is why the first camera move
			// waits for this callback.
			if (userLocation != null && places != null) {
				// Zoom to view all markers
				moveCameraToViewAllMarkers(userLocation, places, true);
			}
		}
	}

	/**
	 * Redraws the map for the given location and places.
	 * 
	 * @param userLocation
	 * @param places
	 */
	public void refreshMap(Location userLocation, List<PlaceItem> places, boolean myLocation) {
		// Nothing changes unless both a location and a place list are given.
		if (userLocation == null || places == null) {
			// Do nothing
		} else {
			clearAll();
			setPlaceItems(places);
			setLocation(userLocation);
			// Draw markers
			addMarkers(userLocation, places);
			// Zoom to view all markers
			if (myLocation) {
				moveCameraToViewAllMarkers(this.userLocation, null, false);
			} else {
				moveCameraToViewAllMarkers(this.userLocation, places, true);
			}

		}
	}

	@Override
	public void setDirectionRoutes(List<Route> dirs) {
		// Empties the previous list object before the new one replaces it.
		if (currentDirectionRoutes != null) {
			currentDirectionRoutes.clear();
		}
		currentDirectionRoutes = dirs;

		clearPolylines();
		// dirs must not be null, and map must already be loaded.
		for (final Route route : currentDirectionRoutes) {

			// Each route is drawn twice on the same path: a wider, darker line under a narrower,
			// lighter one (z-index 1 and 2), so the route looks outlined.
			PolylineOptions polylineOpts = new PolylineOptions().width(10).color(android.graphics.Color.rgb(72, 169, 226));
			PolylineOptions polylineOpts2 = new PolylineOptions().width(5).color(android.graphics.Color.rgb(137, 189, 219));

			if (route.getLegs() != null && route.getLegs().size() > 0) {
				route.getLegs().get(0).getDistanceText();
				route.getLegs().get(0).getDurationText();
			}

			List<LatLng> decodedPath = PolyUtil.decode(route.getOverviewPolyline());

			for (LatLng latLng : decodedPath) {
				polylineOpts.add(latLng);
				polylineOpts2.add(latLng);
			}

			Polyline polyLine = map.addPolyline(polylineOpts);
			Polyline polyLine2 = map.addPolyline(polylineOpts2);

			polyLine.setZIndex(1);
			polyLine2.setZIndex(2);

			polylines.add(polyLine);
			polylines.add(polyLine2);
		}
	}

	private void clearPolylines() {
		if (polylines != null && polylines.size() > 0) {
			for (Polyline p : polylines) {
				p.remove();
			}
		}
	}

	/**
	 * Add markers to map for given locations.
	 * 
	 * @param startLoc
	 * @param places
	 */
	private void addMarkers(Location startLoc, List<PlaceItem> places) {

		if (map != null) {
			markers.clear();

			// Add Start Marker
			addMarker(new LatLng(startLoc.getLatitude(), startLoc.getLongitude()), "Start", "");

			// Add Places Markers
			Marker marker;
			// The start marker is not stored in markers, so after the first place is added the
			// size is 1. With exactly one place, that place is selected at once.
			for (PlaceItem place : places) {
				marker = addMarkerUsingPlace(place);
				if (places.size() == 1 && markers != null && markers.size() == 1) {
					onMarkerClick(marker);
				}
			}
		}
	}

	/**
	 * Add a marker object while adding it to the Marker/PlaceItem Map.
	 * 
	 * @param place
	 */
	private Marker addMarkerUsingPlace(PlaceItem place) {
		if (map == null) {
			return null;
		} else {
			// The title holds the place id, and findPlaceMarker matches markers by title.
			MarkerOptions markerOpts = new MarkerOptions().position(new LatLng(place.getLat(), place.getLng())).title(place.getId()).snippet(place.getVicinity())
					.alpha(0.6f);
			Marker marker = map.addMarker(markerOpts);
			setBubbleIconForMarker(marker, place.getName(), 12, IconGenerator.STYLE_RED);
			markers.put(marker, place);
			return marker;
		}
	}

	/**
	 * Markers added here are not stored in markers, so clicks on them are not handled by
	 * onMarkerClick.
	 */
	private void addMarker(LatLng latLng, String title, String vicinity) {
		if (map != null) {
			MarkerOptions markerOpts = new MarkerOptions().position(latLng).title(title).snippet(vicinity).alpha(0.6f);
			Marker marker = map.addMarker(markerOpts);
			setBubbleIconForMarker(marker, title, 12, IconGenerator.STYLE_BLUE);
		}
	}

	/**
	 * Creates a marker based on the name given
	 */
	private void setBubbleIconForMarker(Marker m, String markerText, int charLimit, int style) {
		// Create the bubble marker
		IconGenerator generator = new IconGenerator(this.getActivity());
		generator.setStyle(style);
		// Text is cut to charLimit characters: with a limit of 12, "Central Park Zoo" becomes
		// "Central Park". Shorter names are kept whole.
		Bitmap icon = generator.makeIcon(markerText.substring(0, charLimit > markerText.length() ? markerText.length() : charLimit));
		m.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
	}

	/**
	 * Look for the Marker in the default Map given the Marker key.
	 * @param marker
	 * @return the place whose marker has the same title, or null
	 */
	private PlaceItem findPlaceMarker(Marker marker) {
		PlaceItem p = null;

		Iterator<Entry<Marker, PlaceItem>> it = markers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Marker, PlaceItem> pair = it.next();
			Marker m = pair.getKey();
			// Matching uses the title (the place id), not marker identity. If two places share an
			// id, the first one found wins.
			if (marker.getTitle().equals(m.getTitle())) {
				p = pair.getValue();
				break;
			}
		}

		return p;
	}

	/*
	 * Event handling for when a Marker in the HashMap Map is clicked.
	 * 
	 * @see com.google.android.gms.maps.GoogleMap.OnMarkerClickListener#onMarkerClick(com.google.android.gms.maps.model.Marker)
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (markers == null) {
			return false;
		} else {

			// Look for the place
			final PlaceItem place = findPlaceMarker(marker);
			if (place == null) {
				// Returning false leaves the map's default click handling in place, for example on
				// the start marker.
				return false;
			} else {

				// Reset selected marker style
				if (selectedMarker != null && selectedPlace != null) {
					resetMarkerStyles(selectedMarker, selectedPlace);
				}

				selectedMarker = marker;
				selectedPlace = place;

				selectedMarker.hideInfoWindow();
				// A selected marker shows up to 20 characters in the green style, compared with 12
				// characters in the red style for the default.
				setBubbleIconForMarker(selectedMarker, selectedPlace.getName(), 20, IconGenerator.STYLE_GREEN);

				// Zoom to cover start & destination
				if (userLocation != null && place != null) {

					// Get preferences
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
					String distanceType = prefs.getString("distanceType", "mi");
					// Any value other than "mi" is treated as metric.
					if (distanceType.equals("mi")) {
						distanceType = "imperial";
					} else {
						distanceType = "metric";
					}

					String travelMode = prefs.getString("travelType", "driving");
					Set<String> avoidSet = prefs.getStringSet("avoidTypes", null);
					String avoidTypes = "";
					// Avoid types are joined with "|", in the set's iteration order:
					// {"tolls","highways"} gives "tolls|highways". No preference gives "".
					if (avoidSet != null) {
						for (String currAvoid : avoidSet) {
							if (avoidTypes.equals("")) {
								avoidTypes = currAvoid;
							} else {
								avoidTypes += "|" + currAvoid;
							}
						}
					}

					// Update directions and refresh all markers on Map
					Place.updateDirections(this, userLocation.getLatitude(), userLocation.getLongitude(), place.getLat(), place.getLng(), travelMode, avoidTypes,
							distanceType, true);

					moveCameraToViewAllMarkers(userLocation, new ArrayList<PlaceItem>() {
						{
							this.add(place);
						}
					}, true);
				}
			}
		}
		// Returning true consumes the click, so the map does not also center on the marker or show
		// its info window.
		return true;
	}

	/**
	 * Clear all markers on map.
	 */
	private void clearMarkers() {
		// Removes the markers from the map but leaves the markers map itself unchanged.
		Iterator<Entry<Marker, PlaceItem>> it = markers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Marker, PlaceItem> pair = it.next();
			pair.getKey().remove();
		}
	}

	/**
	 * Change styles to default values
	 */
	private void resetMarkerStyles(Marker marker, PlaceItem place) {
		setBubbleIconForMarker(marker, place.getName(), 12, IconGenerator.STYLE_RED);
	}

	/**
	 * Change styles to default values.
	 */
	private void resetMarkerStyles() {
		Iterator<Entry<Marker, PlaceItem>> it = markers.entrySet().iterator();
		while (it.hasNext()) {
			Entry<Marker, PlaceItem> pair = it.next();
			Marker m = pair.getKey();
			PlaceItem place = pair.getValue();
			setBubbleIconForMarker(m, place.getName(), 12, IconGenerator.STYLE_RED);
		}
	}

	/**
	 * Refresh the GoogleMap object with a Heat Map.
	 */
	private void drawHeatMap() {
		// Re-add map data
		if (places != null && map != null && userLocation != null) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 11f));

			// Create a list of lat-lngs
			List<LatLng> latlngList = new ArrayList<LatLng>();
			for (PlaceItem place : places) {
				latlngList.add(new LatLng(place.getLat(), place.getLng()));
			}

			// Create the provider (uses default gradient)
			heatProvider = new HeatmapTileProvider.Builder().data(latlngList).opacity(0.5).build();

			// Add the tile overlay to the map
			heatTileOverlay = map.addTileOverlay(new TileOverlayOptions().tileProvider(heatProvider));
		}
	}

	/**
	 * Clear the Heat Map from the GoogleMap object.
	 */
	private void clearHeatMap() {
		if (heatTileOverlay != null) {
			heatTileOverlay.remove();
		}
	}

	/**
	 * Draw the search radius circle around the user location.
	 */
	private void drawSearchRadius() {
		if (map != null && userLocation != null) {
			// The circle radius is in meters, so the default 30000 is 30 km.
			final int radius = PreferenceManager.getDefaultSharedPreferences(getActivity()).getInt("searchRadius", PlaceTypeSettings.DEFAULT_SEARCH_RADIUS);

			circle = map.addCircle(new CircleOptions().center(new LatLng(userLocation.getLatitude(), userLocation.getLongitude())).strokeColor(Color.rgb(78, 197, 255))
					.strokeWidth(3f).radius(radius));

			if (pulsateRadiusCircle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
				vAnimator = new ValueAnimator();
				vAnimator.setRepeatCount(ValueAnimator.INFINITE);
				vAnimator.setRepeatMode(ValueAnimator.RESTART);
				vAnimator.setIntValues(0, 100);
				vAnimator.setDuration(1000);
				vAnimator.setEvaluator(new IntEvaluator());
				vAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
				vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						// The radius follows the animated fraction, not the 0–100 values: at a
						// fraction of 0.5, 30000 gives a radius of 15000.
						float animatedFraction = valueAnimator.getAnimatedFraction();
						circle.setRadius(radius * animatedFraction);
					}
				});
				vAnimator.start();
			}
		}
	}

	/**
	 * Clear all circles on the Google Map.
	 */
	private void clearSearchRadius() {
		if (circle != null) {
			circle.remove();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (vAnimator != null) {
				vAnimator.cancel();
			}
		}
		circle = null;
		vAnimator = null;
	}

	/**
	 * Groups the place markers into clusters.
	 */
	private void makeCluster() {

		if (map != null && userLocation != null && places != null) {
			// Re-add map data
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(userLocation.getLatitude(), userLocation.getLongitude()), 11f));

			// Initialize the manager with the context and the map.
			mClusterManager = new ClusterManager<MyClusterItem>(getActivity(), map);

			// Point the Map's listeners at the listeners implemented by the
			// cluster
			// manager.
			map.setOnCameraChangeListener(mClusterManager);
			// Sending marker clicks to the cluster manager means onMarkerClick here no longer
			// receives them.
			map.setOnMarkerClickListener(mClusterManager);

			// Add cluster items (markers) to the cluster manager.
			for (PlaceItem place : places) {
				MyClusterItem item = new MyClusterItem(place.getLat(), place.getLng());
				mClusterManager.addItem(item);
			}

		}
	}

	/**
	 * Clear Clustering markers on map.
	 */
	private void clearClusters() {
		if (mClusterManager != null) {
			mClusterManager.clearItems();
		}
	}

	/**
	 * Zooms in a map view to create the smallest view possible given a list of PlaceItems.
	 */
	public void moveCameraToViewAllMarkers() {
		if (userLocation == null || places == null) {
			// Do nothing
		} else {
			moveCameraToViewAllMarkers(userLocation, places, true);
		}
	}

	/**
	 * Zooms in a map view to create the smallest view possible given a list of PlaceItems.
	 */
	private void moveCameraToViewAllMarkers(Location userLocation, List<PlaceItem> places, boolean animated) {

		// Without places the bounds hold only the user location, so the camera centers there.
		if (map == null || userLocation == null) {
			// Do nothing
		} else {
			// Create the builder for the bounds of the latitudes and
			// longitudes to create a boundary
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();

			// Add user location
			final LatLng curLocLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
			builder.include(curLocLatLng);

			// Create Boundary for places
			if (places != null) {
				for (PlaceItem place : places) {
					LatLng placeLatLng = new LatLng(place.getLat(), place.getLng());
					builder.include(placeLatLng);
				}
			}

			// Get map bounding box
			final LatLngBounds latLngBounds = builder.build();

			// Move camera
			if (animated) {
				// Padding is in pixels: 100 when animated, 200 for an instant move.
				map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
			} else {
				map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 200));
			}
		}
	}

	/**
	 * Clears all existing data on the Map.
	 */
	private void clearAll() {

		selectedMarker = null;
		selectedPlace = null;

		if (map != null) {
			// map.clear removes every overlay from the map; the lines below drop the stale
			// references and cancel the animation.
			map.clear();
		}

		heatProvider = null;
		if (heatTileOverlay != null) {
			heatTileOverlay.remove();
			heatTileOverlay.clearTileCache();
		}
		heatTileOverlay = null;

		// Emptied so that findPlaceMarker cannot match markers that are no longer on the map.
		if (markers != null) {
			markers.clear();
		}

		if (polylines != null) {
			polylines.clear();
		}

		if (mClusterManager != null) {
			mClusterManager.clearItems();
			mClusterManager = null;
		}

		if (circle != null) {
			circle.remove();
			circle = null;
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
			if (vAnimator != null) {
				vAnimator.cancel();
				vAnimator.removeAllUpdateListeners();
				vAnimator = null;
			}
		}
	}

	@Override
	public void onDestroyView() {
		// The pulsing radius animator repeats forever, so it goes with the view.
		clearSearchRadius();
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Sets the user's current location.
	 * 
	 * @param userLocation
	 */
	public void setLocation(Location userLocation) {
		this.userLocation = userLocation;
	}

	public void setPlaceItems(List<PlaceItem> places) {
		this.places = places;
	}
}
