/*
 * Builds the lomo folder's path under the shared Pictures directory. It only forms the path string
 * and never creates the folder, so a caller must create it before writing there.
 */
package com.quarorix.in.util;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the print shop's files.
 */
public class PathUtil {

    /** Folder of the made images (lomo cards, calendar months), under the Pictures folder. */
    public static String getLomoDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "quarorix" + File.separator + "lomo").getPath();
    }
}
