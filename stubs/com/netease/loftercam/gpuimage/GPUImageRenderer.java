/*
 * Stand-in for the OpenGL renderer behind GPUImageView (no GL here). It attaches itself to the view
 * it is given and then reports itself initialized, keeps what the view hands it (image, filter,
 * scale type, crop region, rotation) and computes the sizes from them. processBitmap hands back a
 * copy of the bitmap: no filter is drawn.
 */
package com.netease.loftercam.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImageRenderer implements GLSurfaceView.Renderer {

    public interface OnLoadingFinishListener {
        void onLoadingFinish();
    }

    public enum ScaleType {
        FIT,
        CROP
    }

    private final Context context;
    private GPUImageView view;
    private OnLoadingFinishListener listener;
    GPUImageFilter filter;
    GPUImageFilter processFilter;
    Object image;
    ScaleType scaleType = ScaleType.FIT;
    RectF cropRegion;
    int rotation;
    private int imageWidth;
    private int imageHeight;
    private int resizedWidth;
    private int resizedHeight;

    public GPUImageRenderer(Context context) {
        this.context = context;
    }

    public void setCallback(GPUImageView view) {
        this.view = view;
        view.setRenderer(this);
    }

    public boolean isInitialized() {
        return view != null;
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setImage(Uri uri) {
        BitmapFactory.Options options = bounds();
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }
        loaded(uri, options);
    }

    public void setImage(String path) {
        BitmapFactory.Options options = bounds();
        BitmapFactory.decodeFile(path, options);
        loaded(path, options);
    }

    public void setImage(Bitmap bitmap) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = bitmap.getWidth();
        options.outHeight = bitmap.getHeight();
        loaded(bitmap, options);
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        return options;
    }

    private void loaded(Object image, BitmapFactory.Options size) {
        this.image = image;
        imageWidth = size.outWidth;
        imageHeight = size.outHeight;
        adjustSize();
        if (listener != null) {
            listener.onLoadingFinish();
        }
        view.requestRender();
    }

    public void setOnLoadingFinishListener(OnLoadingFinishListener listener) {
        this.listener = listener;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        adjustSize();
    }

    /**
     * The image size after crop and rotation, fitted into the output: FIT keeps it inside, CROP
     * fills the output. Without an output size yet it is the image size itself.
     */
    public void adjustSize() {
        float width = imageWidth;
        float height = imageHeight;
        if (cropRegion != null) {
            width *= cropRegion.width();
            height *= cropRegion.height();
        }
        if (rotation == 90 || rotation == 270) {
            float swap = width;
            width = height;
            height = swap;
        }
        int outWidth = getOutputWidth();
        int outHeight = getOutputHeight();
        if (outWidth > 0 && outHeight > 0 && width > 0 && height > 0) {
            float scale = Math.min(outWidth / width, outHeight / height);
            if (scaleType == ScaleType.CROP) {
                scale = Math.max(outWidth / width, outHeight / height);
            }
            width *= scale;
            height *= scale;
        }
        resizedWidth = Math.round(width);
        resizedHeight = Math.round(height);
    }

    /** The part of the image shown, as fractions (0 to 1) of its width and height. */
    public void setCropRegion(RectF cropRegion) {
        this.cropRegion = cropRegion;
        adjustSize();
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
        adjustSize();
    }

    public int getResizedWidth() {
        return resizedWidth;
    }

    public int getResizedHeight() {
        return resizedHeight;
    }

    public int getOutputWidth() {
        return view.getWidth();
    }

    public int getOutputHeight() {
        return view.getHeight();
    }

    public Bitmap processBitmap(Bitmap src, GPUImageFilter filter) {
        processFilter = filter;
        return src.copy(src.getConfig(), true);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
