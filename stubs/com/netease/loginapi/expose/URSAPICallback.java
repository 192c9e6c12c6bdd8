/*
 * Stand-in for the URS login SDK's callback (com.netease.loginapi.expose.URSAPICallback).
 */
package com.netease.loginapi.expose;

/** Outcome of an authorization: result is an OauthToken on success. */
public interface URSAPICallback {

    void onSuccess(URSAPI api, Object result, Object args);

    void onError(URSAPI api, int errorType, int errorCode, Object result, Object args);
}
