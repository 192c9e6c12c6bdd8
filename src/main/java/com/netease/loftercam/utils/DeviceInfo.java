package com.netease.loftercam.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceInfo {
    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns an empty string when the telephony service is unavailable or has no device ID.
     * Otherwise it returns the device ID with an "IMEI:" prefix.
     */
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String deviceId = telephonyManager.getDeviceId();
            imei = "IMEI:" + deviceId;
            if (TextUtils.isEmpty(deviceId)) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getAppVersion(Context context) {
        // Fallback returned when the package lookup throws.
        String version = "3.5.0";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
