/*
 * Reads the whole-system display metrics on every call, so results follow the system's density and
 * screen size rather than any one Context's resources. A dp value converts by multiplying by
 * density and rounding, and dipToPx only forwards to dpToPx.
 */
package com.quarorix.in.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp to px conversion from the system display metrics, so no Context is needed.
 */
public class DimenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** The usable screen height (without the system bars the metrics leave out). */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel rather than truncating: at density 2.75, 11 dp is 30.25 and
        // becomes 30 px.
        return Math.round(dp * metrics().density);
    }

    public static int dipToPx(int dip) {
        return dpToPx(dip);
    }

    /** The size, in px, to load an image at for a view of the given px size. */
    public static int getPxSize(int px) {
        return px;
    }

    /** The size, in px, to decode an image at for a view of the given px size. */
    public static int toImageSize(int px) {
        return px;
    }
}
