package com.netease.loftercam.activity.login;

/**
 * Wraps the login API; registerHandler must precede requestLogin.
 */
interface LoginModel {

    void registerHandler();
    void requestLogin(String account, String password);
    void setPaused(boolean paused);
    void unregisterHandler();
}
