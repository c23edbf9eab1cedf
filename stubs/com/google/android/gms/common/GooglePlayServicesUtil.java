package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check: the stand-ins in this build are the
 * services, so they are always there.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
