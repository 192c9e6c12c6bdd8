/*
 * Reports each login outcome from LoginModelImpl to the presenter that implements it.
 */
package com.netease.loftercam.activity.login;

public interface LoginModelCallback {
    void onLoginSuccess(String domain);
    void onNoNetwork(int requestId);
    void onNetworkException(int requestId);
    void onLoginFailed();
    void onPasswordInvalid();
    void onAccountInvalid();
}
