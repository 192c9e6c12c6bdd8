/*
 * Tests UserApi against StandInServer and OauthProviderServer. It covers pushing and reading the
 * profile, uploading an avatar and finding it both stored and recorded, which listener method each
 * failure reaches, and how provider profile lookups answer bad tokens or a missing pf. Every call
 * reports through its own Recorder and is awaited before the next call, so the calls run strictly
 * one after another. setUp points the settings at a freshly started server before each test.
 */
package com.netease.loftercam.activity.login.account;

import android.content.Context;

import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.loftercam.activity.login.StandInSetup;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loginapi.NEConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import standin.OauthProviderServer;
import testsupport.Settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    private String base;

    @Before
    public void setUp() throws Exception {
        base = StandInSetup.start();
    }

    @Test
    public void profileIsPushedReadAndGetsTheUploadedAvatar() throws Exception {
        StandInSetup.loginNewAccount();
        // The nickname pushed below comes from this account name, copied into the profile through
        // saveInitNickname.
        LoginInfo.getInstanceWithAccount("nick");
        LoginPrefs.getInstance().saveInitNickname(LoginInfo.getInstance());
        UserInfo.getInstance().setGender("1");
        Recorder set = new Recorder();
        UserApi.setUserInfo(set);
        assertEquals("success", set.await());

        // Clearing the local profile means the values read below can only come from the server.
        UserInfo.getInstance().clear();
        Recorder get = new Recorder();
        UserApi.getUserInfo(get);
        assertEquals("success", get.await());
        assertEquals("nick", UserInfo.getInstance().getNickname());
        assertEquals("1", UserInfo.getInstance().getGender());

        Context context = RuntimeEnvironment.getApplication();
        // The upload reads this file by its path, so the bytes are written to it first.
        File photo = new File(context.getCacheDir(), "photo.jpg");
        byte[] bytes = {1, 2, 3, 4};
        Files.write(photo.toPath(), bytes);
        Recorder avatar = new Recorder();
        UserApi.setUserAvatar(context, photo.getPath(), avatar);
        assertEquals("success", avatar.await());
        String object = UserInfo.getInstance().getAvatarObject();
        // The object key recorded in UserInfo locates the uploaded bytes in the "loftercam-avatar"
        // bucket, and those bytes must match what was written.
        assertArrayEquals(bytes, Files.readAllBytes(WanAccelerator.storedFile(context, "loftercam-avatar", object).toPath()));

        UserInfo.getInstance().clear();
        Recorder again = new Recorder();
        UserApi.getUserInfo(again);
        assertEquals("success", again.await());
        // The avatar object comes back in the server's profile, so the upload also updated the
        // profile.
        assertEquals(object, UserInfo.getInstance().getAvatarObject());
    }

    @Test
    public void statusBranchesReachTheirListenerMethods() {
        // This random name is known to URS but was never registered on the product server, and
        // that login ends in onFinish.
        String name = UUID.randomUUID() + "@126.com";
        NEConfig.setLoginData("urs:" + name, "token", name);
        Recorder unknown = new Recorder();
        UserApi.login("126", unknown);
        assertEquals("finish", unknown.await());

        StandInSetup.loginNewAccount();
        Recorder twice = new Recorder();
        // Registering the account that loginNewAccount already registered ends in onCancel.
        UserApi.registerAccount("163", twice);
        assertEquals("cancel", twice.await());

        // With the wrong secret the request signature is rejected, and the read reports cancel.
        UserSession.getInstance().setSecret("not the secret");
        Recorder badSignature = new Recorder();
        UserApi.getUserInfo(badSignature);
        assertEquals("cancel", badSignature.await());
        Recorder noToken = new Recorder();
        // An avatar upload from this path ends in onFailure.
        UserApi.setUserAvatar(RuntimeEnvironment.getApplication(), "/no.jpg", noToken);
        assertEquals("failure", noToken.await());

        // With the URS login data cleared, login reports cancel.
        NEConfig.clearLoginData();
        Recorder noUrsLogin = new Recorder();
        UserApi.login("163", noUrsLogin);
        assertEquals("cancel", noUrsLogin.await());

        // Points the settings at a loopback address where no server answers. For the same
        // unreachable server, setUserInfo reports failure but registerAccount reports cancel.
        Settings.pointAt("http://127.0.0.1:9");
        Recorder unreachable = new Recorder();
        UserApi.setUserInfo(unreachable);
        assertEquals("failure", unreachable.await());
        Recorder unreachableRegister = new Recorder();
        UserApi.registerAccount("163", unreachableRegister);
        assertEquals("cancel", unreachableRegister.await());
    }

    @Test
    public void providerErrorsGiveSuccessWithoutProfile() {
        String openId = UUID.randomUUID().toString();
        // Users exist only for weibo and qq; nothing is registered for weixin.
        OauthProviderServer.addUser("weibo", openId, "right", "n", "m", "a");
        OauthProviderServer.addUser("qq", openId, "right", "n", "男", "a");

        // An unknown weixin user, a wrong weibo token, a wrong qq token and a qq call with a null
        // pf are all reported as plain success, with no profile.
        Recorder weixin = new Recorder();
        UserApi.getWeixinUserInfo("right", openId, weixin);
        Recorder weibo = new Recorder();
        UserApi.getWeiboUserInfo("wrong", openId, weibo);
        Recorder qq = new Recorder();
        UserApi.getQqUserInfo(openId, "wrong", "qzone", qq);
        Recorder unsigned = new Recorder();
        UserApi.getQqUserInfo(openId, "right", null, unsigned);
        assertEquals("success", weixin.await());
        assertEquals("success", weibo.await());
        assertEquals("success", qq.await());
        assertEquals("success", unsigned.await());

        Recorder signed = new Recorder();
        // Only the right token together with pf yields a profile, and the provider's "男" arrives
        // as gender "0".
        UserApi.getQqUserInfo(openId, "right", "qzone", signed);
        assertEquals("profile n/0/a", signed.await());
    }
}
