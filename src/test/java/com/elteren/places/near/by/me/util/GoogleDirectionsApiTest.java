/*
 * Feeds a hand-written Directions reply to GoogleDirectionsApi.parseDirectionsResponse and checks
 * the routes, legs and steps it builds. The reply includes a route with no polyline, warnings or
 * legs, and a leg with no steps. The parsed routes then go into DirectionsPagerAdapter to check
 * that a route with legs gives a page with content and one without gives an empty page. A
 * ZERO_RESULTS reply must parse to an empty list.
 */
package com.elteren.places.near.by.me.util;

import static com.elteren.places.near.by.me.TestSupport.field;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.elteren.places.near.by.me.model.directions.Leg;
import com.elteren.places.near.by.me.model.directions.Route;
import com.elteren.places.near.by.me.place.DirectionsPagerAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleDirectionsApiTest {

    @Test
    public void routesLegsAndStepsAndRoutesLackingThemStillShow() throws Exception {
        // The JSON uses single quotes, which org.json's parser accepts, and the second route
        // leaves out overview_polyline.
        List<Route> routes = GoogleDirectionsApi.parseDirectionsResponse(new JSONObject("{'status':'OK','routes':["
                + "{'summary':'A10','overview_polyline':{'points':'_p~iF~ps|U'},'warnings':['Walking is in beta, take care.'],'waypoint_order':[],'legs':["
                + "{'distance':{'value':1200,'text':'1.2 km'},'duration':{'value':600,'text':'10 mins'},'steps':["
                + "{'travel_mode':'WALKING','html_instructions':'Head <b>north</b>','duration':{'value':60,'text':'1 min'}},"
                + "{'travel_mode':'WALKING','html_instructions':'Turn left','duration':{'value':540,'text':'9 mins'}}]},"
                + "{'distance':{'value':5,'text':'5 m'},'duration':{'value':1,'text':'1 min'},'steps':[]}]},"
                + "{'summary':'N247','warnings':[],'waypoint_order':[],'legs':[]}]}"));

        assertEquals(2, routes.size());
        Route first = routes.get(0);
        assertEquals("A10", first.getSummary());
        assertEquals("_p~iF~ps|U", first.getOverviewPolyline());
        assertEquals(2, first.getLegs().size());
        Leg leg = first.getLegs().get(0);
        assertEquals("1.2 km", leg.getDistanceText());
        assertEquals("10 mins", leg.getDurationText());
        assertEquals(2, leg.getSteps().size());
        assertEquals("WALKING", leg.getSteps().get(1).getTravelMode());
        assertEquals("9 mins", leg.getSteps().get(1).getDurationText());
        // Instructions keep their HTML tags as given.
        assertEquals("Head <b>north</b>", leg.getSteps().get(0).getInstructions());
        assertTrue(first.getLegs().get(1).getSteps().isEmpty());
        assertEquals(Arrays.asList("Walking is in beta, take care."), field(first, "warnings"));
        assertTrue(((List<?>) field(routes.get(1), "warnings")).isEmpty());
        // A missing overview_polyline gives an empty string, not null.
        assertEquals("", routes.get(1).getOverviewPolyline());
        assertTrue(routes.get(1).getLegs().isEmpty());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        DirectionsPagerAdapter adapter = new DirectionsPagerAdapter(activity, routes);
        // Page 0 holds the first route, which has two legs, so its view has children; page 1 holds
        // the route with no legs and stays empty.
        assertTrue(((ViewGroup) adapter.instantiateItem(pager, 0)).getChildCount() > 0);
        assertEquals(0, ((ViewGroup) adapter.instantiateItem(pager, 1)).getChildCount());

        assertTrue(GoogleDirectionsApi.parseDirectionsResponse(new JSONObject("{'status':'ZERO_RESULTS','routes':[]}")).isEmpty());
    }
}
