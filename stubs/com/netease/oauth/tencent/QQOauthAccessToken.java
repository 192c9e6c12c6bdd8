/*
 * Stand-in for the OAuth SDK's QQ token (com.netease.oauth.tencent.QQOauthAccessToken).
 */
package com.netease.oauth.tencent;

public class QQOauthAccessToken {

    public String openId;
    public String accessToken;
    public String pf;
}
