/*
 * Acts as the process-wide holder of shared networking and analytics objects. onCreate publishes
 * the instance through a static field. The request queue, the image loader and each tracker are
 * built the first time they are asked for and reused after that. Every request, image loads
 * included, goes through one HurlStack whose rewriter swaps the fixed API prefix for the "apiUrl"
 * preference value, so network code can keep building URLs on the constant.
 */
package com.elteren.places.near.by.me;

import android.app.Application;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.elteren.places.near.by.me.util.TrackerName;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application: holds the one Volley request queue and image loader, and the analytics
 * trackers.
 */
public class PlacesApplication extends Application {

    /**
     * The address the web-service URLs are built with; the "apiUrl" setting replaces it.
     */
    public static final String GOOGLE_API_URL = "https://maps.googleapis.com";

    /**
     * Placeholder tracking id for the analytics stand-in.
     */
    private static final String TRACKING_ID = "UA-00000000-0";

    /**
     * Null until onCreate runs; getInstance returns whatever is stored here.
     */
    private static PlacesApplication instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    /**
     * Touched only inside the synchronized getTracker, so two threads never reach the map at once
     * through this class.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static synchronized PlacesApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored after super.onCreate so static callers get a fully created application.
        instance = this;
    }

    /**
     * The queue's stack reads the "apiUrl" setting for every request, so a changed setting
     * takes effect at once.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    // Read on every rewrite, with the constant itself as the default, so an unset
                    // preference leaves URLs unchanged.
                    String apiUrl = PreferenceManager.getDefaultSharedPreferences(PlacesApplication.this)
                            .getString("apiUrl", GOOGLE_API_URL);
                    if (originalUrl.startsWith(GOOGLE_API_URL)) {
                        // Keeps everything after the prefix: with the setting S, prefix + "/x?y=1"
                        // becomes S + "/x?y=1".
                        return apiUrl + originalUrl.substring(GOOGLE_API_URL.length());
                    }
                    // URLs on any other host pass through untouched.
                    return originalUrl;
                }
            }));
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // RequestQueue.cancelAll(tag) matches on this tag, so it is set before the request is
        // queued.
        req.setTag(tag);
        getRequestQueue().add(req);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // Uses the same queue, so image requests are rewritten too.
            imageLoader = new ImageLoader(getRequestQueue(), new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so 20 counts entries: at most 20 bitmaps are kept, and
                // the least recently used is evicted first.
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * One tracker per name, made on first use.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!trackers.containsKey(trackerId)) {
            // Each name gets its own Tracker, but all of them use the one tracking id.
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID));
        }
        return trackers.get(trackerId);
    }
}
