/*
 * Two helpers: making sure a directory exists, and turning a Uri into a file path.
 */
package com.netease.loftercam.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * File and media Uri helpers.
 */
public class MediaUtils {

    /** Creates the directory if needed; false when it does not exist afterwards. */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        // isDirectory short-circuits, and mkdirs also creates parents; a path that is a plain file
        // makes both false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The file path of a file Uri, or of a MediaStore content Uri (its DATA column); null if unknown. */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            // Only the DATA column is requested, so index 0 below is that column, read from the
            // first row.
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            } finally {
                // Closed in finally, so the cursor is released even when reading throws.
                cursor.close();
            }
        }
        // Other schemes, file among them, yield the Uri's path part as is.
        return uri.getPath();
    }
}
