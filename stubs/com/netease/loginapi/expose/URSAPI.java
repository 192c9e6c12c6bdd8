/*
 * Stand-in for the URS login SDK's API names (com.netease.loginapi.expose.URSAPI): tells which
 * authorization a callback answers.
 */
package com.netease.loginapi.expose;

public enum URSAPI {
    AUTH_QQ,
    AUTH_WX,
    AUTH_SINA_WEIBO
}
