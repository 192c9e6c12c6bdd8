/*
 * Shows a message as a short Android Toast, so it must be called on a thread with a Looper.
 */
package com.netease.loftercam.tip;

import android.content.Context;
import android.widget.Toast;

/**
 * Short tip messages.
 */
public class TipUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
