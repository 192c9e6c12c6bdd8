package com.netease.loftercam.activity.login.account.listener;

/**
 * Login callback. onProfileReceived carries a third-party profile's name, gender and avatar URL.
 */
public interface LoginListener {
    void onSuccess();

    void onFailure(Exception e);

    void onProfileReceived(String name, String gender, String avatarUrl);
}
