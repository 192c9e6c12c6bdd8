/*
 * Checks how PhotoEditView places a photo in the calendar frame. Through view.matrix, the photo
 * must cover the padded window after every turn, move and zoom, and is clamped back whenever it
 * would not. Each check maps an untransformed photo box through the matrix. The second test covers
 * the starting placement: the file's orientation, a saved crop, or the default cover when the file
 * cannot be read.
 */
package com.quarorix.in.view.photoedit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.view.photoedit.PhotoEditOptions.PhotoEditMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The crop arithmetic of the calendar frame: 702x450, window (6, 6, 695, 404), 689x398. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditViewTest {

    /**
     * The padding {6, 6, 7, 46} is taken off the 702x450 frame: 702 - 7 = 695 and 450 - 46 = 404.
     * The window is therefore 689x398, centred at (350.5, 205).
     */
    private static final RectF WINDOW = new RectF(6, 6, 695, 404);

    private static PhotoEditView view(QuarorixGalleryItem item, Bitmap defaultCover) {
        return new PhotoEditView(RuntimeEnvironment.getApplication(), PhotoEditMode.Calendar, item, defaultCover,
                702, 450, new int[]{6, 6, 7, 46}, 0.204f, 0.439f, 0.946f) {
            @Override
            protected void showLoading() {
            }

            @Override
            protected void hideLoading() {
            }
        };
    }

    /** Where the view puts a photo of the given size, in frame units. */
    private static RectF bounds(PhotoEditView view, float width, float height) {
        RectF bounds = new RectF();
        view.matrix.mapRect(bounds, new RectF(0, 0, width, height));
        return bounds;
    }

    private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
        assertArrayEquals(new float[]{left, top, right, bottom},
                new float[]{rect.left, rect.top, rect.right, rect.bottom}, 0.01f);
    }

    @Test
    public void photoAlwaysCoversTheWindow() {
        // The 400x300 cover is placed: 689 / 400 = 1.7225 beats 398 / 300, so its height becomes
        // 516.75, half of it 258.375 about y 205.
        PhotoEditView view = view(new QuarorixGalleryItem(), Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        // Scaled by 689 / 400 to just cover the window, centred on it.
        assertRect(6, 205 - 258.375f, 695, 205 + 258.375f, bounds(view, 400, 300));

        // Turned, it is too narrow: scaled up about the window's centre to 689 wide.
        view.rotate();
        // Standing, it is 300 wide: 689 / 300 ≈ 2.297 wins, making the height 918.67 (half
        // 459.33).
        assertRect(6, 205 - 459.33f, 695, 205 + 459.33f, bounds(view, 400, 300));

        // Moved off the window, it stops at the edges it would leave.
        view.move(1000, -1000);
        assertRect(6, 404 - 918.67f, 695, 404, bounds(view, 400, 300));

        // Zoomed out below covering, it comes back to covering.
        view.zoom(0.5f, 350, 200);
        assertEquals(689, bounds(view, 400, 300).width(), 0.01f);
        assertTrue(bounds(view, 400, 300).contains(WINDOW));

        // Zoomed in, the point under the fingers stays put; a turn keeps the zoom.
        view.move(0, 1000);
        view.zoom(2, 100, 100);
        // The move down stopped at the top edge, leaving (6, 6, 695, 924.67). Zooming 2x about
        // (100, 100) sends each edge e to 100 + 2(e - 100), so 6 gives -88 and 695 gives 1290.
        assertRect(-88, -88, 1290, 100 + 2 * (924.67f - 100), bounds(view, 400, 300));
        view.rotate();
        RectF turned = bounds(view, 400, 300);
        // The turn swaps the sides, so the 1837.33 height becomes the width and the zoom is kept.
        assertEquals(2 * 918.67f, turned.width(), 0.1f);
        assertTrue(turned.contains(WINDOW));
    }

    @Test
    public void orientationAndSavedCropApplyToAReadablePhotoOnly() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap cover = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        QuarorixGalleryItem item = new QuarorixGalleryItem(file.getPath());
        // Orientation 90 makes the 400x300 file stand, so it is placed just like the turned cover
        // above.
        item.setOrientation(90);

        // The photo's own turn is applied: it stands, 689 wide.
        assertRect(6, 205 - 459.33f, 695, 205 + 459.33f, bounds(view(item, cover), 400, 300));

        // A saved crop is restored as it was.
        Matrix saved = new Matrix();
        saved.setScale(2, 2);
        saved.postTranslate(-50, -60);
        float[] values = new float[9];
        saved.getValues(values);
        // The saved values come back exactly, although the item still says 90, so the crop
        // replaces the placement from orientation. Its box (-50, -60, 750, 540) covers the window
        // anyway.
        item.setLastCropMatrix(values);
        assertEquals(saved, view(item, cover).matrix);

        // Without a readable photo the default cover is fitted, unturned, and the crop is ignored.
        item.setFilePath(new File(file.getParent(), "gone.png").getPath());
        // gone.png does not exist, so the 200x100 cover is fitted without the turn. 398 / 100 =
        // 3.98 beats 689 / 200 = 3.445, giving 796x398 centred on x 350.5.
        assertRect(350.5f - 398, 6, 350.5f + 398, 404, bounds(view(item, cover), 200, 100));
    }
}
