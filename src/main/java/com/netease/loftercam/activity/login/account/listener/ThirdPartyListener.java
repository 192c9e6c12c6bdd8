package com.netease.loftercam.activity.login.account.listener;

/**
 * Third-party authorization callback. Success yields an open id and an access token.
 */
public interface ThirdPartyListener {
    void onFailure(Exception e);

    void onSuccess(String openId, String accessToken);
}
