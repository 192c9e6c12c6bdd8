/*
 * Starts the update service with the download URL in the "Key_Down_Url" extra, so the service has
 * to read that same key to get it.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.content.Intent;

import com.netease.loftercam.update.UpdateService;

public class UpdateServiceLauncher {
    public static void startDownload(Context context, String url) {
        Intent updateIntent = new Intent(context, UpdateService.class);
        updateIntent.putExtra("Key_Down_Url", url);
        context.startService(updateIntent);
    }
}
