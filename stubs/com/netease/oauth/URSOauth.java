/*
 * Stand-in for the OAuth SDK (com.netease.oauth.URSOauth): not QQ, WeChat or Weibo, a plain
 * stand-in that lets the code run. authorize answers onSuccess (on the main thread) with a token
 * for the channel, for the open id and access token a test's own call chose, or new ones; it also
 * logs that account in to URS (NEConfig), as the real authorization does.
 */
package com.netease.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.netease.loginapi.NEConfig;
import com.netease.loginapi.expose.OauthToken;
import com.netease.loginapi.expose.URSAPI;
import com.netease.loginapi.expose.URSAPICallback;
import com.netease.oauth.expose.AuthConfig;
import com.netease.oauth.tencent.QQOauthAccessToken;
import com.netease.oauth.tencent.WechatAccessToken;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.util.UUID;

/** The OAuth singleton. */
public class URSOauth {

    private static URSOauth instance;

    private String openId;
    private String accessToken;

    public static synchronized URSOauth obtain() {
        if (instance == null) {
            instance = new URSOauth();
        }
        return instance;
    }

    /** For tests: the account the next authorizations sign in as. */
    public void signInAs(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    public void authorize(Activity activity, AuthConfig.AuthChannel channel, final URSAPICallback callback) {
        if (openId == null) {
            signInAs(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        }
        final URSAPI api;
        Object token;
        if (channel == AuthConfig.AuthChannel.QQ) {
            QQOauthAccessToken qq = new QQOauthAccessToken();
            qq.openId = openId;
            qq.accessToken = accessToken;
            qq.pf = "qzone";
            api = URSAPI.AUTH_QQ;
            token = qq;
        } else if (channel == AuthConfig.AuthChannel.WEIXIN) {
            WechatAccessToken wechat = new WechatAccessToken();
            wechat.openId = openId;
            wechat.accessToken = accessToken;
            api = URSAPI.AUTH_WX;
            token = wechat;
        } else {
            api = URSAPI.AUTH_SINA_WEIBO;
            token = new Oauth2AccessToken(accessToken, openId);
        }
        NEConfig.setLoginData(channel.name().toLowerCase() + ":" + openId, accessToken, openId);
        final OauthToken result = new OauthToken(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(api, result, null);
            }
        });
    }

    /** The authorization here needs no other screen, so there is nothing to finish. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Forgets the signed-in account. */
    public void logout() {
        signInAs(null, null);
    }
}
