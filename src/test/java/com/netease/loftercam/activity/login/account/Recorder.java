/*
 * One listener object for every UserApi callback interface. It stores the latest event as a string
 * in outcome, and await polls until something arrives. Each Recorder serves a single call, because
 * a later event overwrites the earlier one.
 */
package com.netease.loftercam.activity.login.account;

import com.netease.loftercam.activity.login.account.listener.ActionListener;
import com.netease.loftercam.activity.login.account.listener.CancelableListener;
import com.netease.loftercam.activity.login.account.listener.LoginListener;
import com.netease.loftercam.activity.login.account.listener.StateListener;

import testsupport.Ui;

/** Records what a UserApi call reported, e.g. "success", "cancel", "profile name/1/url". */
public class Recorder implements ActionListener, CancelableListener, StateListener, LoginListener {

    /**
     * Volatile because callbacks may run on a thread other than the polling one. null means
     * nothing has been reported yet.
     */
    public volatile String outcome;

    @Override
    public void onSuccess() {
        outcome = "success";
    }

    @Override
    public void onFailure(Exception e) {
        outcome = "failure";
    }

    @Override
    public void onCancel() {
        outcome = "cancel";
    }

    @Override
    public void onFinish() {
        outcome = "finish";
    }

    @Override
    public void onProfileReceived(String name, String gender, String avatar) {
        // For example, name "n", gender "0" and avatar "a" give "profile n/0/a".
        outcome = "profile " + name + "/" + gender + "/" + avatar;
    }

    /** Waits for the outcome and returns it. */
    public String await() {
        // Returns the first non-null value seen. A callback that arrives later can still change
        // the field afterwards.
        Ui.idleUntil(() -> outcome != null);
        return outcome;
    }
}
