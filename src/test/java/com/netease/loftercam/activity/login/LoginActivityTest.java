/*
 * Drives LoginActivity through Robolectric: typed credentials, the ordered input checks and their
 * toasts, service error codes, mail-domain suggestions, three third-party logins and the register
 * screen. setUp starts StandInServer and points the settings at it, then opens a fresh activity
 * for each test. tearDown destroys the controller so that no activity carries into the next test.
 * A successful login is recognised by the activity finishing after it has started ProfileActivity,
 * whose intent extras carry the provider profile. Asynchronous answers are awaited with
 * Ui.idleUntil, or by idling the main looper before toasts and dialogs are read.
 */
package com.netease.loftercam.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.activity.ProfileActivity;
import com.netease.loftercam.activity.RegisterActivity;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loginapi.NELoginAPIFactory;
import com.netease.oauth.URSOauth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import standin.OauthProviderServer;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Base URL returned by StandInSetup.start; avatar URLs are built on it so the same server can
     * serve them.
     */
    private String base;
    /**
     * Kept so that tearDown, and the third-party loop between providers, can destroy the current
     * activity.
     */
    private ActivityController<LoginActivity> controller;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        base = StandInSetup.start();
        open();
    }

    @After
    public void tearDown() {
        controller.destroy();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // at once.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Fills both fields and clicks without idling, so each caller decides whether and how to wait
     * for the asynchronous result.
     */
    private void login(String account, String password) {
        ((EditText) activity.findViewById(R.id.et_input_account)).setText(account);
        ((EditText) activity.findViewById(R.id.et_input_password)).setText(password);
        activity.findViewById(R.id.tv_login).performClick();
    }

    /** The activity the login screen opened once it finished. */
    private Intent awaitProfile() {
        // Finishing is the sign that login succeeded. Only after that is the next started activity
        // the one login chose.
        Ui.idleUntil(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Fails if the finished screen started anything other than ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void emailLoginRegistersNewAccountAndProfileShowsIt() {
        // An 8-character random local part gives an account that has not been seen before, so this
        // login must also create it.
        String account = "u" + UUID.randomUUID().toString().substring(0, 8) + "@163.com";
        login(account, "secret1");
        // The progress dialog appears as soon as the click is handled, before the asynchronous
        // login answers.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent next = awaitProfile();
        // The default is true, so this passes only if the activity wrote "oauth" as false.
        assertFalse(next.getBooleanExtra("oauth", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertFalse(LoginPrefs.getInstance().isSessionExpired());
        // 0 is the email login code, the same code LoginPrefs stores for "Email".
        assertEquals(0, LoginPrefs.getLastLoginType());

        // the new account's profile was pushed with the typed address as nickname
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        // The nickname pushed for the new account is the typed address. Polling is needed because
        // the profile screen loads it asynchronously.
        Ui.idleUntil(() -> Ui.texts(profile.getWindow().getDecorView()).contains(account));
    }

    @Test
    public void checksRunInOrderNetworkEmptyFormatThenValidator() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the network toast appears even though both fields are empty.
        // This shows the network check comes before the empty check.
        shadowOf(cm).setActiveNetworkInfo(null);
        login("", "");
        assertEquals(activity.getString(R.string.tip_network_err), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        // With the network back, each call passes every earlier check and fails exactly one: an
        // empty password, then an address without a domain, then the password "123" rejected by
        // the validator.
        login("abc@163.com", "");
        assertEquals("用户名或密码为空", ShadowToast.getTextOfLatestToast());
        login("abc@", "secret1");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        login("abc@163.com", "123");
        assertEquals(activity.getString(R.string.tip_type_passwd_err), ShadowToast.getTextOfLatestToast());
        // None of these checks opens the progress dialog or leaves the screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginServiceErrorsShowTheirTips() {
        // codes and tips are parallel arrays: 406 gives the wrong-password tip, 501 the network
        // tip and 502 the request tip.
        int[] codes = {406, 501, 502};
        int[] tips = {R.string.tip_type_wrong_password, R.string.tip_network_err, R.string.tip_request_err};
        for (int i = 0; i < codes.length; i++) {
            // Makes only the next login call answer with this code.
            NELoginAPIFactory.getInstance().answerNextWith(codes[i]);
            login("abc@163.com", "secret1");
            // The answer is posted to the main looper, so idle it before reading the toast.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(activity.getString(tips[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void typingANameSuggestsTheMailDomains() {
        AutoCompleteTextView input = activity.findViewById(R.id.et_input_account);
        // Text without "@" makes the adapter offer the typed name joined with each of three mail
        // domains.
        input.setText("abc");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListAdapter adapter = input.getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            shown.add((String) adapter.getItem(i));
        }
        // assertEquals on lists also fixes the order in which the suggestions are listed.
        assertEquals(Arrays.asList("abc@126.com", "abc@163.com", "abc@yeah.net"), shown);
        assertTrue(input.isPopupShowing());
    }

    @Test
    public void thirdPartyLoginsOpenProfileWithTheProviderProfile() {
        // Without the QQ package installed, the click only shows a toast. Installing it through
        // the shadow package manager lets the later clicks go on to the provider.
        activity.findViewById(R.id.iv_qq_login).performClick();
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(qq);

        // provider, icon, provider's gender for female, the last login type stored
        Object[][] channels = {{"qq", R.id.iv_qq_login, "女", 2}, {"weixin", R.id.iv_wechat_login, "2", 1},
                {"weibo", R.id.iv_weibo_login, "f", 3}};
        for (Object[] channel : channels) {
            // A fresh openId and token per provider keeps the users held by the provider server
            // distinct.
            String openId = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            String avatar = base + "/files/" + openId + ".jpg";
            OauthProviderServer.addUser((String) channel[0], openId, token, "小红" + channel[0], (String) channel[2], avatar);
            // The oauth client hands back this openId and token when the button starts its flow.
            URSOauth.obtain().signInAs(openId, token);
            activity.findViewById((Integer) channel[1]).performClick();

            Intent next = awaitProfile();
            assertTrue(next.getBooleanExtra("oauth", false));
            assertEquals("小红" + channel[0], next.getStringExtra("oauth_name"));
            assertEquals("1", next.getStringExtra("oauth_gender"));
            assertEquals(avatar, next.getStringExtra("oauth_avatar"));
            assertEquals(channel[3], LoginPrefs.getLastLoginType());
            // A finished activity cannot log in again, so each provider gets a new one. tearDown
            // later destroys the last one.
            controller.destroy();
            open();
        }
    }

    /** Types the account and a password on the screen 注册 opens, taps register; tells if it closed. */
    private boolean register(String account) {
        // The register click starts RegisterActivity. Its started intent is replayed into a
        // controller so the register screen actually runs.
        activity.findViewById(R.id.tv_register).performClick();
        ActivityController<RegisterActivity> register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        ((EditText) register.get().findViewById(R.id.et_input_account)).setText(account);
        ((EditText) register.get().findViewById(R.id.et_input_password)).setText("secret1");
        register.get().findViewById(R.id.tv_register).performClick();
        // Idle so the registration answer is delivered before isFinishing is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        boolean closed = register.get().isFinishing();
        // Destroyed before returning so each call leaves no register screen behind.
        register.destroy();
        return closed;
    }

    @Test
    public void registerJobRegistersANewAccountThenLogsIn() {
        // An address without a domain keeps the register screen open.
        assertFalse(register("abc@"));
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        String account = "r" + UUID.randomUUID().toString().substring(0, 8) + "@163.com";
        assertTrue(register(account));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The same address a second time is refused as already registered, and the screen stays
        // open.
        assertFalse(register(account));
        assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
        // The account just registered logs in with the same password and reaches the profile
        // screen.
        login(account, "secret1");
        awaitProfile();
    }

    @Test
    public void registerOpensItsScreenAndBackIconsFinish() {
        activity.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        Activity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        // The register screen reuses the shared title bar, so its title and back icon are found
        // through the base ids.
        assertEquals("注册", ((TextView) register.findViewById(R.id.tv_base_title_name)).getText().toString());
        register.findViewById(R.id.iv_base_return_btn).performClick();
        assertTrue(register.isFinishing());

        // The same back icon id on the login screen finishes it as well.
        activity.findViewById(R.id.iv_base_return_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
