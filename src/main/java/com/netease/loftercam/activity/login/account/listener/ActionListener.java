/*
 * Callback with success, failure and cancel, plus a separate finish notification.
 */
package com.netease.loftercam.activity.login.account.listener;

public interface ActionListener {
    void onSuccess();

    void onFailure(Exception e);

    void onCancel();

    void onFinish();
}
