/*
 * Checks the photo crop screen for one calendar month. month() writes a 400x300 PNG, red over
 * blue, to the cache directory and wraps it as a gallery item with extraNum 5, and start() opens
 * the editor on it. One test drags the photo, presses done and decodes the saved crop to find the
 * white frame and the shifted photo. The other makes the crop's folder impossible to create and
 * checks that nothing is kept. NATIVE graphics mode makes Canvas draw real pixels, so colours can
 * be compared.
 */
package com.quarorix.in.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.quarorix.in.R;
import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.util.PathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import testsupport.Ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarPhotoEditActivityTest {

    /** A 400x300 photo, red above and blue below, as the month's gallery item (row 5). */
    private static QuarorixGalleryItem month(String imgId) throws Exception {
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 400, 150);
        // Blue fills the whole bitmap, then red fills only rows 0 to 149 inside the clip.
        canvas.drawColor(Color.RED);
        // Slashes are replaced only in the file name here; the id keeps them, so "blocker/m6"
        // still names a file in the cache directory.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), imgId.replace('/', '_') + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QuarorixGalleryItem item = new QuarorixGalleryItem(file.getPath());
        item.setImgId(imgId);
        // The crop must carry extraNum 5 back unchanged, since it ties the item to its month.
        item.setExtraNum(5);
        return item;
    }

    private static CalendarPhotoEditActivity start(QuarorixGalleryItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarPhotoEditActivity.class)
                .putExtra("galleryItem", item);
        return Robolectric.buildActivity(CalendarPhotoEditActivity.class, intent).setup().get();
    }

    private static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // The touch starts centred across the view and a third of the way down.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 3f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves, 20 ms apart, each adding a fifth of dy, and then the release at the full dy.
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    private static boolean isRed(int pixel) {
        // A loose colour test, so small colour shifts from encoding don't fail it.
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    @Test
    public void dragThenDoneReturnsTheItemWithItsFramedCrop() throws Exception {
        CalendarPhotoEditActivity activity = start(month("m5"));
        View editor = ((ViewGroup) activity.findViewById(R.id.photo_edit_container)).getChildAt(0);
        // Dragged far down, the photo stops with its top at the window's top edge.
        drag(editor, 300);

        activity.findViewById(R.id.next_txt).performClick();
        // The loading dialog shows while the crop is saved and is closed again before the screen
        // finishes.
        assertTrue(activity.loadingDialog.isShowing());
        Ui.idleUntil(activity::isFinishing);

        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        QuarorixGalleryItem result = (QuarorixGalleryItem) shadowOf(activity).getResultIntent()
                .getSerializableExtra("galleryItem");
        assertEquals(5, result.getExtraNum());
        assertNotNull(result.getLastCropMatrix());
        Bitmap crop;
        try (FileInputStream in = new FileInputStream(result.getCropFilePath())) {
            crop = BitmapFactory.decodeStream(in);
        }
        // The saved crop is 702 by 450 pixels.
        assertEquals(702, crop.getWidth());
        assertEquals(450, crop.getHeight());
        // White frame around the window (6, 6, 695, 404); the photo covers it at 689/400 = 1.7225
        // units a pixel, so after the drag y = 250 shows photo row 142 (red, centred it was 176).
        assertEquals(Color.WHITE, crop.getPixel(3, 3) | 0x0F0F0F);
        assertEquals(Color.WHITE, crop.getPixel(350, 430) | 0x0F0F0F);
        assertTrue(isRed(crop.getPixel(350, 250)));
        // y = 320 maps to photo row (320 - 6) / 1.7225 ≈ 182, below the red half that ends at row
        // 150.
        assertFalse(isRed(crop.getPixel(350, 320)));
    }

    @Test
    public void failedWriteKeepsTheScreenAndTheItem() throws Exception {
        // A file where the crop's folder should be makes the write fail.
        File lomoDir = new File(PathUtil.getLomoDir());
        lomoDir.mkdirs();
        // A plain file named "blocker" takes the place of the folder the crop for "blocker/m6"
        // needs.
        new File(lomoDir, "blocker").createNewFile();
        CalendarPhotoEditActivity activity = start(month("blocker/m6"));

        activity.findViewById(R.id.next_txt).performClick();
        // A failed write does not finish the screen, so the test waits for the dialog to close
        // instead.
        Ui.idleUntil(() -> !activity.loadingDialog.isShowing());

        assertFalse(activity.isFinishing());
        // On failure the item keeps no crop path and no crop matrix.
        assertNull(activity.photoItem.getCropFilePath());
        assertNull(activity.photoItem.getLastCropMatrix());
    }
}
