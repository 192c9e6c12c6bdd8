package com.netease.loftercam.activity.login;

import android.content.Context;
import android.net.ConnectivityManager;

import com.netease.loftercam.activity.login.account.UserApi;
import com.netease.loftercam.activity.login.account.UserInfo;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loftercam.activity.login.account.listener.ActionListener;
import com.netease.loftercam.activity.login.account.listener.StateListener;
import com.netease.loginapi.NEConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;

import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.robolectric.Shadows.shadowOf;

/** Points the app at the stand-in server, on a phone whose mobile network names its APN. */
public final class StandInSetup {

    private StandInSetup() {
    }

    public static String start() throws IOException {
        String base = StandInServer.start();
        Settings.pointAt(base);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm.getActiveNetworkInfo()).setExtraInfo("CMNET");
        return base;
    }

    /**
     * Signs a new URS account in, registers it on the product server and logs in there, with no
     * profile held yet.
     */
    public static void loginNewAccount() {
        UserInfo.getInstance().clear();
        String name = UUID.randomUUID() + "@163.com";
        NEConfig.setLoginData("urs:" + name, UUID.randomUUID().toString(), name);
        final boolean[] done = new boolean[1];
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
        Ui.idleUntil(() -> done[0] && UserSession.getInstance().isLoggedIn());
    }
}
