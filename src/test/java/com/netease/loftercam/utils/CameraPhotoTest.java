/*
 * Tests CameraHelper's preview setup and focus mapping, and PhotoSaver's size choice and
 * asynchronous save, on a 1080x1920 px Robolectric screen. Cameras come from CameraProvider with
 * preview sizes added to their shadow parameters, and configurePreview's choice is read back from
 * those parameters. Saves run through saveAsync with one shared callback that records the path or
 * the failure, and the tests wait on those fields. The blocked-folder test puts a plain file where
 * the pictures folder goes, to force the failure path.
 */
package com.netease.loftercam.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Environment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.ggttssloftercam.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.idleUntil;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 screen
public class CameraPhotoTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read from PhotoSaver's static field, so the checks use the very folder the saver writes to.
     */
    private final String saveDir = ReflectionHelpers.getStaticField(PhotoSaver.class, "saveDir");
    /**
     * Set only by the callback; the tests poll this and failed to know when saveAsync has
     * finished.
     */
    private String saved;
    private boolean failed;

    /**
     * sizes holds flat width,height pairs. initSupportedPreviewSizes resets the shadow's list, so
     * only the listed sizes are offered.
     */
    private Camera camera(int id, int... sizes) {
        Camera camera = new CameraProvider().openCamera(id);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).initSupportedPreviewSizes();
        for (int i = 0; i < sizes.length; i += 2) {
            shadowOf(parameters).addSupportedPreviewSize(sizes[i], sizes[i + 1]);
        }
        return camera;
    }

    /**
     * Returns the preview size that configurePreview stored in the camera's parameters.
     */
    private Camera.Size configure(Camera camera, int facing, SurfaceView preview) {
        new CameraHelper(context).configurePreview(camera, facing, preview);
        return camera.getParameters().getPreviewSize();
    }

    @Test
    public void opensCameraConfiguresPreviewAndMapsFocus() {
        Camera camera = camera(0, 640, 480, 1280, 720, 1920, 1080, 1440, 1080);
        SurfaceView preview = new SurfaceView(context);
        // Of the four sizes offered, the 16:9 1920x1080 matches the 1080x1920 screen. The surface
        // is then stretched to MATCH_PARENT height.
        Camera.Size size = configure(camera, 0, preview);
        assertEquals(1920, size.width);
        assertEquals(1080, size.height);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, preview.getLayoutParams().height);

        CameraHelper helper = new CameraHelper(context);
        // Focus areas live in the camera's -1000..1000 space. The screen centre (540,960) maps to
        // 0,0 with a 200-unit box around it. A touch at the corner keeps the box inside the range
        // by starting it at -1000.
        assertEquals(new Rect(-100, -100, 100, 100), helper.getFocusArea(540, 960, 1, camera));
        assertEquals(new Rect(-1000, -1000, -800, -800), helper.getFocusArea(0, 0, 1, camera));
    }

    @Test
    public void previewSizeChoice() {
        SurfaceView preview = new SurfaceView(context);
        // back: the ratio first, then the height nearest the screen width
        assertEquals(1280, configure(camera(0, 1440, 1080, 1280, 720), 0, preview).width);
        // front: a height equal to the screen width first; the surface keeps the preview ratio
        assertEquals(1440, configure(camera(1, 1440, 1080, 1280, 720), 1, preview).width);
        // The front camera's 1440x1080 preview on a 1080 px wide surface gives a height of
        // 1080*1440/1080 = 1440, keeping its 4:3 ratio.
        assertEquals(1440, preview.getLayoutParams().height);
        // no ratio within 0.2: nearest height alone
        assertEquals(800, configure(camera(0, 600, 600, 800, 800), 0, preview).width);

        Camera camera = camera(0);
        // Sizes are built through the inner Size constructor, which needs a Camera instance.
        List<Camera.Size> sizes = Arrays.asList(camera.new Size(1920, 1080), camera.new Size(1280, 720), camera.new Size(640, 480));
        PhotoSaver saver = new PhotoSaver(context);
        // With a matching ratio, the exact 1920x1080 is returned.
        assertEquals(1920, saver.findOptimalSize(sizes, 1920, 1080).width);
        assertEquals(1280, saver.findOptimalSize(sizes, 700, 700).width); // no ratio match: nearest height
        assertNull(saver.findOptimalSize(sizes.subList(2, 3), 1000, 1000)); // 480 is under 500
    }

    /**
     * The saver shows its progress in this bar and the finished photo in this thumbnail.
     */
    private PhotoSaver saver(ImageView thumb, ProgressBar progress) {
        PhotoSaver saver = new PhotoSaver(context);
        saver.setPreviewView(thumb);
        saver.setProgressBar(progress);
        return saver;
    }

    /**
     * Shared by both save tests; it only records the outcome so the waits can end.
     */
    private final PhotoSaver.SaveCallback callback = new PhotoSaver.SaveCallback() {
        @Override
        public void onSuccess(String imagePath) {
            saved = imagePath;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    };

    @Test
    public void savesRotatedCroppedPhotoWithExifAndThumbnail() throws Exception {
        // A 400x300 capture tagged ROTATE_90, plus a model tag to check that other EXIF fields
        // survive the save.
        File capture = BitmapUtilsTest.jpegWithOrientation("capture.jpg", 400, 300, ExifInterface.ORIENTATION_ROTATE_90);
        ExifInterface exif = new ExifInterface(capture.getPath());
        exif.setAttribute(ExifInterface.TAG_MODEL, "TestCam");
        exif.saveAttributes();

        ImageView thumb = new ImageView(context);
        ProgressBar progress = new ProgressBar(context);
        PhotoSaver saver = saver(thumb, progress);
        saver.setDisplayRotation(90);
        // The crop is given in fractions of the upright image: full width, top half. On the
        // upright 300x400 image that is 300x200.
        saver.setCropRect(new RectF(0, 0, 1, 0.5f));
        saver.saveAsync(1, Files.readAllBytes(capture.toPath()), callback);
        // The bar is shown at once, before the background save finishes.
        assertEquals(View.VISIBLE, progress.getVisibility());
        idleUntil(() -> saved != null);

        File dir = new File(saveDir);
        File file = new File(saved);
        assertEquals(dir, file.getParentFile());
        assertTrue(saveDir.endsWith(Environment.DIRECTORY_PICTURES + "/LOFTCamera"));
        // No temp.jpg remains in the save folder after a successful save.
        assertFalse(new File(dir, "temp.jpg").exists());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved, options);
        assertEquals(300, options.outWidth); // turned upright, top half kept
        assertEquals(200, options.outHeight);
        ExifInterface out = new ExifInterface(saved);
        assertEquals("TestCam", out.getAttribute(ExifInterface.TAG_MODEL));
        // The pixels are already upright, so the saved orientation reads 0 instead of 90.
        assertEquals(0, ExifUtils.getExifRotation(saved));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertTrue(thumb.getDrawable() != null && thumb.getVisibility() == View.VISIBLE);
    }

    @Test
    public void blockedFolderShowsBlurAndFails() throws Exception {
        File blocker = new File(saveDir).getParentFile(); // a file where Pictures should be
        // Deletes any real folder left by the other test, deepest paths first via reverse order,
        // so the plain file can be created.
        if (blocker.exists()) {
            Files.walk(blocker.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        blocker.getParentFile().mkdirs();
        assertTrue(blocker.createNewFile());
        try {
            ImageView thumb = new ImageView(context);
            byte[] data = Files.readAllBytes(AlbumLoaderTest.jpeg("f.jpg", 40, 30).toPath());
            saver(thumb, new ProgressBar(context)).saveAsync(0, data, callback);
            idleUntil(() -> failed);
            assertNull(saved);
            // On failure the thumbnail gets the take_photos_blur drawable and onSuccess is never
            // called.
            assertEquals(R.drawable.take_photos_blur, shadowOf(thumb.getDrawable()).getCreatedFromResId());
        } finally {
            // Removed in finally so later tests can create the real folder again.
            blocker.delete();
        }
    }
}
