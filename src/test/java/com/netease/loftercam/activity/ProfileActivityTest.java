/*
 * Checks that ProfileActivity, opened with third-party login extras, shows the provider's name and
 * gender, downloads the provider avatar, stores it through WanAccelerator and pushes it to the
 * account profile. A new account is logged in first through StandInSetup, and StandInServer serves
 * the picture under a random file name. The download, upload and profile push run asynchronously,
 * so the test polls with Ui.idleUntil instead of asserting right away.
 */
package com.netease.loftercam.activity;

import android.app.Activity;
import android.content.Intent;

import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.loftercam.activity.login.StandInSetup;
import com.netease.loftercam.activity.login.account.Recorder;
import com.netease.loftercam.activity.login.account.UserApi;
import com.netease.loftercam.activity.login.account.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;

import standin.StandInServer;
import testsupport.Ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Test
    public void thirdPartyProfileIsShownAndItsAvatarBecomesTheUsers() throws Exception {
        String base = StandInSetup.start();
        StandInSetup.loginNewAccount();
        // A random name keeps this run's file apart from any file already held by the server.
        String file = UUID.randomUUID() + ".jpg";
        byte[] picture = {9, 8, 7};
        StandInServer.putFile(file, picture);
        // The gender extra is "1", and the assertion below expects "女", so the activity must show
        // the code "1" as that word.
        Intent intent = new Intent().putExtra("source_login", true).putExtra("oauth", true)
                .putExtra("oauth_name", "小红").putExtra("oauth_gender", "1")
                .putExtra("oauth_avatar", base + "/files/" + file);
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        List<String> texts = Ui.texts(profile.getWindow().getDecorView());
        assertTrue(texts.contains("小红"));
        assertTrue(texts.contains("女"));

        // The avatar object is set only after the upload completes, so wait for it before reading
        // it.
        Ui.idleUntil(() -> UserInfo.getInstance().getAvatarObject() != null);
        String object = UserInfo.getInstance().getAvatarObject();
        // The stored bytes must equal the served bytes {9, 8, 7}, which shows the picture came
        // through unchanged.
        File stored = WanAccelerator.storedFile(profile, "loftercam-avatar", object);
        assertArrayEquals(picture, Files.readAllBytes(stored.toPath()));
        // the server took the avatar once the profile was pushed
        Ui.idleUntil(() -> {
            // Clearing the local profile on every poll means a match can only come from the
            // server's answer. The loop retries until the push has landed.
            UserInfo.getInstance().clear();
            Recorder read = new Recorder();
            UserApi.getUserInfo(read);
            read.await();
            return object.equals(UserInfo.getInstance().getAvatarObject());
        });
    }
}
