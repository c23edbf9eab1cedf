/*
 * Fades the view's picture in whenever a non-null bitmap is set, by running a 250 ms alpha
 * animation from transparent to opaque right after the superclass has stored the bitmap.
 */
package com.elteren.places.near.by.me.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A Volley NetworkImageView that fades its image in once the bitmap arrives.
 */
public class AnimatedNetworkImageView extends NetworkImageView {

    private static final int FADE_IN_TIME_MS = 250;

    public AnimatedNetworkImageView(Context context) {
        super(context);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Null clears the image, so it is set without an animation and only a real bitmap fades
        // in.
        if (bm != null) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_IN_TIME_MS);
            // Each new bitmap restarts the fade, so a later image also fades in from fully
            // transparent.
            startAnimation(fadeIn);
        }
    }
}
