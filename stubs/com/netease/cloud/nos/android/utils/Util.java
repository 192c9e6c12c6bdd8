/*
 * Stand-in for the NOS upload SDK's storage of upload contexts
 * (com.netease.cloud.nos.android.utils.Util), in the app's shared preferences.
 */
package com.netease.cloud.nos.android.utils;

import android.content.Context;

public class Util {

    private static final String PREFS = "nos_upload_contexts";

    public static String getData(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void setData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
