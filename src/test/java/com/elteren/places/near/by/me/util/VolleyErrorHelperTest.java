/*
 * Checks VolleyErrorHelper.getMessage, which turns a Volley error into text for the user. Each
 * expected text is built from the same string resource through the Robolectric application
 * context.
 */
package com.elteren.places.near.by.me.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elteren.places.near.by.me.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The message the user is shown for each kind of failed request. */
@RunWith(RobolectricTestRunner.class)
public class VolleyErrorHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String message(Object error) {
        return VolleyErrorHelper.getMessage(error, context);
    }

    /**
     * A response with only a status code: an empty body, no headers and the not-modified flag off.
     */
    private static NetworkResponse status(int code) {
        return new NetworkResponse(code, new byte[0], Collections.<String, String>emptyMap(), false);
    }

    @Test
    public void serverErrorsAreToldByTheirHttpStatus() {
        // Pairs of HTTP status and expected string resource; 429 has no message of its own and
        // falls back to the server-down text.
        int[][] table = {
                {304, R.string.http_error_304}, {400, R.string.http_error_400},
                {401, R.string.http_error_401}, {402, R.string.http_error_402},
                {403, R.string.http_error_403}, {404, R.string.http_error_404},
                {500, R.string.http_error_500}, {502, R.string.http_error_502},
                {503, R.string.http_error_503}, {429, R.string.general_server_down},
        };
        for (int[] row : table) {
            assertEquals("status " + row[0], context.getString(row[1]), message(new ServerError(status(row[0]))));
        }
        // An AuthFailureError that carries a response is told by its status, like a ServerError;
        // without one it gets the general message.
        assertEquals(context.getString(R.string.http_error_401), message(new AuthFailureError(status(401))));
    }

    @Test
    public void otherFailuresHaveTheirOwnMessages() {
        // A timeout gives the same server-down text as a 429.
        assertEquals(context.getString(R.string.general_server_down), message(new TimeoutError()));
        assertEquals(context.getString(R.string.general_error), message(new AuthFailureError()));
        assertEquals(context.getString(R.string.networking_error), message(new NetworkError()));
        // A plain VolleyError, not one of the subclasses, gets the general message.
        assertEquals(context.getString(R.string.general_error), message(new VolleyError("failed")));
    }
}
