/*
 * Builds a profile-update body from the shared UserInfo and LoginInfo state as it stands at
 * construction.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;
import com.netease.loftercam.activity.login.account.LoginInfo;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;

public class UserProfileRequests {
    public static class UserProfileBody {
        @SerializedName("gender")
        private String gender;
        @SerializedName("nickName")
        private String nickName;
        @SerializedName("phone")
        private String phone;
        @SerializedName("avatar")
        private String avatar;

        public UserProfileBody() {
            // Reloads the saved initial nickname into LoginInfo first, so the nickName below is
            // the persisted value, or empty when none was stored.
            LoginPrefs.getInstance().restoreInitNickname();
            gender = UserInfo.getInstance().getGender() == null ? "" : UserInfo.getInstance().getGender();
            nickName = LoginInfo.getInstance().getAccountId() == null ? "" : LoginInfo.getInstance().getAccountId();
            phone = UserInfo.getInstance().getPhone() == null ? "" : UserInfo.getInstance().getPhone();
            // UserInfo's getters return null while logged out, so gender and phone become empty
            // strings then, whereas avatar stays null in that case.
            avatar = UserInfo.getInstance().getAvatarObject() == null ? null : UserInfo.getInstance().getAvatarObject();
        }
    }
}
