/*
 * Logs out by clearing the in-memory session and user info, then the saved login prefs, the
 * NEConfig login data and finally the URSOauth login.
 */
package com.netease.loftercam.activity.login.account;

import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loginapi.NEConfig;
import com.netease.oauth.URSOauth;

public class LogoutHelper {

    public static void logout() {
        UserSession.getInstance().clear();
        UserInfo.getInstance().clear();
        LoginPrefs.getInstance().clear();
        NEConfig.clearLoginData();
        URSOauth.obtain().logout();
    }

}
