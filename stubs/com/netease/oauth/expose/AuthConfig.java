/*
 * Stand-in for the OAuth SDK's configuration (com.netease.oauth.expose.AuthConfig): the channels.
 */
package com.netease.oauth.expose;

public class AuthConfig {

    /** Authorization channel. */
    public enum AuthChannel {
        QQ,
        WEIXIN,
        SINAWEIBO
    }
}
