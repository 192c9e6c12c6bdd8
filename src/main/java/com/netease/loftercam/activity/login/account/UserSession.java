/*
 * Holds the login session as one shared instance, created lazily by update or getInstance. update
 * copies token, user id, expiry, login type and secret from a TokenResponse and sets loggedIn;
 * with null it changes nothing, which is how getInstance only creates or returns the instance. A
 * new instance starts logged out, with a null token and zero ids.
 */
package com.netease.loftercam.activity.login.account;

import com.netease.loftercam.activity.login.account.model.LoginRequests;

public class UserSession {

    private static UserSession instance = null;

    private String sessionToken;
    private int userId;
    private String secret;
    private long expireTime;
    private int loginType;
    private boolean loggedIn;

    public static UserSession update(LoginRequests.TokenResponse tokenData) {
        if (instance == null) {
            instance = new UserSession();
        }

        if (tokenData != null) {
            instance.setLoggedIn(true);
            instance.setSessionToken(tokenData.getToken());
            instance.setUserId(tokenData.getUserId());
            instance.setExpireTime(tokenData.getExpire());
            // The reply's logined value is kept as the login type.
            instance.setLoginType(tokenData.getLogined());
            instance.setSecret(tokenData.getSecret());
        }

        return instance;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public static UserSession getInstance() {
        return update(null);
    }

    /**
     * Drops the static instance rather than resetting fields, so the next getInstance builds a
     * fresh logged-out session while references already held keep the old token.
     */
    public void clear() {
        instance = null;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
