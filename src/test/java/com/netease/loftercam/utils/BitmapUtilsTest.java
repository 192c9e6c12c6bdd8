/*
 * Exercises BitmapUtils and ExifUtils on real JPEG files with a set EXIF orientation, and on plain
 * bitmaps. The first test checks decoding, rotation, scaling, overlay and view capture by the
 * sizes they produce. The second checks the sample-size and rectangle arithmetic directly, and the
 * third reads, copies and resets the orientation tag.
 */
package com.netease.loftercam.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.view.View;

import com.netease.loftercam.widget.ScaleType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Adds the orientation tag to a JPEG made by AlbumLoaderTest.jpeg. saveAttributes rewrites
     * that same file in place, so the returned file carries the tag.
     */
    static File jpegWithOrientation(String name, int w, int h, int orientation) throws Exception {
        File file = AlbumLoaderTest.jpeg(name, w, h);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    @Test
    public void decodesSampledRotatesScalesOverlaysAndCaptures() throws Exception {
        String path = jpegWithOrientation("r.jpg", 800, 600, ExifInterface.ORIENTATION_ROTATE_90).getPath();
        // 800x600 tagged ROTATE_90 is upright 600x800. FIT into 200x200 scales it by 200/800 =
        // 0.25, giving 150x200.
        Bitmap fit = BitmapUtils.loadRotatedBitmap(path, 200, 200, ScaleType.FIT);
        assertEquals(150, fit.getWidth());
        assertEquals(200, fit.getHeight());
        // The longest side is capped at 100: the upright 600x800 times 100/800 gives 75x100.
        Bitmap max = BitmapUtils.loadScaledRotated(path, 100);
        assertEquals(75, max.getWidth());
        assertEquals(100, max.getHeight());

        // CROP fills the 100x50 target exactly, trimming the 400x300 source rather than leaving
        // empty bars.
        Bitmap cropped = BitmapUtils.scaleBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888), 100, 50, ScaleType.CROP);
        assertEquals(100, cropped.getWidth());
        assertEquals(50, cropped.getHeight());

        Bitmap base = Bitmap.createBitmap(10, 12, Bitmap.Config.ARGB_8888);
        // The overlay and its rect are larger than the 10x12 base, yet the result keeps the base's
        // 12 px height and is a new bitmap rather than base itself.
        Bitmap merged = BitmapUtils.overlayBitmap(base, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), new Rect(0, 0, 20, 20));
        assertEquals(12, merged.getHeight());
        assertNotSame(base, merged);

        View view = new View(RuntimeEnvironment.getApplication());
        // Laid out at 30x20 so the view has a non-zero size; the capture takes exactly those
        // bounds.
        view.layout(0, 0, 30, 20);
        Bitmap shot = BitmapUtils.captureView(view);
        assertEquals(30, shot.getWidth());
        assertEquals(20, shot.getHeight());
    }

    @Test
    public void sampleSizeAndCropArithmetic() {
        // 4000x3000 into 1000x1000: FIT needs both sides within bounds, so 4000/1000 = 4. CROP
        // only needs the short side to cover, so 3000/1000 = 3. The portrait lines give the same
        // numbers.
        assertEquals(4, BitmapUtils.computeSampleSize(4000, 3000, 1000, 1000, ScaleType.FIT));
        assertEquals(3, BitmapUtils.computeSampleSize(4000, 3000, 1000, 1000, ScaleType.CROP));
        assertEquals(4, BitmapUtils.computeSampleSize(3000, 4000, 1000, 1000, ScaleType.FIT));
        assertEquals(3, BitmapUtils.computeSampleSize(3000, 4000, 1000, 1000, ScaleType.CROP));
        // CROP takes the centred square of the short side: (4000-3000)/2 = 500 is trimmed from
        // each end, horizontally for landscape and vertically for portrait.
        assertEquals(new Rect(500, 0, 3500, 3000), BitmapUtils.getSourceRect(4000, 3000, 1000, 1000, ScaleType.CROP));
        assertEquals(new Rect(0, 500, 3000, 3500), BitmapUtils.getSourceRect(3000, 4000, 1000, 1000, ScaleType.CROP));
        // FIT keeps the whole source and shrinks the destination instead: 4000x3000 times
        // 1000/4000 gives 1000x750.
        assertEquals(new Rect(0, 0, 4000, 3000), BitmapUtils.getSourceRect(4000, 3000, 1000, 1000, ScaleType.FIT));
        assertEquals(new Rect(0, 0, 1000, 750), BitmapUtils.getDestRect(4000, 3000, 1000, 1000, ScaleType.FIT));
        assertEquals(new Rect(0, 0, 750, 1000), BitmapUtils.getDestRect(3000, 4000, 1000, 1000, ScaleType.FIT));
        assertEquals(new Rect(0, 0, 1000, 1000), BitmapUtils.getDestRect(4000, 3000, 1000, 1000, ScaleType.CROP));
    }

    @Test
    public void exifRotation() throws Exception {
        assertEquals(90, ExifUtils.getExifRotation(jpegWithOrientation("a.jpg", 8, 8, ExifInterface.ORIENTATION_ROTATE_90).getPath()));
        assertEquals(180, ExifUtils.getExifRotation(jpegWithOrientation("b.jpg", 8, 8, ExifInterface.ORIENTATION_ROTATE_180).getPath()));
        assertEquals(0, ExifUtils.getExifRotation(AlbumLoaderTest.jpeg("c.jpg", 8, 8).getPath()));
        // A file that does not exist gives rotation 0 rather than an exception.
        assertEquals(0, ExifUtils.getExifRotation("/no/such.jpg"));

        File from = jpegWithOrientation("d.jpg", 8, 8, ExifInterface.ORIENTATION_ROTATE_270);
        assertEquals(270, ExifUtils.getExifRotation(from.getPath()));
        File to = AlbumLoaderTest.jpeg("e.jpg", 8, 8);
        // copyExifMetadata carries the orientation from d.jpg to e.jpg, which had none before.
        ExifUtils.copyExifMetadata(from, to);
        assertEquals(270, ExifUtils.getExifRotation(to.getPath()));
        // A rotation of -1 is written as ORIENTATION_NORMAL.
        ExifUtils.setExifRotation(to.getPath(), -1);
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(to.getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }
}
