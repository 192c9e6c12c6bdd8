/*
 * Shared test setup. start launches StandInServer and points the app settings at its base URL.
 * loginNewAccount creates a fresh account and waits until the session is logged in. The calls go
 * in that order, because UserApi requests reach the server only after the settings point at it.
 */
package com.netease.loftercam.activity.login;

import com.netease.loftercam.activity.login.account.UserApi;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loftercam.activity.login.account.listener.ActionListener;
import com.netease.loftercam.activity.login.account.listener.StateListener;
import com.netease.loginapi.NEConfig;

import java.io.IOException;
import java.util.UUID;

import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

/** Points the app at the stand-in server, on Robolectric's default network (no APN named). */
public final class StandInSetup {

    /**
     * Only static helpers, so the class is never instantiated.
     */
    private StandInSetup() {
    }

    public static String start() throws IOException {
        // The base URL is returned so callers can build file URLs on the same server.
        String base = StandInServer.start();
        Settings.pointAt(base);
        return base;
    }

    /**
     * Signs a new URS account in, registers it on the product server and logs in there, with no
     * profile held yet.
     */
    public static void loginNewAccount() {
        // Clears any profile left over from an earlier test, so the new account starts with none.
        UserInfo.getInstance().clear();
        // A random name means registration never meets an account that already exists.
        String name = UUID.randomUUID() + "@163.com";
        // Sets the URS login data: an id made of "urs:" plus the name, a random token, and the
        // name.
        NEConfig.setLoginData("urs:" + name, UUID.randomUUID().toString(), name);
        final boolean[] done = new boolean[1];
        // Login is issued only from the registration success callback, so it runs after the
        // account exists. The empty failure and cancel branches leave done false, and idleUntil
        // then keeps waiting.
        UserApi.registerAccount("163", new StateListener() {
            @Override
            public void onSuccess() {
                UserApi.login("163", new ActionListener() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onFailure(Exception e) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                    }
                });
            }

            @Override
            public void onCancel() {
            }
        });
        // Both conditions are required, so the caller continues only once login has reported
        // success and the session is marked logged in.
        Ui.idleUntil(() -> done[0] && UserSession.getInstance().isLoggedIn());
    }
}
