/*
 * WeChat user reply mapped by Gson; sex is read as a string, and unionid is kept only for
 * toString.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

public class WxUserResponse {
    @SerializedName("errcode")
    private int errCode;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("sex")
    private String sex;

    @SerializedName("headimgurl")
    private String headImgUrl;

    @SerializedName("unionid")
    private String unionId;

    /**
     * Gson leaves this at 0 when the reply has no errcode key, so such a reply reads the same as
     * an explicit code 0.
     */
    public int getErrCode() {
        return errCode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSex() {
        return sex;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    @Override
    public String toString() {
        return "WXUserResp{" +
                "errorCode=" + errCode +
                ", nickname='" + nickname + '\'' +
                ", sex='" + sex + '\'' +
                ", headimgurl='" + headImgUrl + '\'' +
                ", unionid='" + unionId + '\'' +
                '}';
    }
}
