/*
 * Stand-in for the OAuth SDK's WeChat token (com.netease.oauth.tencent.WechatAccessToken).
 */
package com.netease.oauth.tencent;

public class WechatAccessToken {

    public String accessToken;
    public String openId;
}
