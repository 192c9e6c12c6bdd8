/*
 * Keeps one shared user profile in a lazily created static instance. update() creates it on first
 * use and, for non-null data, overwrites all six fields from the response; getInstance() is
 * update(null), so it only creates or returns. Gender, nickname, phone and avatar-object reads
 * return null unless UserSession reports a login, while every setter writes unconditionally.
 */
package com.netease.loftercam.activity.login.account;

import com.netease.loftercam.activity.login.account.model.UserInfoResponses.UserInfoData;

public class UserInfo {
    private static UserInfo instance;

    private String gender;
    private String nickname;
    private String phone;
    private String avatarObject;
    private String avatarUrl;
    private String userName;

    private UserInfo() {
    }

    public static UserInfo update(UserInfoData data) {
        if (instance == null) {
            instance = new UserInfo();
        }
        // A null data leaves the current values as they are; a non-null one replaces every field,
        // even with nulls it carries.
        if (data != null) {
            instance.gender = data.getGender();
            instance.nickname = data.getNickname();
            instance.phone = data.getPhone();
            instance.avatarUrl = data.getAvatarUrl();
            instance.userName = data.getUserName();
            instance.avatarObject = data.getAvatarObject();
        }
        return instance;
    }

    public static UserInfo getInstance() {
        return update(null);
    }

    /**
     * Drops only the static reference: the next getInstance() builds an empty profile, but callers
     * still holding this object keep its values.
     */
    public void clear() {
        instance = null;
    }

    // Profile fields below are only exposed while a session is logged in
    public String getGender() {
        return UserSession.getInstance().isLoggedIn() ? gender : null;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return UserSession.getInstance().isLoggedIn() ? nickname : null;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return UserSession.getInstance().isLoggedIn() ? phone : null;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAvatarObject() {
        return UserSession.getInstance().isLoggedIn() ? avatarObject : null;
    }

    public void setAvatarObject(String avatarObject) {
        this.avatarObject = avatarObject;
    }

    /**
     * Returned whatever the login state, unlike the four getters above.
     */
    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
