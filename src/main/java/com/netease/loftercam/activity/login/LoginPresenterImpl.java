/*
 * Connects the login view to LoginModelImpl. It checks the network, empty fields and email format
 * before asking the model to log in. It turns each model callback into hiding the loading dialog
 * plus either one tip or the success call. After a successful email login it also records the
 * account in LoginInfo and saves it as the initial nickname.
 */
package com.netease.loftercam.activity.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.loftercam.activity.login.account.LoginInfo;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loftercam.utils.DisplayUtil;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loftercam.utils.StringUtils;

public class LoginPresenterImpl implements LoginContract.LoginPresenter, LoginModelCallback {
    private LoginContract.LoginView view;
    private LoginModel model;
    private String account;

    public LoginPresenterImpl(LoginContract.LoginView loginView) {
        this.view = loginView;
        this.model = new LoginModelImpl(this);

        // The model is created first so that start can register its handler; the view then keeps
        // this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        this.model.registerHandler();
    }

    @Override
    public void login(Context context, String account, String password) {
        // Checks run in order: network, then an empty account or password, then email format. The
        // dialog is shown only once all three pass.
        if (NetworkUtils.isNetworkConnected(context)) {
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                this.view.showEmptyAccountTip();
            } else if (!StringUtils.isValidEmail(account)) {
                this.view.showInvalidEmailTip();
            } else {
                this.view.showLoading();
                this.model.requestLogin(account, password);
                // Kept for onLoginSuccess, which stores it in LoginInfo.
                this.account = account;
            }
        } else {
            this.view.showNetworkError();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        this.model.setPaused(paused);
    }

    @Override
    public void destroy() {
        this.model.unregisterHandler();
    }

    @Override
    public void onLoginSuccess(String domain) {
        // The view's onLoginSuccess runs before LoginInfo is updated below.
        this.view.hideLoading();
        this.view.onLoginSuccess(domain);

        LoginInfo.getInstance();
        LoginInfo.getInstanceWithAccount(this.account);
        LoginPrefs.getInstance().saveInitNickname(LoginInfo.getInstance());
    }

    @Override
    public void onNoNetwork(int requestId) {
        this.view.hideLoading();
        this.view.showNetworkError();
    }

    @Override
    public void onNetworkException(int requestId) {
        this.view.hideLoading();
        this.view.showRequestError();
    }

    @Override
    public void onLoginFailed() {
        this.view.hideLoading();
        this.view.showWrongPasswordTip();
    }

    @Override
    public void onPasswordInvalid() {
        this.view.hideLoading();
        this.view.showPasswordError();
    }

    @Override
    public void onAccountInvalid() {
        // A model-side account rejection reuses the invalid email tip.
        this.view.hideLoading();
        this.view.showInvalidEmailTip();
    }

    @Override
    public void applyFonts(Context context, TextView[] views) {
        DisplayUtil.applyFonts(context, views);
    }
}
