/*
 * Drives PlacesActivity, the list-and-map screen of nearby places, against the local web service
 * with the device fixed at the sample centre. Each test starts the activity from an intent that
 * carries either a list of place types or a search query, then waits on the main looper until the
 * list adapter holds the expected rows. The tests then check row rendering, the intent a tap
 * starts, a refresh after the settings change, the map fragment's markers and buttons, and the
 * error path with the server down.
 */
package com.elteren.places.near.by.me.places;

import static com.elteren.places.near.by.me.TestSupport.field;
import static com.elteren.places.near.by.me.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elteren.places.near.by.me.MapPlacesFragment;
import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.TestSupport;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.place.PlaceActivity;
import com.elteren.places.near.by.me.util.VolleyErrorHelper;
import com.android.volley.NoConnectionError;
import com.google.android.gms.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class PlacesActivityTest {
    /**
     * The three sample cafes; BOS is longer than 30 characters, so it exercises name truncation.
     */
    private static final String DAM = "Cafe de Dam", BOS = "Grand Cafe Restaurant Het Amsterdamsche Bos",
            HAARLEM = "Haarlem Grand Cafe";
    private final Application app = RuntimeEnvironment.getApplication();
    private WebServiceStandIn server;

    @Before
    public void setUp() throws Exception {
        // The server starts first, so apiUrl already points at it when any activity reads the
        // setting.
        server = TestSupport.startWebService();
        TestSupport.setDeviceLocation(TestSupport.LAT, TestSupport.LNG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private PlacesActivity start(Intent intent) {
        // setClass adds the target and keeps the action and extras the caller set; setup() runs
        // the activity through create, start and resume.
        return Robolectric.buildActivity(PlacesActivity.class, intent.setClass(app, PlacesActivity.class)).setup().get();
    }

    private static Intent types(String type) {
        // The placeTypes extra is a list holding one type id.
        return new Intent().putStringArrayListExtra("placeTypes", new ArrayList<String>(Arrays.asList(type)));
    }

    private static List<String> names(PlacesListAdapter adapter) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((PlaceItem) adapter.getItem(i)).getName());
        }
        return names;
    }

    private static ListView list(PlacesActivity activity) {
        // Page 0 of the sections pager is the list fragment, and setup has already created its
        // view.
        return (ListView) activity.mSectionsPagerAdapter.getItem(0).getView().findViewById(R.id.places_list);
    }

    private static boolean isStar(View row, int star, int drawable) {
        // Constant states are compared because two getDrawable calls return distinct objects for
        // the same resource.
        return ((ImageView) row.findViewById(star)).getDrawable().getConstantState()
                .equals(row.getResources().getDrawable(drawable).getConstantState());
    }

    @Test
    public void placeTypeSearchListsRowsInSortOrderAndRefreshes() throws Exception {
        PlacesActivity activity = start(types("cafe"));
        ListView list = list(activity);
        PlacesListAdapter adapter = (PlacesListAdapter) list.getAdapter();
        // The sample has three cafes; under default settings they are listed as DAM, BOS, HAARLEM.
        assertTrue(idleUntil(() -> adapter.getCount() == 3));
        assertEquals(Arrays.asList(DAM, BOS, HAARLEM), names(adapter));
        assertFalse((Boolean) field(activity, "currentlyMakingRequest"));

        // Row rules: name cut at 30 characters, half stars, unit, colour bands by km.
        int[] bands = {0xFFCCFFCC, 0xFFFFE5CC, 0xFFFFCCCC};
        // Under default settings every distance ends in " mi". The three rows fall in three
        // different distance bands, so each row has its own background colour.
        for (int i = 0; i < 3; i++) {
            TextView distance = (TextView) adapter.getView(i, null, list).findViewById(R.id.place_distance);
            assertTrue(distance.getText().toString().endsWith(" mi"));
            assertEquals(bands[i], ((ColorDrawable) distance.getBackground()).getColor());
        }
        View dam = adapter.getView(0, null, list), bos = adapter.getView(1, null, list);
        // The first 30 characters are kept and "..." is appended; DAM is shorter, so it is shown
        // whole.
        assertEquals(BOS.substring(0, 30) + "...", ((TextView) bos.findViewById(R.id.place_name)).getText().toString());
        assertEquals(DAM, ((TextView) dam.findViewById(R.id.place_name)).getText().toString());
        // DAM's rating shows as four full stars plus a half fifth star, while BOS shows its third
        // star empty.
        assertTrue(isStar(dam, R.id.star4, R.drawable.star_full_small));
        assertTrue(isStar(dam, R.id.star5, R.drawable.star_half_small));
        assertTrue(isStar(bos, R.id.star3, R.drawable.star_empty_small));

        // A tap opens the place with the user's position.
        list.performItemClick(dam, 0, 0);
        // The tap starts PlaceActivity with the place as a Serializable extra and the device's
        // latitude.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(DAM, ((PlaceItem) opened.getSerializableExtra("place")).getName());
        assertEquals(TestSupport.LAT, opened.getDoubleExtra("lat", 0), 1e-9);

        // commit writes synchronously, so the refresh reads rating order and kilometres.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("sortType", "rating").putString("distanceType", "km").commit();
        shadowOf(activity).clickMenuItem(R.id.menuRefresh);
        // Rating order moves HAARLEM ahead of BOS; DAM stays first.
        assertTrue(idleUntil(() -> names(adapter).equals(Arrays.asList(DAM, HAARLEM, BOS))));
        TextView distance = (TextView) adapter.getView(0, null, list).findViewById(R.id.place_distance);
        assertTrue(distance.getText().toString().endsWith(" km"));
    }

    @Test
    public void keywordSearchFillsListAndMap() throws Exception {
        // The search for "grand" returns two sample places; DAM's name does not contain the word.
        PlacesActivity activity = start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "grand"));
        PlacesListAdapter adapter = (PlacesListAdapter) list(activity).getAdapter();
        assertTrue(idleUntil(() -> adapter.getCount() == 2));
        assertEquals(Arrays.asList(BOS, HAARLEM), names(adapter));

        // Page 1 is the map fragment, filled from the same reply as the list.
        MapPlacesFragment map = (MapPlacesFragment) activity.mSectionsPagerAdapter.getItem(1);
        Map<Marker, PlaceItem> markers = field(map, "markers");
        assertEquals(2, markers.size());
        // The start marker is on the map but not among the place markers.
        assertEquals(3, ((List<?>) field(field(map, "map"), "markers")).size());

        Marker haarlem = null;
        // Finds HAARLEM's marker by the place name stored against it.
        for (Map.Entry<Marker, PlaceItem> e : markers.entrySet()) {
            if (e.getValue().getName().equals(HAARLEM)) {
                haarlem = e.getKey();
            }
        }
        // onMarkerClick must report the event as consumed. The route it requests adds a second
        // polyline.
        assertTrue(map.onMarkerClick(haarlem));
        List<?> polylines = field(map, "polylines");
        assertTrue(idleUntil(() -> polylines.size() == 2));

        View radius = map.getView().findViewById(R.id.radius_button);
        // The radius button toggles the circle: the first click draws it and the second removes it
        // and sets the field to null.
        radius.performClick();
        assertNotNull(field(map, "circle"));
        radius.performClick();
        assertNull(field(map, "circle"));

        // The heat-map button clears the place markers and adds a tile overlay; markers is the
        // fragment's own map, so the test sees it emptied.
        map.getView().findViewById(R.id.heat_map_button).performClick();
        assertTrue(markers.isEmpty());
        assertNotNull(field(map, "heatTileOverlay"));
    }

    @Test
    public void failedSearchResetsRefreshAndTellsWhy() throws Exception {
        // The server is stopped before start, so the first search fails with no connection.
        server.stop();
        PlacesActivity activity = start(types("cafe"));
        // The expected toast is whatever VolleyErrorHelper gives for a NoConnectionError, so the
        // text is not repeated here.
        String message = VolleyErrorHelper.getMessage(new NoConnectionError(), app);
        assertTrue(idleUntil(() -> message.equals(ShadowToast.getTextOfLatestToast())));
        // The failure path must also clear the request-in-flight flag.
        assertFalse((Boolean) field(activity, "currentlyMakingRequest"));
    }
}
