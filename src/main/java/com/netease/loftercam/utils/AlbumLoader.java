/*
 * Turns that JPEG query into album groups for a listener. loadAlbums registers callbacks under
 * loader id 0 with the activity's support loader manager. The manager creates the cursor loader
 * and passes each finished cursor to buildAlbums. buildAlbums sorts rows into per-bucket groups
 * behind a leading group of all images and reports once per delivered cursor. Calling loadAlbums
 * again reuses the existing loader with id 0, so an already loaded cursor can be delivered again.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.netease.ggttssloftercam.activity.R;
import com.netease.loftercam.entity.PhotoGroup;

import java.util.ArrayList;
import java.util.List;

public class AlbumLoader {

    public interface OnAlbumsLoadedListener {
        //loftcamGroup 单独传出，不包含在 photoGroups 中
        void onAlbumsLoaded(List<PhotoGroup> photoGroups, PhotoGroup loftcamGroup);
    }

    public static void loadAlbums(FragmentActivity fragmentActivity, OnAlbumsLoadedListener listener) {
        LoaderManager loaderManager = fragmentActivity.getSupportLoaderManager();
        AlbumLoaderCallbacks callbacks = new AlbumLoaderCallbacks(fragmentActivity, listener);
        loaderManager.initLoader(0, null, callbacks);
    }

    /**
     * The raw callback type makes onLoadFinished receive Object, so the cursor has to be cast
     * there.
     */
    static class AlbumLoaderCallbacks implements LoaderManager.LoaderCallbacks {

        Context context;
        OnAlbumsLoadedListener listener;

        public AlbumLoaderCallbacks(Context context, OnAlbumsLoadedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new AlbumCursorLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            buildAlbums(loader, (Cursor) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void buildAlbums(Loader<Cursor> loader, Cursor cursor) {
            // A null cursor builds nothing, and then the listener is never called.
            if (cursor != null) {
                List<PhotoGroup> groups = new ArrayList<>();
                PhotoGroup allPhotoGroup = new PhotoGroup();
                // The combined group gets a localized tag and the fixed name "ALL", and it is
                // always inserted at index 0, even when empty.
                allPhotoGroup.setTag(context.getString(R.string.all_pic_start));
                allPhotoGroup.setName("ALL");
                // Stays null when no row belongs to the separately handled bucket, and the
                // listener then receives null.
                PhotoGroup loftcamGroup = null;
                // A loader hands the same cursor again to later callbacks, so reading starts over.
                cursor.moveToPosition(-1);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                    int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
                    //media store 未填充宽高时，从文件解码得到图片尺寸
                    if (width == 0 && height == 0) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        width = options.outWidth;
                        height = options.outHeight;
                    }

                    //过滤掉小于200px的图片
                    if (width < 200 || height < 200) {
                        continue;
                    }

                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));

                    //需要将loftcam与其他相册分开处理
                    if ("LOFTCam".equals(bucket)) {
                        // Rows arrive newest modified first, so the first matching row sets this
                        // group's cover and timestamp.
                        if (loftcamGroup == null) {
                            loftcamGroup = new PhotoGroup();
                            loftcamGroup.setCover(path);
                            loftcamGroup.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        }
                        loftcamGroup.addItem(id, path);
                        continue;
                    }

                    // A probe group is filled with the bucket id and name before contains and
                    // indexOf look for an equal group. When none matches, the probe becomes the
                    // new group with this row as cover, first item and timestamp. The search is
                    // linear, once per row.
                    PhotoGroup photoGroup = new PhotoGroup();
                    photoGroup.setName(bucketId);
                    photoGroup.setTag(bucket);
                    if (!groups.contains(photoGroup)) {
                        photoGroup.setCover(path);
                        photoGroup.addItem(id, path);
                        photoGroup.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
                        groups.add(photoGroup);
                    } else {
                        groups.get(groups.indexOf(photoGroup)).addItem(id, path);
                    }
                    // Rows from the separately handled bucket never reach this line, so the
                    // combined group leaves them out.
                    allPhotoGroup.addItem(id, path);
                }
                // The size check keeps get(0) from throwing when every row was filtered out.
                if (allPhotoGroup.getLabels().size() > 0) {
                    allPhotoGroup.setCover((String) allPhotoGroup.getLabels().get(0));
                }
                groups.add(0, allPhotoGroup);

                if (listener != null) {
                    listener.onAlbumsLoaded(groups, loftcamGroup);
                }
            }

        }

    }
}
