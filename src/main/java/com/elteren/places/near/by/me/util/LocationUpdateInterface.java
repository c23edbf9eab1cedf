/*
 * Callback contract through which an implementer receives a new Location along with a Context.
 */
package com.elteren.places.near.by.me.util;

import android.content.Context;
import android.location.Location;

public interface LocationUpdateInterface {
    public void updateLocation(Context context, Location location);
}
