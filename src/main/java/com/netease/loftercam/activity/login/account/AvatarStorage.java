/*
 * Fixed paths for the avatar image under the public Pictures directory: LOFTCam/Avatar/avatar.jpg,
 * plus a legacy file directly in Pictures. They are computed once, when AvatarPaths is first
 * loaded.
 */
package com.netease.loftercam.activity.login.account;

import android.os.Environment;

import java.io.File;

public class AvatarStorage {

    public static class AvatarPaths {

        public static final String appDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES) + "/LOFTCam";
        static final String avatarDir = appDir + "/Avatar";
        static final String avatarFile = avatarDir + File.separator + "avatar.jpg";

        public static final String legacyAvatarFile =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        + File.separator + "loftcam_avatar.jpg";
    }
}
