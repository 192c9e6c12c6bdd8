/*
 * Gson maps the profile reply's JSON keys onto UserInfoData's private fields; the class is
 * read-only through its getters, and absent keys stay null.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply details of the profile endpoints.
 */
public class UserInfoResponses {

    /** The profile in the detail of "userinfo/get". */
    public static class UserInfoData {
        @SerializedName("gender")
        private String gender;

        /**
         * The JSON key "nickName" differs in case from the field name, so this annotation is what
         * fills the field.
         */
        @SerializedName("nickName")
        private String nickname;

        @SerializedName("phone")
        private String phone;

        @SerializedName("avatarUrl")
        private String avatarUrl;

        @SerializedName("userName")
        private String userName;

        /**
         * Kept apart from avatarUrl: this is the reply's "avatar" value, exposed as
         * getAvatarObject.
         */
        @SerializedName("avatar")
        private String avatarObject;

        public String getGender() {
            return gender;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPhone() {
            return phone;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatarObject() {
            return avatarObject;
        }
    }
}
