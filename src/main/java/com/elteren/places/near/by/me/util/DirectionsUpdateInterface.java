/*
 * Callback that receives the routes parsed from a directions response.
 */
package com.elteren.places.near.by.me.util;

import com.elteren.places.near.by.me.model.directions.Route;

import java.util.List;

public interface DirectionsUpdateInterface {
    void setDirectionRoutes(List<Route> routesList);
}
