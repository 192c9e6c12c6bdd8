package com.netease.loftercam.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils {

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                // Available only means Wi-Fi can be used, not that it is connected.
                return networkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Returns "wifi" for Wi-Fi and also when no network is active. Otherwise it returns the
     * lowercased extra info of the active network or, when it has none, its lowercased type name
     * ("null" when that is missing too, as on Robolectric's default network).
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

        if (netInfo != null) {
            if ("wifi".equalsIgnoreCase(netInfo.getTypeName())) {
                return "wifi";
            } else if (netInfo.getExtraInfo() == null) {
                return String.valueOf(netInfo.getTypeName()).toLowerCase();
            } else {
                return netInfo.getExtraInfo().toLowerCase();
            }
        } else {
            return "wifi";
        }
    }


    /**
     * Returns the first non-loopback IPv4 address of the first interface that has one, in dotted
     * form. Falls back to the fixed address when none is found or enumeration fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                 en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses();
                     enumIpAddr.hasMoreElements(); ) {
                    InetAddress address = enumIpAddr.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return "192.168.1.1";
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // An active network must exist first. After that, any network in CONNECTED state
            // counts, not only the active one.
            if(cm.getActiveNetworkInfo() != null){
                NetworkInfo networkInfo[] = cm.getAllNetworkInfo();
                for (NetworkInfo info : networkInfo) {
                    if (NetworkInfo.State.CONNECTED == info.getState()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
