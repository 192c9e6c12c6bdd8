/*
 * Stand-in for the URS login SDK's OAuth result (com.netease.loginapi.expose.OauthToken).
 */
package com.netease.loginapi.expose;

/** Wraps the channel's own token object. */
public class OauthToken {

    private final Object tokenObject;

    public OauthToken(Object tokenObject) {
        this.tokenObject = tokenObject;
    }

    /** QQOauthAccessToken, WechatAccessToken or Oauth2AccessToken, by channel. */
    public Object getOauthTokenObject() {
        return tokenObject;
    }
}
