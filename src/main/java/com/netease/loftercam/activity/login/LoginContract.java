/*
 * Declares the two sides of the login screen. The view shows the loading dialog, reports success
 * with a domain tag and shows one tip per error, while the presenter registers in start, validates
 * and submits logins, and is paused and destroyed along with the view.
 */
package com.netease.loftercam.activity.login;

import android.content.Context;

import com.netease.loftercam.base.BasePresenter;
import com.netease.loftercam.base.BaseView;

public interface LoginContract {

    interface LoginView extends BaseView<LoginPresenter> {

        void showLoading();
        void onLoginSuccess(String domain);
        void hideLoading();

        void showWrongPasswordTip();
        void showPasswordError();
        void showNetworkError();
        void showRequestError();
        void showEmptyAccountTip();
        void showInvalidEmailTip();
    }

    interface LoginPresenter extends BasePresenter {

        void start();

        void login(Context context, String account, String password);
        void setPaused(boolean paused);
        void destroy();
    }
}
