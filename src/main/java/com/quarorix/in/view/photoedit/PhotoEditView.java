/*
 * The constructor decodes the photo, keeps its size in original pixels, and sets the crop matrix
 * either from the item's saved values or by fitting the photo to the window. Drag and pinch events
 * reach move and zoom through the gesture detectors. They are converted from screen pixels to
 * frame units with the scale computed in onSizeChanged. Move, zoom and rotate all end in
 * keepCovering, which corrects the matrix and redraws. onDraw and the JPEG writer share drawFrame,
 * so the saved file matches the screen at frame size. Subclasses supply only the loading
 * indicator.
 */
package com.quarorix.in.view.photoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.quarorix.in.entity.QuarorixGalleryItem;
import com.quarorix.in.util.ActivityUtils;
import com.quarorix.in.util.ThreadUtils;
import com.quarorix.in.view.photoedit.PhotoEditOptions.PhotoEditMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crop editor for the photo of a print product. The photo shows through the window of a frame of
 * frameWidth x frameHeight units (the window is the frame inset by padding left, top, right,
 * bottom; the rest of the frame is white). Dragging moves the photo, pinching zooms it and
 * {@link #rotate()} turns it by 90 degrees; it always covers the window. Without a readable photo
 * the default cover is shown. {@link #save(Runnable)} renders the frame to a JPEG of its size and
 * records it and the crop matrix in the photo item.
 */
public abstract class PhotoEditView extends View {

    /**
     * Longest side, in pixels, the decoded photo may keep; a 5000 px side gives a sample size of
     * 4, because 5000/2 is still over and 5000/4 is 1250.
     */
    private static final int MAX_DECODE_SIZE = 2048;

    /**
     * Read for its path, orientation and saved crop matrix, and written back only after a
     * successful save.
     */
    private final QuarorixGalleryItem photoItem;
    /**
     * Either the decoded photo or the given default cover; it is never replaced after
     * construction.
     */
    private final Bitmap bitmap;
    /** The photo is decoded at 1/sampleSize of its size. */
    private final int sampleSize;
    /** The photo in its own pixels. */
    private final RectF photoRect;
    /**
     * Frame size in frame units; write uses it as the output size in pixels, so one unit is one
     * JPEG pixel.
     */
    private final int frameWidth;
    private final int frameHeight;
    /**
     * The part of the frame the photo shows through, in frame units; the photo bounds are kept at
     * least this large.
     */
    private final RectF window;
    private final float topFactor;
    private final float heightFactor;
    private final float widthFactor;
    /** Maps photo pixels to frame units: the crop. */
    final Matrix matrix = new Matrix();
    /**
     * The frame's place in the view in screen pixels; it stays empty until the first
     * onSizeChanged.
     */
    private final RectF frameOnScreen = new RectF();
    /** Screen pixels per frame unit. */
    private float scale = 1;
    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The frame sits in the view as the photo sits on the printed page: its top at topFactor of
     * the view's height, its size at most widthFactor of the view's width and heightFactor of its
     * height, centred across. The mode names the product; calendar is the only one so far.
     */
    public PhotoEditView(Context context, PhotoEditMode mode, QuarorixGalleryItem photoItem, Bitmap defaultCover,
                         int frameWidth, int frameHeight, int[] padding,
                         float topFactor, float heightFactor, float widthFactor) {
        super(context);
        this.photoItem = photoItem;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // padding must hold four entries, in the order left, top, right, bottom.
        this.window = new RectF(padding[0], padding[1], frameWidth - padding[2], frameHeight - padding[3]);
        this.topFactor = topFactor;
        this.heightFactor = heightFactor;
        this.widthFactor = widthFactor;
        framePaint.setColor(Color.WHITE);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // decode leaves the chosen inSampleSize in options, which the next lines read.
        Bitmap photo = decode(photoItem.getFilePath(), options);
        bitmap = photo != null ? photo : defaultCover;
        // The default cover is used as it is, so one of its pixels counts as one photo pixel.
        sampleSize = photo != null ? options.inSampleSize : 1;
        // Sizes the photo in original pixels so a saved matrix stays valid whatever sample size is
        // picked; a 4000x3000 photo decoded at 2 is a 2000x1500 bitmap but still a 4000x3000 rect.
        photoRect = new RectF(0, 0, bitmap.getWidth() * sampleSize, bitmap.getHeight() * sampleSize);
        // A saved crop is reused only for a real photo; keepCovering then pulls it back over the
        // window if it no longer covers it.
        if (photo != null && photoItem.getLastCropMatrix() != null) {
            matrix.setValues(photoItem.getLastCropMatrix());
            keepCovering();
        } else {
            // The cover is never turned; a photo starts at its recorded orientation.
            fit(photo != null ? photoItem.getOrientation() : 0);
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report scrolls.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // onScroll gives the last point minus the new one, hence the negation; dividing by
                // scale turns screen pixels into frame units, which the matrix maps into.
                move(-distanceX / scale, -distanceY / scale);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch focus is made relative to the frame's top-left corner and divided by
                // scale, so zooming happens about the point under the fingers in frame units.
                zoom(detector.getScaleFactor(), (detector.getFocusX() - frameOnScreen.left) / scale,
                        (detector.getFocusY() - frameOnScreen.top) / scale);
                return true;
            }
        });
    }

    protected abstract void showLoading();

    protected abstract void hideLoading();

    /**
     * Returns null for an empty path or an unreadable file; otherwise the sample size is the
     * smallest power of two that brings the longest side to at most MAX_DECODE_SIZE.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The first pass reads only the size into outWidth and outHeight.
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_DECODE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return decodeFile(path, options);
    }

    /**
     * Opens a fresh stream for each pass, since the bounds pass consumes the first one.
     */
    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream stream = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            Log.e("PhotoEditView", "read " + path + " failed", e);
            return null;
        }
    }

    /** Turns the photo by the given degrees and scales it to just cover the window, centred. */
    private void fit(int degrees) {
        // setRotate replaces any previous matrix and turns about the origin, so the bounds may lie
        // at negative coordinates until the final translate.
        matrix.setRotate(degrees);
        RectF bounds = photoBounds();
        // Example: a 4000x3000 photo turned 90 degrees spans 3000x4000; for a 600x400 window, s is
        // max(0.2, 0.1) = 0.2, giving 600x800, which covers the window with the extra height cut
        // off.
        float s = Math.max(window.width() / bounds.width(), window.height() / bounds.height());
        matrix.postScale(s, s);
        // Bounds are taken again after scaling because the centring shift depends on the scaled
        // position.
        bounds = photoBounds();
        matrix.postTranslate(window.centerX() - bounds.centerX(), window.centerY() - bounds.centerY());
    }

    /**
     * The smallest axis-aligned rectangle, in frame units, that holds the photo under the current
     * matrix; every covering check goes through it.
     */
    private RectF photoBounds() {
        RectF bounds = new RectF();
        matrix.mapRect(bounds, photoRect);
        return bounds;
    }

    /** Scales the photo up about the window's centre if it is too small, then shifts it over any gap. */
    private void keepCovering() {
        RectF bounds = photoBounds();
        // The scale is taken about the window centre and is just large enough for the short side,
        // so afterwards both sides at least match the window.
        if (bounds.width() < window.width() || bounds.height() < window.height()) {
            float s = Math.max(window.width() / bounds.width(), window.height() / bounds.height());
            matrix.postScale(s, s, window.centerX(), window.centerY());
            bounds = photoBounds();
        }
        // With the photo at least as big as the window, at most one side per axis can leave a gap;
        // for example, bounds.left 10 against window.left 0 gives dx -10.
        float dx = bounds.left > window.left ? window.left - bounds.left
                : bounds.right < window.right ? window.right - bounds.right : 0;
        float dy = bounds.top > window.top ? window.top - bounds.top
                : bounds.bottom < window.bottom ? window.bottom - bounds.bottom : 0;
        matrix.postTranslate(dx, dy);
        // Every matrix change ends here, so this is the one place that requests a redraw.
        invalidate();
    }

    /** Moves the photo by frame units. */
    void move(float dx, float dy) {
        // The move is applied unchecked and keepCovering clamps it, so dragging past an edge stops
        // the photo at that edge.
        matrix.postTranslate(dx, dy);
        keepCovering();
    }

    /** Zooms the photo about a point in frame units. */
    void zoom(float factor, float x, float y) {
        // Zooming out below cover size is undone by keepCovering, which scales back up about the
        // window centre rather than the pinch point.
        matrix.postScale(factor, factor, x, y);
        keepCovering();
    }

    /** Turns the photo by 90 degrees clockwise about the window's centre. */
    public void rotate() {
        // The turned photo may no longer cover the window; keepCovering corrects that.
        matrix.postRotate(90, window.centerX(), window.centerY());
        keepCovering();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The frame takes the tighter of the two limits and keeps its shape. Example: a 600x400
        // frame in a 1080x1920 view with widthFactor 0.8 and heightFactor 0.5 gives min(1.44, 2.4)
        // = 1.44, so the frame is 864x576 screen pixels at left 108.
        scale = Math.min(widthFactor * w / frameWidth, heightFactor * h / frameHeight);
        float left = (w - frameWidth * scale) / 2;
        float top = topFactor * h;
        frameOnScreen.set(left, top, left + frameWidth * scale, top + frameHeight * scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can run together; returning true
        // keeps the gesture's later events coming to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the translate and scale here, and the clip and concat in
        // drawFrame, to this draw.
        canvas.save();
        canvas.translate(frameOnScreen.left, frameOnScreen.top);
        canvas.scale(scale, scale);
        drawFrame(canvas, matrix);
        canvas.restore();
    }

    /** Draws the frame in frame units: white, with the photo through the window. */
    private void drawFrame(Canvas canvas, Matrix crop) {
        // Order matters: the white frame is drawn before the clip so it fills the whole frame, and
        // after the clip only the window can receive the photo.
        canvas.drawRect(0, 0, frameWidth, frameHeight, framePaint);
        canvas.clipRect(window);
        canvas.concat(crop);
        // The bitmap was decoded at 1/sampleSize, so scaling by sampleSize turns its pixels back
        // into the original photo pixels the matrix expects.
        canvas.scale(sampleSize, sampleSize);
        canvas.drawBitmap(bitmap, 0, 0, photoPaint);
    }

    /**
     * Writes the framed crop to a JPEG off the main thread with the loading shown, then sets the
     * item's crop file and crop matrix and runs onSaved on the main thread. A failed write is told
     * in a toast and leaves the item as it was.
     */
    public void save(final Runnable onSaved) {
        showLoading();
        // A copy is used so gestures during the write change neither the rendered file nor the
        // matrix that gets stored.
        final Matrix crop = new Matrix(matrix);
        // The time suffix gives each save its own file.
        final File file = new File(photoItem.getLomoPath() + "_" + System.currentTimeMillis() + ".jpg");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Rendering and compressing run on the worker thread; only the result crosses to
                // the main thread.
                final boolean written = write(crop, file);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        // On failure the item keeps its previous crop file and matrix, and onSaved
                        // is not run.
                        if (!written) {
                            ActivityUtils.showToastWithIcon(getContext(), "保存失败", false);
                            return;
                        }
                        // Nine values in Matrix order, the form the constructor restores with
                        // setValues.
                        float[] values = new float[9];
                        crop.getValues(values);
                        photoItem.setCropFilePath(file.getPath());
                        photoItem.setLastCropMatrix(values);
                        onSaved.run();
                    }
                });
            }
        });
    }

    private boolean write(Matrix crop, File file) {
        // Rendered at frame size with no screen scaling, so the file does not depend on the view's
        // size.
        Bitmap out = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        drawFrame(new Canvas(out), crop);
        // Creates the folder if it is missing; a folder that cannot be made shows up as the
        // IOException below.
        file.getParentFile().mkdirs();
        try (OutputStream stream = new FileOutputStream(file)) {
            // JPEG at quality 90; compress can also report failure by returning false.
            return out.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            Log.e("PhotoEditView", "write " + file + " failed", e);
            return false;
        } finally {
            // The off-screen bitmap is freed whether or not the write worked.
            out.recycle();
        }
    }
}
