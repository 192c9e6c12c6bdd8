/*
 * Holds the application Context in a static field, filled when the process's Application is
 * created, so code without a Context at hand can reach it.
 */
package com.netease.loftercam.activity;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its Context for the code that has none at hand (the login prefs and the
 * request builders read it at construction).
 */
public class AppContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate above has run.
     */
    public static Context getContext() {
        return context;
    }
}
