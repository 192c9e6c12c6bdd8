/*
 * Reads pixel sizes from the context's current display metrics and sets a light sans-serif
 * typeface on text views.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * Screen size in pixels and the app's typeface for text views.
 */
public class DisplayUtil {

    private static final String FONT_FAMILY = "sans-serif-light";

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current configuration, so width and height swap after a rotation.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /** Sets the app's typeface on each view; null entries are skipped. */
    public static void applyFonts(Context context, TextView[] views) {
        // One Typeface is requested per call and shared by all views in the array.
        Typeface typeface = Typeface.create(FONT_FAMILY, Typeface.NORMAL);
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }
}
