/*
 * Covers MainActivity's three tabs, each backed by a page of the sections pager adapter: all place
 * types, favourite place types, and places of the favourite types. Tests start the activity with
 * setup() and reach pages, list views and adapters through package-visible fields. Taps and long
 * presses go straight to the list listeners. Favourites are kept by Settings, so a second activity
 * started in the same test sees them.
 */
package com.elteren.places.near.by.me.placetype;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.elteren.places.near.by.me.R;
import com.elteren.places.near.by.me.Settings;
import com.elteren.places.near.by.me.TestSupport;
import com.elteren.places.near.by.me.model.places.PlaceItem;
import com.elteren.places.near.by.me.model.places.PlaceType;
import com.elteren.places.near.by.me.model.places.PlaceTypeItem;
import com.elteren.places.near.by.me.places.PlacesActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import webservice.WebServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private WebServiceStandIn server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PlaceTypeFragment page(MainActivity a, int i) {
        // The cast holds for pages 0 and 1; page 2 is read as a plain Fragment.
        return (PlaceTypeFragment) a.mSectionsPagerAdapter.getItem(i);
    }

    /**
     * Position of the type with this id in the adapter, or -1 if no item has it.
     */
    private static int indexOf(Adapter adapter, String id) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((PlaceTypeItem) adapter.getItem(i)).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first search that returns the first AbsListView at or below the view, or null if there
     * is none.
     */
    private static AbsListView findList(View v) {
        if (v instanceof AbsListView) {
            return (AbsListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> placeNames(Fragment f) {
        List<String> names = new ArrayList<>();
        AbsListView list = findList(f.getView());
        // A page with no view or no list yields an empty list, so a wait simply polls again.
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            names.add(((PlaceItem) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static void longPress(PlaceTypeFragment f, int position) {
        // The long-click listener is called directly with a null row view and the position as the
        // id, so the listener must not need the row.
        f.mListView.getOnItemLongClickListener().onItemLongClick(f.mListView, null, position, position);
    }

    @Test
    public void startShowsThreeTabsInStepWithThePagesAndAllPlaceTypes() {
        MainActivity a = start();
        ActionBar bar = a.getSupportActionBar();
        // Tab 0 shows text without an icon, tab 1 shows an icon, and tab 2 shows text.
        assertEquals(3, bar.getTabCount());
        assertEquals("Place Types", bar.getTabAt(0).getText());
        assertNull(bar.getTabAt(0).getIcon());
        assertNotNull(bar.getTabAt(1).getIcon());
        assertEquals("Places", bar.getTabAt(2).getText());
        assertEquals("All Place Types", bar.getTitle());
        PlaceTypeFragment all = page(a, 0);
        // The all-types list holds 96 place types.
        assertEquals(96, all.mListView.getAdapter().getCount());

        // Selecting a tab moves the pager, and moving the pager selects the tab; the bar title
        // follows in both directions.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, a.mViewPager.getCurrentItem());
        assertEquals("Fav Places", bar.getTitle());
        a.mViewPager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals("Fav Place Types", bar.getTitle());

        // A tap on a type opens the places of that type; the settings action opens the settings.
        int cafe = indexOf(all.mAdapter, "cafe");
        // The click passes a null row view and uses the position as the id.
        all.mListView.performItemClick(null, cafe, cafe);
        Intent places = shadowOf(a).getNextStartedActivity();
        assertEquals(PlacesActivity.class.getName(), places.getComponent().getClassName());
        // The placeTypes extra holds only the tapped type's id.
        assertEquals("[cafe]", places.getStringArrayListExtra("placeTypes").toString());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(PlaceTypeSettings.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressTogglesAFavouriteShownInTheFavouritesTab() {
        MainActivity a = start();
        PlaceTypeFragment all = page(a, 0);
        PlaceTypeFragment fav = page(a, 1);
        View empty = fav.getView().findViewById(R.id.empty);
        // The empty view shows while there are no favourites.
        assertEquals(View.VISIBLE, empty.getVisibility());

        longPress(all, indexOf(all.mAdapter, "cafe"));
        // The toast names the type by its display name.
        assertEquals("Cafe has been added to favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, fav.mListView.getVisibility());
        assertEquals(1, fav.mListView.getAdapter().getCount());
        assertEquals("cafe", ((PlaceTypeItem) fav.mListView.getAdapter().getItem(0)).getId());
        // The favourite outlasts the activity.
        assertEquals(1, page(start(), 1).mListView.getAdapter().getCount());

        // cafe is the only favourite, so it sits at position 0; long-pressing it there removes it.
        longPress(fav, 0);
        assertEquals("Cafe has been removed from favourites", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, fav.mListView.getVisibility());
    }

    @Test
    public void favPlacesTabListsPlacesOfTheFavouriteTypesWithinFiveKm() throws Exception {
        // Server and device fix are set before start, so the places tab can search right away.
        server = TestSupport.startWebService();
        TestSupport.setDeviceLocation(TestSupport.LAT, TestSupport.LNG);
        // cafe becomes a favourite before start; ITEM_MAP looks types up by id.
        Settings.addPlaceTypeToPlaceTypeList(RuntimeEnvironment.getApplication(), PlaceType.ITEM_MAP.get("cafe"));
        MainActivity a = start();
        final Fragment places = a.mSectionsPagerAdapter.getItem(2);
        assertTrue(TestSupport.idleUntil(() -> placeNames(places).contains("Cafe de Dam")));
        // HAARLEM must be left out, since only places within five kilometres of the device are
        // listed.
        assertFalse(placeNames(places).contains("Haarlem Grand Cafe"));
    }
}
