package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' analytics hit builders: a hit is a map of parameters.
 */
public final class HitBuilders {

    private HitBuilders() {
    }

    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
