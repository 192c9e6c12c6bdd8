/*
 * Keeps one shared account id. getInstanceWithAccount creates the instance on first use and
 * overwrites the id only with a non-empty value, so null or "" keep the previous id; getInstance
 * just returns the instance.
 */
package com.netease.loftercam.activity.login.account;

import android.text.TextUtils;

public class LoginInfo {
    private static LoginInfo instance = null;

    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public static LoginInfo getInstance() {
        return getInstanceWithAccount(null);
    }

    public static LoginInfo getInstanceWithAccount(String accountId) {
        if (instance == null) {
            instance = new LoginInfo();
        }

        if (!TextUtils.isEmpty(accountId)) {
            instance.setAccountId(accountId);
        }

        return instance;
    }
}
