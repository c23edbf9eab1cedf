/*
 * Checks GooglePlacesApi's two parsers against hand-written replies. parseNearBySearchResponse
 * builds one PlaceItem per result, works out the distance from the given location and fills
 * defaults for fields a result leaves out. parsePlaceDetailsResponse fills the PlaceItem it is
 * handed and returns that same object, leaving it untouched when the status is not OK.
 */
package com.elteren.places.near.by.me.util;

import static com.elteren.places.near.by.me.TestSupport.field;
import static org.junit.Assert.*;

import android.location.Location;

import com.elteren.places.near.by.me.model.places.PlaceItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePlacesApiTest {

    @Test
    public void nearbyReplyGivesPlacesWithDistancePhotoIconAndDefaults() throws Exception {
        Location here = new Location("GPS");
        here.setLatitude(52.3731);
        here.setLongitude(4.8926);
        // The second result has only a name and a location, so it exercises each default.
        List<PlaceItem> places = GooglePlacesApi.parseNearBySearchResponse(new JSONObject("{'status':'OK','results':["
                + "{'id':'i1','place_id':'p1','name':'Cafe de Dam','icon':'http://x/cafe.png','vicinity':'Dam 1','rating':4.5,"
                + "'geometry':{'location':{'lat':52.374,'lng':4.893}},'opening_hours':{'open_now':true},'types':['cafe','food'],"
                + "'photos':[{'photo_reference':'R1','height':300,'width':400,'html_attributions':['<a href=\"https://x/ann\">Ann, Bo</a>']},"
                + "{'photo_reference':'R2','height':1,'width':1,'html_attributions':[]}]},"
                + "{'name':'Noord Bar','geometry':{'location':{'lat':52.4,'lng':4.9}}}]}"), here);

        assertEquals(2, places.size());
        PlaceItem cafe = places.get(0);
        assertEquals("p1", cafe.getPlaceId());
        assertEquals(4.5, cafe.getRating(), 0);
        // Distance is in metres from here: the cafe lies about 0.0009° north and 0.0004° east,
        // roughly 100 m and 27 m, so about 104 m, checked within 1 m.
        assertEquals(103.8, cafe.getDistanceAway(), 1);
        assertEquals(2, cafe.getPhotos().size());
        assertEquals("R1", cafe.getPhotos().get(0).getReference());
        assertEquals(Arrays.asList("cafe", "food"), field(cafe, "types"));
        // Attributions are kept as raw HTML strings, one per entry, even when they contain a
        // comma.
        assertEquals(Arrays.asList("<a href=\"https://x/ann\">Ann, Bo</a>"), cafe.getPhotos().get(0).getAttributions());
        assertTrue(cafe.getPhotos().get(1).getAttributions().isEmpty());
        assertTrue(field(cafe, "openNow"));
        String icon = field(cafe, "photoIcon");
        // The list icon URL is built from the first photo's reference with a maximum height of
        // 100.
        assertTrue(icon, icon.contains("photoreference=R1") && icon.contains("maxheight=100"));

        PlaceItem bar = places.get(1);
        // About 0.027° north and 0.0074° east of here, roughly 2993 m and 503 m, so about 3035 m,
        // checked within 5 m.
        assertEquals(3035.4, bar.getDistanceAway(), 5);
        assertEquals(0.0, bar.getRating(), 0);
        assertEquals("", bar.getVicinity());
        // A result without photos leaves the list null, not empty, and so has no photo icon.
        assertNull(bar.getPhotos());
        assertNull(field(bar, "photoIcon"));
        assertFalse(field(bar, "openNow"));

        assertTrue(GooglePlacesApi.parseNearBySearchResponse(new JSONObject("{'status':'ZERO_RESULTS','results':[]}"), here).isEmpty());
    }

    @Test
    public void detailsFillTheGivenItemUnlessStatusIsNotOk() throws Exception {
        PlaceItem item = new PlaceItem();
        item.setName("old");
        // Set beforehand to show that details parsing keeps a distance the details reply does not
        // carry.
        item.setDistanceAway(104f);
        // A non-OK status returns the same item unchanged.
        assertSame(item, GooglePlacesApi.parsePlaceDetailsResponse(new JSONObject("{'status':'NOT_FOUND'}"), item));
        assertEquals("old", item.getName());

        PlaceItem parsed = GooglePlacesApi.parsePlaceDetailsResponse(new JSONObject("{'status':'OK','result':{"
                + "'place_id':'p1','name':'Cafe de Dam','formatted_address':'Dam 1, Amsterdam','formatted_phone_number':'020 123',"
                + "'website':'http://dam.example','types':['cafe','food'],'geometry':{'location':{'lat':52.374,'lng':4.893}},"
                + "'address_components':[{'long_name':'Dam','short_name':'Dam','types':['route']},"
                + "{'long_name':'Amsterdam','short_name':'A','types':['locality']}],"
                + "'events':[{'event_id':'e1','start_time':1500000000,'summary':'Jazz night','url':'http://e'}],"
                + "'reviews':[{'author_name':'Bo','rating':5,'text':'Good','time':1400000000}],"
                + "'photos':[{'photo_reference':'R1','height':300,'width':400,'html_attributions':['<b>Ann, Bo</b>']}]}}"), item);

        assertSame(item, parsed);
        assertEquals("Cafe de Dam", item.getName());
        assertEquals(104f, item.getDistanceAway(), 0);
        assertEquals("Dam 1, Amsterdam", item.getAddress());
        assertEquals("020 123", item.getPhoneNumber());
        assertEquals("http://dam.example", item.getWebsite());
        assertEquals(52.374, item.getLat(), 1e-9);
        // Both address components are kept, one entry each.
        assertEquals(2, ((List<?>) field(item, "addresses")).size());
        assertEquals(1, ((List<?>) field(item, "reviews")).size());
        // start_time is kept as the raw number from the reply.
        assertEquals(1500000000, item.getEvents().get(0).getStartTime());
        assertEquals("Jazz night", item.getEvents().get(0).getSummary());
        assertEquals("R1", item.getPhotos().get(0).getReference());
        assertEquals(Arrays.asList("<b>Ann, Bo</b>"), item.getPhotos().get(0).getAttributions());
        assertEquals(Arrays.asList("cafe", "food"), field(item, "types"));
    }
}
