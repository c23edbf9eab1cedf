/*
 * Applies Roboto typefaces from the app's assets to text views; each public setter passes a fixed
 * asset path to a shared static cache. getTypeface looks the path up and creates the typeface only
 * when it is missing, so every later view reuses the same object.
 */
package com.elteren.places.near.by.me.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets the app's Roboto fonts (from assets/fonts) on text views. Each typeface is loaded once.
 */
public class Fonts {

    /**
     * The key is the asset path, such as fonts/Roboto-Thin.ttf. Entries are never removed, and
     * only the three paths used below are ever stored.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Synchronized so that the lookup and the put happen together: two threads that both miss
     * cannot both create and store a typeface in the plain HashMap.
     */
    private static synchronized Typeface getTypeface(Context context, String asset) {
        Typeface typeface = typefaces.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
            typefaces.put(asset, typeface);
        }
        return typeface;
    }

    public static void setFontRobotoRegular(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, "fonts/Roboto-Regular.ttf"));
    }

    public static void setFontRobotoThin(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, "fonts/Roboto-Thin.ttf"));
    }

    public static void setFontRobotoMedium(Context context, TextView textView) {
        textView.setTypeface(getTypeface(context, "fonts/Roboto-Medium.ttf"));
    }
}
