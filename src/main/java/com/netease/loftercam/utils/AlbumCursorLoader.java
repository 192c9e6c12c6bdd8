/*
 * Queries the external image store for JPEG rows only, newest modified first, and fetches just the
 * columns the album builder reads, so that builder receives a ready cursor without setting up its
 * own query.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

public class AlbumCursorLoader extends CursorLoader {

    /**
     * The album builder looks up all seven of these columns with getColumnIndexOrThrow, so
     * dropping any one makes it throw while reading rows.
     */
    final String[] projection = new String[]{
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT
    };

    public AlbumCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        setSortOrder(MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        // The placeholder is bound to the single argument set next, so PNG and other image types
        // never reach the album list.
        setSelection(MediaStore.Images.Media.MIME_TYPE + "=?");
        setSelectionArgs(new String[]{"image/jpeg"});

    }


}
