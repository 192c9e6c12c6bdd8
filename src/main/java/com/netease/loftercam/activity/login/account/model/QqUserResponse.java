/*
 * QQ profile reply mapped by Gson; ret is its status code and figureurl the avatar link. toString
 * prints figureurl under the label imageUrl, which matters when matching logs to JSON keys.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

public class QqUserResponse {
    @SerializedName("ret")
    private int ret;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("gender")
    private String gender;

    @SerializedName("figureurl")
    private String figureUrl;

    /**
     * A reply without a ret key leaves this at 0.
     */
    public int getRet() {
        return ret;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getFigureUrl() {
        return figureUrl;
    }

    @Override
    public String toString() {
        return "QQUserResp{" +
                "ret=" + ret +
                ", nickname='" + nickname + '\'' +
                ", gender='" + gender + '\'' +
                ", imageUrl='" + figureUrl + '\'' +
                '}';
    }
}
