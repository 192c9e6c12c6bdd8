package com.netease.loftercam.activity.login;

import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.StandInServer;
import testsupport.Settings;

import static org.robolectric.Shadows.shadowOf;

/** Points the app at the stand-in server, on a phone whose mobile network names its APN. */
public final class StandInSetup {

    private StandInSetup() {
    }

    public static String start() throws IOException {
        String base = StandInServer.start();
        Settings.pointAt(base);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("CMNET");
        return base;
    }
}
