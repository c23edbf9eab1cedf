/*
 * Drives PlaceActivity under Robolectric against the local web service, which is started before
 * each test and stopped after it. Helpers fetch a place from the server's nearby search and parse
 * it the way the list does. Other helpers build the opening intent and find the pager's pages by
 * their android:switcher tags, where page 0 is the details and page 1 the map. Private state such
 * as the request flag, markers, polylines and the animator is read through TestSupport.field.
 * idleUntil runs the main looper until the asynchronous replies have landed.
 */
package com.elteren.places.near.by.me.place;

import static com.elteren.places.near.by.me.TestSupport.LAT;
import static com.elteren.places.near.by.me.TestSupport.LNG;
import static com.elteren.places.near.by.me.TestSupport.field;
import static com.elteren.places.near.by.me.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.elteren.places.near.by.me.MapPlacesFragment;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.TestSupport;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.util.GooglePlacesApi;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.PolyUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlaceActivityTest {
    private WebServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startWebService();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The first place the stand-in's nearby search finds for the keyword, as the list parses it. */
    private PlaceItem nearby(String keyword) throws Exception {
        // The URL is built for the public host and then rewritten to the local server's address.
        // get(0) below takes the first result, so a keyword with no match throws.
        String url = GooglePlacesApi.getNearBySearchUriBySearchTerm(LAT, LNG, 30000, true, keyword).toString()
                .replace("https://maps.googleapis.com", server.url());
        // The parser is given the sample centre as the device's position.
        Location here = new Location("test");
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // try-with-resources closes the connection's stream even if parsing fails.
        try (InputStream in = new URL(url).openStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return GooglePlacesApi.parseNearBySearchResponse(new JSONObject(body), here).get(0);
        }
    }

    private static Intent intent(PlaceItem place) {
        // PlaceItem is both Parcelable and Serializable, so the cast selects one putExtra
        // overload; without it the call would be ambiguous.
        return new Intent(RuntimeEnvironment.getApplication(), PlaceActivity.class).putExtra("place", (java.io.Serializable) place);
    }

    private static Fragment page(PlaceActivity activity, int position) {
        // Tags take the form android:switcher:<pager id>:<position>; the result is null if that
        // page has not been created.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    private static ViewPager pager(Fragment page, int id) {
        return (ViewPager) page.getView().findViewById(id);
    }

    private static int count(Fragment page, int id) {
        ViewPager pager = pager(page, id);
        // A pager with no adapter yet counts as zero pages, so the waits can poll before the page
        // is filled.
        return pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /** The details page and the map of a place opened from the list; recreation; a failed refresh. */
    @Test
    public void showsPlaceOnDetailsPageAndMap() throws Exception {
        ActivityController<PlaceActivity> controller = Robolectric.buildActivity(PlaceActivity.class,
                intent(nearby("Cafe de Dam")).putExtra("lat", LAT).putExtra("long", LNG)).setup();
        final Fragment details = page(controller.get(), 0);
        // Waits until the details view exists, at least one directions page is set and the address
        // is filled. The expected texts and counts below come from the sample data for place-1.
        assertTrue(idleUntil(() -> details.getView() != null && count(details, R.id.directions_pager) > 0
                && text(details, R.id.place_address).length() > 0));
        assertEquals("Dam 12, 1012 NP Amsterdam, Netherlands", text(details, R.id.place_address));
        assertEquals("020 555 0101", text(details, R.id.place_phone));
        assertEquals("http://example.com/cafe-de-dam", text(details, R.id.place_website));
        assertEquals(2, count(details, R.id.photos_pager));
        assertEquals(1, count(details, R.id.events_pager));
        // After the replies, the activity must no longer report a request in flight.
        assertFalse((Boolean) field(controller.get(), "currentlyMakingRequest"));

        final MapPlacesFragment map = (MapPlacesFragment) page(controller.get(), 1);
        // Routes are drawn asynchronously, so the test waits for at least one polyline before it
        // checks the markers.
        assertTrue(idleUntil(() -> !((List<?>) field(map, "polylines")).isEmpty()));
        // The fragment keys place markers by map marker; only the opened place, place-1, is
        // expected.
        Map<Marker, PlaceItem> markers = field(map, "markers");
        assertEquals(1, markers.size());
        assertEquals("place-1", markers.values().iterator().next().getPlaceId());

        // A failed details request (server gone) leaves the page as it was.
        server.stop();
        // The server is down, so this refresh fails. The timed wait below lets the error arrive
        // before the page is checked again.
        controller.get().refreshScreen();
        // Here idleUntil serves as a one-second wait, because its condition only turns true once
        // the time has passed.
        final long end = System.currentTimeMillis() + 1000;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("Dam 12, 1012 NP Amsterdam, Netherlands", text(details, R.id.place_address));
        assertEquals(2, count(details, R.id.photos_pager));
        // A fresh server is started for the recreation below; startWebService also points apiUrl
        // at its address.
        server = TestSupport.startWebService();

        // The checks read the recreated activity's fields directly, so the place and both
        // coordinates must be restored on recreation.
        controller.recreate();
        PlaceActivity recreated = controller.get();
        assertEquals("place-1", ((PlaceItem) field(recreated, "placeItem")).getPlaceId());
        assertEquals(LAT, (double) field(recreated, "lat"), 0);
        assertEquals(LNG, (double) field(recreated, "lng"), 0);
        final Fragment page = page(recreated, 0);
        // The recreated details page is a new fragment, so the test waits for it to show the two
        // photos again.
        assertTrue(idleUntil(() -> page.getView() != null && count(page, R.id.photos_pager) == 2));

        // The pulsing search radius stops with the map's view.
        MapPlacesFragment recreatedMap = (MapPlacesFragment) page(recreated, 1);
        // Clicking the radius button starts the animator held in vAnimator.
        recreatedMap.getView().findViewById(R.id.radius_button).performClick();
        ValueAnimator pulse = field(recreatedMap, "vAnimator");
        assertTrue(pulse.isStarted());
        // Going through pause, stop and destroy must stop the animator; one still running fails
        // the test.
        controller.pause().stop().destroy();
        assertFalse(pulse.isStarted());
    }

    /** Opened without a place, the screen comes up with the start marker alone on the map. */
    @Test
    public void opensWithoutPlaceExtra() throws Exception {
        // The intent carries only coordinates and no place extra.
        PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlaceActivity.class).putExtra("lat", LAT).putExtra("long", LNG)).setup().get();
        final MapPlacesFragment map = (MapPlacesFragment) page(activity, 1);
        // The fragment's own map object keeps its markers list. A single entry there while the
        // place-marker map is empty means only the start marker was added.
        assertTrue(idleUntil(() -> ((List<?>) field(field(map, "map"), "markers")).size() == 1));
        assertTrue(((Map<?, ?>) field(map, "markers")).isEmpty());
    }

    /** Without "lat"/"long" the route starts at the device; a place without photos or events opens. */
    @Test
    public void takesDeviceLocationWithoutExtras() throws Exception {
        // The device fix differs from the sample centre, so the route's first point shows where
        // the origin came from.
        TestSupport.setDeviceLocation(52.3600, 4.8852);
        // No lat or long extras here, unlike the first test.
        PlaceActivity activity = Robolectric.buildActivity(PlaceActivity.class, intent(nearby("Bakkerij"))).setup().get();
        final Fragment details = page(activity, 0);
        assertTrue(idleUntil(() -> details.getView() != null && count(details, R.id.directions_pager) > 0
                && text(details, R.id.place_address).length() > 0));
        List<Route> routes = field(details, "routes");
        // The first decoded point of the first route's overview polyline is where the route
        // starts. The 1e-4 tolerance allows for polyline encoding, which keeps five decimals.
        LatLng start = PolyUtil.decode(routes.get(0).getOverviewPolyline()).get(0);
        assertEquals(52.3600, start.latitude, 1e-4);
        assertEquals(4.8852, start.longitude, 1e-4);
        // The Bakkerij sample place has no photos or events, so both pagers must be hidden.
        assertEquals(View.GONE, pager(details, R.id.photos_pager).getVisibility());
        assertEquals(View.GONE, pager(details, R.id.events_pager).getVisibility());
    }
}
