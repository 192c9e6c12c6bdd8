/*
 * Runs the small device helpers against Robolectric shadows in one pass. It covers network state
 * and type from ConnectivityManager, the local IP, the device id from TelephonyManager, permission
 * checks and two view animations. Each step sets shadow state and then reads the helper's answer,
 * so the order of steps matters.
 */
package com.netease.loftercam.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkDevicePermissionsAndAnimations() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        // For this mobile connection, the extra info CMNET comes back lowercased as the network
        // type.
        shadowOf(mobile).setExtraInfo("CMNET");
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertTrue(NetworkUtils.isNetworkConnected(app));
        assertEquals("cmnet", NetworkUtils.getNetworkType(app));
        // With no active network the helper reports not connected, yet still names the type wifi.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected(app));
        assertEquals("wifi", NetworkUtils.getNetworkType(app));
        String ip = NetworkUtils.getLocalIpAddress(); // one of this machine's own, or the fallback
        // The address must either be the fallback or belong to an interface on the machine running
        // the test.
        assertTrue(ip.equals("192.168.1.1") || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);

        // READ_PHONE_STATE is granted before the device id is read; the helper prefixes the id
        // with IMEI:.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000");
        assertEquals("IMEI:860000", DeviceInfo.getImei(app));

        // Permissions start denied here, so the first check gives false.
        assertFalse(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(PermissionUtils.hasPermission(app, Manifest.permission.CAMERA));

        View in = new View(app);
        View out = new View(app);
        in.setVisibility(View.GONE);
        // fadeIn makes a GONE view visible and attaches an animation to it.
        ViewAnimator.fadeIn(app, in, 200);
        assertEquals(View.VISIBLE, in.getVisibility());
        assertNotNull(in.getAnimation());
        // slideSwitch shows the first view and hides the second as INVISIBLE, not GONE.
        ViewAnimator.slideSwitch(in, out);
        assertEquals(View.VISIBLE, in.getVisibility());
        assertEquals(View.INVISIBLE, out.getVisibility());
    }
}
