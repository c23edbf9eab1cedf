package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Play services' ad banner: a plain, empty view that loads and shows nothing,
 * so it takes no room where it wraps its content.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
