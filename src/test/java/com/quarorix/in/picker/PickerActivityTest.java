/*
 * Runs the photo picker against a fake media provider that lists 13 photos, newest first. The
 * first test picks photos for a twelve-month calendar. With fewer than 12 picked, Next shows a
 * toast; a 13th pick is refused; and Next passes the 12 picks to the calendar list and to
 * AppConfig's pay params. The second test uses the server from StandInServer and a real JPEG on
 * disk. It picks the single photo a phone case takes, checks the thumbnail is shown upright, and
 * waits for Next to upload the draft order before the pay page opens.
 */
package com.quarorix.in.picker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarorix.in.R;
import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.activity.CalendarListActivity;
import com.quarorix.in.activity.OrderPayActivity;
import com.quarorix.in.entity.QuarorixGalleryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import standin.ShopSeed;
import standin.StandInServer;
import testsupport.Settings;
import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    /**
     * Photos sit under the JVM temp dir; only the second test writes a real file there, 13.jpg.
     */
    private static final String DIR = System.getProperty("java.io.tmpdir") + "/photos/";

    /** The device's photo library: 13 photos, DIR/13.jpg the newest, stored sideways. */
    public static class Photos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && sortOrder.endsWith("DESC")) {
                // Counting down from 13 gives the newest photo first, which puts it in grid cell
                // 0.
                for (int i = 13; i >= 1; i--) {
                    cursor.addRow(new Object[]{i, DIR + i + ".jpg", 800, 600, i == 13 ? 90 : 0});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    @Test
    public void picksTwelvePhotosAndOpensTheMonths() {
        // Registers the provider under the MediaStore authority "media", so the picker's
        // MediaStore queries reach it.
        Robolectric.buildContentProvider(Photos.class).create("media");
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class,
                new Intent().putExtra("from", "shop")).setup().get();
        final GridView grid = activity.findViewById(R.id.picker_grid);
        // The grid fills after an asynchronous load, so the looper is run until all 13 cells
        // exist.
        Ui.idleUntil(() -> grid.getChildCount() == 13);

        // Eleven picks, one short of the 12 months.
        for (int i = 0; i < 11; i++) {
            grid.performItemClick(grid.getChildAt(i), i, i);
        }
        activity.findViewById(R.id.next_txt).performClick();
        assertEquals("请选择12张照片", ShadowToast.getTextOfLatestToast());
        // Below 12 picks, Next only shows the toast and starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        grid.performItemClick(grid.getChildAt(11), 11, 11);
        // Cell 11 is the twelfth pick; cell 12 would be a thirteenth, so it is refused with the
        // toast and the title stays at 12/12.
        grid.performItemClick(grid.getChildAt(12), 12, 12);
        assertEquals("最多选择12张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("选择照片 12/12", ((TextView) activity.findViewById(R.id.nav_bar_title)).getText().toString());
        // Idles the looper so the check badges redraw; a badge shows its pick's position, so cell
        // 11 shows 12.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("12", ((TextView) grid.getChildAt(11).findViewById(R.id.picker_check)).getText().toString());

        activity.findViewById(R.id.next_txt).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalendarListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("shop", next.getStringExtra("from"));
        @SuppressWarnings("unchecked")
        ArrayList<QuarorixGalleryItem> months = (ArrayList<QuarorixGalleryItem>) next.getSerializableExtra("selGalleryItems");
        assertEquals(12, months.size());
        // Picks keep the grid's newest-first order: 13.jpg comes first and 2.jpg last, since 1.jpg
        // in cell 12 was refused.
        assertEquals(DIR + "13.jpg", months.get(0).getFilePath());
        assertEquals(DIR + "2.jpg", months.get(11).getFilePath());
        assertEquals(months, AppConfig.getInstance().getPayParams().getSelectedImages());
    }

    /** The phone case takes one photo, which Next uploads with the model as its order; the order page opens. */
    @Test
    public void uploadsThePhoneCasesOnePhotoAsItsOrder() throws Exception {
        Settings.pointAt(StandInServer.start());
        ShopSeed.choose(2);
        Files.createDirectories(Paths.get(DIR));
        // Writes 13.jpg as a real 800x600 JPEG so cell 0's thumbnail can decode; the other paths
        // do not exist.
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(DIR + "13.jpg"));
        Robolectric.buildContentProvider(Photos.class).create("media");
        PickerActivity activity = Robolectric.buildActivity(PickerActivity.class,
                new Intent().putExtra("productType", 4).putExtra("attrGroupIds", 201)).setup().get();
        final GridView grid = activity.findViewById(R.id.picker_grid);
        Ui.idleUntil(() -> grid.getChildCount() == 13);
        ImageView thumb = grid.getChildAt(0).findViewById(R.id.picker_image);
        Ui.idleUntil(() -> thumb.getDrawable() != null);
        // The 90 degree orientation turns 800x600 into 600x800, and the thumbnail at a quarter of
        // that size is 150x200.
        assertEquals("upright", "150x200", thumb.getDrawable().getIntrinsicWidth() + "x" + thumb.getDrawable().getIntrinsicHeight());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // This product takes one photo, so the second pick is refused.
        assertEquals("最多选择1张照片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.next_txt).performClick();
        // The upload runs asynchronously; peek waits for the start without taking it, so the next
        // line can still read it.
        Ui.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OrderPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("定制手机壳 Huawei P20 1", ShopSeed.draftOrder());
    }
}
