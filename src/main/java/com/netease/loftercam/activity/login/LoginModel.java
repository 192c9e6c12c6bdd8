package com.netease.loftercam.activity.login;

/**
 * Wraps the login API; registerHandler2 must precede requestLogin.
 */
interface LoginModel {

    void registerHandler2();
    void requestLogin(String account, String password);
    void setPaused(boolean paused);
    void unregisterHandler();
}
