/*
 * Persists the login session, the user profile and an initial nickname in one private preferences
 * file, and the last login platform in a second file. The save methods copy from the UserSession
 * and UserInfo singletons into storage, and the restore methods write stored values back into
 * them, so each save and restore pair must use the same key names. LoginPrefs itself is a lazily
 * built singleton, while the two last-login helpers are static and open their file directly.
 */
package com.netease.loftercam.activity.login.account.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.loftercam.activity.AppContext;
import com.netease.loftercam.activity.login.account.LoginInfo;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.UserSession;

public class LoginPrefs {
    private static LoginPrefs instance;
    private SharedPreferences preferences;

    private LoginPrefs() {
        if (preferences == null) {
            preferences = AppContext.getContext().getSharedPreferences("LoginPrefsFile", Context.MODE_PRIVATE);
        }
    }

    public static LoginPrefs getInstance() {
        if (instance == null) {
            instance = new LoginPrefs();
        }
        return instance;
    }

    /**
     * restoreLoginSession() must read the same keys. apply() writes asynchronously.
     */
    public void saveLoginSession(UserSession session) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("login", session.isLoggedIn());
        editor.putInt("user_id", session.getUserId());
        editor.putString("token", session.getSessionToken());
        editor.putString("secret", session.getSecret());
        editor.putLong("expire", session.getExpireTime());
        editor.putInt("logined", session.getLoginType());
        editor.apply();
    }

    /**
     * Reads through UserInfo's getters, so while logged out gender, nickname, phone and avatar
     * object are saved as empty strings; user name and avatar URL are saved as they are.
     */
    public void saveUserInfo(UserInfo info) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("user_name", info.getUserName() == null ? "" : info.getUserName());
        editor.putString("gender", info.getGender() == null ? "" : info.getGender());
        editor.putString("nickname", info.getNickname() == null ? "" : info.getNickname());
        editor.putString("phone", info.getPhone() == null ? "" : info.getPhone());
        editor.putString("avatar_object", info.getAvatarObject() == null ? "" : info.getAvatarObject());
        editor.putString("avatar_url", info.getAvatarUrl() == null ? "" : info.getAvatarUrl());
        editor.apply();
    }

    public void saveInitNickname(LoginInfo info) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("info_init_nickname", info.getAccountId());
        editor.apply();
    }

    /**
     * Sets LoginInfo's account id to null when nothing was saved under this key.
     */
    public void restoreInitNickname() {
        LoginInfo.getInstance().setAccountId(preferences.getString("info_init_nickname", null));
    }

    /**
     * Missing keys restore as user id 0, null token and secret, expire 0, login type 0 and logged
     * out.
     */
    public void restoreLoginSession() {
        UserSession.getInstance().setUserId(preferences.getInt("user_id", 0));
        UserSession.getInstance().setSessionToken(preferences.getString("token", null));
        UserSession.getInstance().setSecret(preferences.getString("secret", null));
        UserSession.getInstance().setExpireTime(preferences.getLong("expire", 0));
        UserSession.getInstance().setLoginType(preferences.getInt("logined", 0));
        UserSession.getInstance().setLoggedIn(preferences.getBoolean("login", false));
    }

    /**
     * The setters skip the login check, so values load even before the session is restored; after
     * a save made while logged out, the gated fields come back empty rather than null.
     */
    public void restoreUserInfo() {
        UserInfo.getInstance().setUserName(preferences.getString("user_name", null));
        UserInfo.getInstance().setGender(preferences.getString("gender", null));
        UserInfo.getInstance().setNickname(preferences.getString("nickname", null));
        UserInfo.getInstance().setPhone(preferences.getString("phone", null));
        UserInfo.getInstance().setAvatarObject(preferences.getString("avatar_object", null));
        UserInfo.getInstance().setAvatarUrl(preferences.getString("avatar_url", null));
    }

    /**
     * Compares the stored expire with the clock in epoch milliseconds; with no saved session
     * expire is 0, so this returns true.
     */
    public boolean isSessionExpired() {
        long expireTime = preferences.getLong("expire", 0);
        return System.currentTimeMillis() > expireTime;
    }

    /**
     * Empties only the main file; the last-login type in LastLoginPrefs survives.
     */
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

    // Stores the platform as a code: 1 weixin, 2 qq, 3 weibo, 0 otherwise
    public static void saveLastLoginType(String type){
        // TextUtils.equals accepts null, so a null or unrecognized type stores 0.
        int loginType = 0;
        if (TextUtils.equals(type, "weixin"))
            loginType = 1;
        else if (TextUtils.equals(type, "weibo"))
            loginType = 3;
        else if (TextUtils.equals(type, "qq"))
            loginType = 2;
        SharedPreferences.Editor editor = AppContext.getContext().
                getSharedPreferences("LastLoginPrefs", Context.MODE_PRIVATE).edit();
        editor.putInt("last_login", loginType);
        editor.apply();
    }

    /**
     * Returns -1 when nothing was ever saved, which differs from the 0 stored for an unrecognized
     * platform.
     */
    public static int getLastLoginType(){
        return AppContext.getContext().
                getSharedPreferences("LastLoginPrefs", Context.MODE_PRIVATE)
                .getInt("last_login", -1);
    }
}
