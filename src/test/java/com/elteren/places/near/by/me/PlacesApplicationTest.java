/*
 * Checks that a request added to the application's Volley queue reaches the server named by the
 * apiUrl setting, even though the queue was built before that setting changed. The test builds a
 * place-details URL, queues it with both listeners writing into one shared slot, runs the main
 * looper until the slot is filled, and then checks the place name in the parsed JSON.
 */
package com.elteren.places.near.by.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elteren.places.near.by.me.util.GooglePlacesApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import webservice.WebServiceStandIn;

/** The app's request queue sends the web-service addresses to the server the apiUrl setting names. */
@RunWith(RobolectricTestRunner.class)
public class PlacesApplicationTest {

    private WebServiceStandIn server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void requestReachesTheServerTheApiUrlSettingNames() throws Exception {
        PlacesApplication app = PlacesApplication.getInstance();
        // Building the image loader first creates the queue while apiUrl still holds its old
        // value, and startWebService rewrites that value afterwards.
        app.getImageLoader(); // the queue exists before the setting changes
        server = TestSupport.startWebService();

        // A one-element array lets the anonymous listeners, which can only capture effectively
        // final locals, hand back either the JSON reply or the VolleyError.
        final Object[] reply = new Object[1];
        app.addToRequestQueue(new JsonObjectRequest(GooglePlacesApi.getPlaceDetailsUri("place-1", true).toString(), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        reply[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = error;
                    }
                }), "details");

        // Volley delivers on the main looper, so idleUntil has to run it; idleUntil gives false if
        // ten seconds pass with no reply.
        assertTrue(TestSupport.idleUntil(() -> reply[0] != null));
        // The reply's string form is the failure message, so an error reply shows its cause.
        assertTrue(String.valueOf(reply[0]), reply[0] instanceof JSONObject);
        assertEquals("Cafe de Dam", ((JSONObject) reply[0]).getJSONObject("result").getString("name"));
    }
}
