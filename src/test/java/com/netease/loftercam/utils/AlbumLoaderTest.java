/*
 * Checks how AlbumLoader groups MediaStore images. An in-memory provider is registered under the
 * MediaStore authority, filled with rows, and the loader's callback output is read back. Only
 * JPEGs of enough size are kept, and an all-photos group comes first, newest image first. Every
 * other bucket gets its own group, and one bucket is reported apart through the callback's second
 * argument. The loader works asynchronously, so each load is awaited by polling the groups field.
 */
package com.netease.loftercam.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import com.netease.loftercam.entity.PhotoGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.util.ReflectionHelpers.getField;
import static testsupport.Ui.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class AlbumLoaderTest {

    /** MediaStore's images table, in memory. */
    public static class Media extends ContentProvider {
        /**
         * Set in onCreate, which setupContentProvider calls. query and insert go straight to this
         * database, while delete and update touch nothing and return 0.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) makes an in-memory database, so every provider instance
            // starts with an empty table.
            db = SQLiteDatabase.create(null);
            // The columns are the MediaStore image columns fed to the loader. Rows with width and
            // height 0 make the loader read the size from the file itself.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id TEXT,"
                    + " bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                    + " height INTEGER, mime_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The URI is ignored and every query hits the one table. The projection, selection and
            // sort the loader sends run in SQLite unchanged, so its filtering and ordering are
            // really exercised.
            return db.query("images", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returns the row URI, made by appending the new row id to the given URI.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private List<PhotoGroup> groups;
    private PhotoGroup loftcam;

    /**
     * Writes one image row. The same value goes into date_added and date_modified, so the expected
     * order holds whichever of the two the loader sorts by.
     */
    private static void add(Media media, String path, String bucketId, String bucket, int modified, int w, int h, String mime) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("bucket_id", bucketId);
        v.put("bucket_display_name", bucket);
        v.put("date_added", modified);
        v.put("date_modified", modified);
        v.put("width", w);
        v.put("height", h);
        v.put("mime_type", mime);
        media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Test
    public void groupsJpegsByBucketWithAllFirstAndOwnBucketApart() throws Exception {
        // Registered under MediaStore.AUTHORITY so that queries on EXTERNAL_CONTENT_URI reach this
        // provider.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // no size in MediaStore: read from the file (300 px kept, 150 px skipped)
        File shot = jpeg("shot.jpg", 300, 300);
        File tiny = jpeg("tiny.jpg", 150, 400);
        // Expected fate of each row: b kept at 640x480, shot kept, tiny dropped, small dropped at
        // 199 px wide, own only in the separate group, the PNG dropped by mime type, and a kept as
        // the newest at 70.
        add(media, "/c/b.jpg", "1", "Camera", 10, 640, 480, "image/jpeg");
        add(media, shot.getPath(), "2", "Screenshots", 20, 0, 0, "image/jpeg");
        add(media, tiny.getPath(), "2", "Screenshots", 30, 0, 0, "image/jpeg");
        add(media, "/c/small.jpg", "1", "Camera", 40, 199, 800, "image/jpeg");
        add(media, "/l/own.jpg", "3", "LOFTCam", 50, 800, 800, "image/jpeg");
        add(media, "/c/p.png", "1", "Camera", 60, 800, 800, "image/png");
        add(media, "/c/a.jpg", "1", "Camera", 70, 1000, 800, "image/jpeg");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback only stores its two arguments in the fields the wait below polls.
        AlbumLoader.loadAlbums(activity, (photoGroups, loftcamGroup) -> {
            groups = photoGroups;
            loftcam = loftcamGroup;
        });
        idleUntil(() -> groups != null);

        // Three groups: the all group plus Camera and Screenshots. The separately reported bucket
        // is not among them.
        assertEquals(3, groups.size());
        PhotoGroup all = groups.get(0);
        assertEquals("ALL", getField(all, "name"));
        assertEquals("所有照片", getField(all, "tag"));
        // The all group's cover is its newest kept image, a.jpg at date 70.
        assertEquals("/c/a.jpg", getField(all, "cover"));
        assertEquals(Arrays.asList("/c/a.jpg", shot.getPath(), "/c/b.jpg"), all.getLabels());
        assertEquals("Camera", getField(groups.get(1), "tag"));
        assertEquals(Arrays.asList("/c/a.jpg", "/c/b.jpg"), groups.get(1).getLabels());
        assertEquals("Screenshots", getField(groups.get(2), "tag"));
        assertEquals(Arrays.asList(shot.getPath()), groups.get(2).getLabels());
        assertEquals(Arrays.asList("/l/own.jpg"), loftcam.getLabels());
        assertEquals("/l/own.jpg", getField(loftcam, "cover"));

        groups = null; // a second load reads the loader's cursor again
        AlbumLoader.loadAlbums(activity, (photoGroups, loftcamGroup) -> groups = photoGroups);
        idleUntil(() -> groups != null);
        assertEquals(3, groups.size());
    }

    /**
     * Encodes a blank bitmap of the given size into a real JPEG in the cache folder, so decoders
     * and ExifInterface can read its size. The other test classes reuse it.
     */
    static File jpeg(String name, int w, int h) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
