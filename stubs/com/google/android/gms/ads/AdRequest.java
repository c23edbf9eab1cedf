package com.google.android.gms.ads;

/**
 * Stand-in for Google Play services' ad request: there is no ad network here, so it asks for
 * nothing.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
