package com.netease.loftercam.base;

import android.content.Context;
import android.widget.TextView;

/**
 * Base of the MVP presenters.
 */
public interface BasePresenter {

    /** Applies the app's typeface to the screen's text views. */
    void applyFonts(Context context, TextView[] views);
}
