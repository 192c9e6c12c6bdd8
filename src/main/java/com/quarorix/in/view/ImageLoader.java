/*
 * Takes an image load and answers it from the memory cache when the load asks for caching and an
 * entry with the same URL and size exists. Otherwise it fetches the bytes on a worker thread. A
 * URL starting with a slash is read as a local file, and anything else is downloaded with OkHttp.
 * Both go through the same subsampling decode and then rotation. The finished bitmap is cached if
 * asked and handed to the view on the main thread through a shared handler.
 */
package com.quarorix.in.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.netease.loftercam.utils.BitmapUtils;
import com.quarorix.in.util.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an image URL (or a local file path) into an ImageView off the main thread, decoded down to
 * the requested size; cached loads are kept in memory by URL and size.
 */
public class ImageLoader {

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Holds at most 16 bitmaps, since sizeOf is not overridden and each entry counts as one; the
     * cache is static, so every loader instance shares it.
     */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(16);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void load(final GalleryListItem.ImageOptionsParams options) {
        if (TextUtils.isEmpty(options.url) || options.imageView == null) {
            return;
        }
        // Example: url "/a.jpg" at 300x200 gives the key "/a.jpg@300x200", so the same image at
        // another size is a separate entry.
        final String key = options.url + "@" + options.width + "x" + options.height;
        // The cache is read only when the load asks for it; a hit skips the worker thread but
        // still posts to the main thread.
        Bitmap cached = options.cache ? cache.get(key) : null;
        if (cached != null) {
            show(options, cached);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Decoding happens before rotating, so the sample size is chosen from the
                    // unrotated image's width and height.
                    Bitmap bitmap = BitmapUtils.rotateBitmap(options.url.startsWith("/")
                            ? decodeFile(options.url, options.width, options.height)
                            : decode(download(options.url), options.width, options.height), options.rotation);
                    // When no bitmap comes back, the view is left as it was.
                    if (bitmap == null) {
                        return;
                    }
                    if (options.cache) {
                        cache.put(key, bitmap);
                    }
                    show(options, bitmap);
                } catch (IOException e) {
                    Log.e("ImageLoader", "load " + options.url + " failed", e);
                }
            }
        });
    }

    /**
     * Runs the request synchronously, so it must stay off the main thread; a non-2xx status
     * becomes an IOException, and try-with-resources closes the response after the body is read.
     */
    private static byte[] download(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            return response.body().bytes();
        }
    }

    /** Decodes an image file down to about the given px size; null when it can't be read. */
    public static Bitmap decodeFile(String path, int width, int height) throws IOException {
        return decode(Files.readAllBytes(new File(path).toPath()), width, height);
    }

    /**
     * Doubles inSampleSize while the image, halved once more, still meets both requested sides, so
     * the result is never smaller than asked. Example: 4000x3000 wanted at 1000x750 goes from 1 to
     * 2 to 4, then stops because 4000/8 is 500. A zero or negative width or height turns sampling
     * off.
     */
    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // This bounds pass only fills outWidth and outHeight; it returns no bitmap.
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        while (width > 0 && height > 0
                && bounds.outWidth / (decode.inSampleSize * 2) >= width
                && bounds.outHeight / (decode.inSampleSize * 2) >= height) {
            decode.inSampleSize *= 2;
        }
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(data, 0, data.length, decode);
    }

    /**
     * Posting is needed because setImageBitmap must run on the UI thread, and the load may finish
     * on a worker.
     */
    private static void show(final GalleryListItem.ImageOptionsParams options, final Bitmap bitmap) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (options.scaleType != null) {
                    options.imageView.setScaleType(options.scaleType);
                }
                options.imageView.setImageBitmap(bitmap);
            }
        });
    }
}
