/*
 * Validates the account and password, maps the account's mail suffix to a short domain tag, and
 * sends the login through NELoginAPIFactory, keeping the request id it returns. Replies reach the
 * handler built in the constructor. That handler passes the stored tag to onLoginSuccess and
 * forwards the two network errors only when they carry the latest request id.
 */
package com.netease.loftercam.activity.login;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.netease.loftercam.utils.AccountValidator;
import com.netease.loginapi.NELoginAPIFactory;

/**
 * Sends URS login requests and turns the handler messages that come back into LoginModelCallback
 * calls. Messages arrive only after registerHandler, and none are delivered while paused.
 */
class LoginModelImpl implements LoginModel {
    private static final String TAG = LoginModelImpl.class.getSimpleName();

    private LoginModelCallback callback;
    private Handler handler;

    private String domain;
    /**
     * Id of the latest request, 0 until the first send.
     */
    private int requestId = 0;
    /**
     * Set through the presenter. While true, each message is still consumed, but none reaches the
     * callback.
     */
    private boolean paused = false;

    LoginModelImpl(LoginModelCallback callback) {
        this.callback = callback;
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!paused) {
                    switch (msg.what) {
                        // login succeeded
                        case 106:
                            if (callback != null) {
                                callback.onLoginSuccess(domain);
                            }
                            break;
                        case 406:
                            Log.e(TAG, "HANDLER_REQUEST_URS_LOGIN_ERROR");
                            if (callback != null) {
                                callback.onLoginFailed();
                            }
                            break;
                        case 501:
                            Log.e(TAG, "NO_NETWORK_ERROR");
                            // The request id is carried in arg2. A reply for an older request is
                            // dropped, so it cannot report an error against the current one.
                            if (msg.arg2 == requestId && callback != null) {
                                callback.onNoNetwork(msg.arg2);
                            }
                            break;
                        case 502:
                            Log.e(TAG, "NETWORK_EXCEPTION_ERROR");
                            if (msg.arg2 == requestId && callback != null) {
                                callback.onNetworkException(msg.arg2);
                            }
                            break;
                        default:
                            Log.e(TAG, "default");
                            // Among the remaining codes only 401 reaches the callback, as a
                            // network exception, and without the request id check.
                            if (callback != null && msg.what == 401) {
                                callback.onNetworkException(msg.arg2);
                            }
                            break;
                    }
                }
                // Returning true marks every message as handled, whether paused or not.
                return true;
            }
        });
    }

    @Override
    public void registerHandler() {
        NELoginAPIFactory.getInstance().registerHandler(handler);
    }

    @Override
    public void requestLogin(String account, String password) {
        // Checked in this order, so an invalid account is reported even when the password is also
        // invalid. Either failure calls back synchronously and sends nothing.
        if (AccountValidator.isValidAccount(account)) {
            if (AccountValidator.isValidPassword(password)) {
                if (account.endsWith("@126.com")) {
                    domain = "126";
                } else if (account.endsWith("@163.com")) {
                    domain = "163";
                } else if (account.endsWith("@yeah.net")) {
                    domain = "yeah";
                }
                sendLoginRequest(account, password);
            } else {
                callback.onPasswordInvalid();
            }
        } else {
            callback.onAccountInvalid();
        }
    }

    private void sendLoginRequest(String account, String password) {
        requestId = NELoginAPIFactory.getInstance().requestURSLogin(account, password);
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public void unregisterHandler() {
        // Removes the handler from the login API, then discards its queued messages and drops the
        // reference.
        NELoginAPIFactory.getInstance().removeHandler(handler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
