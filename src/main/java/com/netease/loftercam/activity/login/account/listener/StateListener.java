/*
 * Callback reporting only success or cancellation, with no error path.
 */
package com.netease.loftercam.activity.login.account.listener;

public interface StateListener {
    void onSuccess();

    void onCancel();
}
