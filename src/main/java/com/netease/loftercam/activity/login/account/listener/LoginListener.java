package com.netease.loftercam.activity.login.account.listener;

/**
 * Login callback. onTokenReceived carries the user id, access token and secret as strings.
 */
public interface LoginListener {
    void onSuccess();

    void onFailure(Exception e);

    void onTokenReceived(String userId, String accessToken, String secret);
}
