/*
 * Callback giving a string result on success or an exception on failure.
 */
package com.netease.loftercam.activity.login.account.listener;

public interface ResultListener {
    void onSuccess(String result);

    void onFailure(Exception e);
}
