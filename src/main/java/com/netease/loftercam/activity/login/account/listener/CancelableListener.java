/*
 * Callback for an operation that succeeds, fails with an exception, or is cancelled.
 */
package com.netease.loftercam.activity.login.account.listener;

public interface CancelableListener {
    void onSuccess();

    void onFailure(Exception e);

    void onCancel();
}
