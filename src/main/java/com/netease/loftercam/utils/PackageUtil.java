/*
 * Reports whether the QQ app's package is known to the package manager.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-app checks.
 */
public class PackageUtil {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // getPackageInfo throws this for an unknown package, which counts as not installed.
            return false;
        }
    }
}
