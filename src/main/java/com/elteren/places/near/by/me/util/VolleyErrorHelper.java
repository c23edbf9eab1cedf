/*
 * Turns a Volley request error into a user-facing string resource. It checks for a timeout first,
 * then server errors, then network errors, and uses a general message for anything else. Server
 * errors are further split by the HTTP status code of the attached response.
 */
package com.elteren.places.near.by.me.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.elteren.places.near.by.me.R;

public class VolleyErrorHelper {
    /**
     * Determines the type of error and returns string
     */
    public static String getMessage(Object error, Context context) {
        // A TimeoutError is reported as the server being down before any other check runs. A null
        // or unrecognized error falls through to general_error.
        if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.general_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        } else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.networking_error);
        }
        return context.getResources().getString(R.string.general_error);
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }
    /**
     * Handles the server error by mapping the HTTP status code to a stock message.
     */
    private static String handleServerError(Object err, Context context) {
        // The cast holds because the only caller, getMessage, passes just ServerError or
        // AuthFailureError, both Volley error types.
        VolleyError error = (VolleyError) err;

        String result;
        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // Listed codes map to their own strings; for example, 404 gives http_error_404. Any
            // other code, such as 501, gives general_server_down.
            switch (response.statusCode) {
                case 304:
                    result = context.getResources().getString(R.string.http_error_304);
                    break;
                case 400:
                    result = context.getResources().getString(R.string.http_error_400);
                    break;
                case 401:
                    result = context.getResources().getString(R.string.http_error_401);
                    break;
                case 402:
                    result = context.getResources().getString(R.string.http_error_402);
                    break;
                case 403:
                    result = context.getResources().getString(R.string.http_error_403);
                    break;
                case 404:
                    result = context.getResources().getString(R.string.http_error_404);
                    break;
                case 500:
                    result = context.getResources().getString(R.string.http_error_500);
                    break;
                case 502:
                    result = context.getResources().getString(R.string.http_error_502);
                    break;
                case 503:
                    result = context.getResources().getString(R.string.http_error_503);
                    break;
                default:
                    result = context.getResources().getString(R.string.general_server_down);
                    break;
            }
        } else{
            // Without a network response there is no status code to map, so the general error is
            // used.
            result = context.getResources().getString(R.string.general_error);
        }
        return result;
    }
}
