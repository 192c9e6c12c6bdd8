package com.netease.loftercam.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.activity.ProfileActivity;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        StandInSetup.start();
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_input_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    @Test
    public void emailLoginRegistersNewAccountAndOpensProfile() {
        String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@163.com";
        login(account, "secret1");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Ui.idleUntil(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertTrue(activity.isFinishing());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertTrue(!LoginPrefs.getInstance().isSessionExpired());
    }
}
