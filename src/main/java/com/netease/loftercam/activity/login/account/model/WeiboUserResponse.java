/*
 * Weibo user reply mapped by Gson; error_code is read as a string here, unlike the numeric codes
 * in the QQ and WeChat replies. id and weihao have no getters and appear only through toString.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

public class WeiboUserResponse {
    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("id")
    private long id;

    @SerializedName("screen_name")
    private String screenName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("profile_image_url")
    private String profileImageUrl;

    @SerializedName("weihao")
    private String weihao;

    /**
     * Null when the reply has no error_code key, so callers test it against null rather than 0.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getScreenName() {
        return screenName;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    /**
     * Prints screen_name under the label nickename.
     */
    @Override
    public String toString() {
        return "WBUserResp{" +
                "errorCode='" + errorCode + '\'' +
                ", id=" + id +
                ", nickename='" + screenName + '\'' +
                ", gender='" + gender + '\'' +
                ", imageUrl='" + profileImageUrl + '\'' +
                ", weihao='" + weihao + '\'' +
                '}';
    }
}
