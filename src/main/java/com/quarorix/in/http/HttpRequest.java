/*
 * Runs each GET on a new thread with one shared OkHttp client, then passes the result to the main
 * thread through deliver, which calls onSuccess for 2xx codes and onError otherwise. A
 * process-wide cache maps URL to reply text; it is checked before any network work and written
 * only on a successful reply, and only for callbacks that use it. Retries loop on the worker
 * thread, and only the last attempt's code and text are delivered.
 */
package com.quarorix.in.http;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous HTTP GET. The callback runs on the main thread; replies are cached by URL for the
 * callbacks that use the cache.
 */
public class HttpRequest {

    public interface RequestCallback {
        boolean usesCache();

        /** {@code data} is the reply parsed as JSON (null when it is not JSON), {@code response} its text. */
        void onSuccess(Object data, String response);

        /** {@code code} is the HTTP status, or -1 when no reply came. */
        void onError(int code, String message);
    }

    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Static and concurrent, because all instances share it and worker threads write to it;
     * entries are never removed.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the URL; a failed attempt is tried again up to {@code retries} times. A
     * {@code timeoutSeconds} of 0 keeps the client's default timeouts.
     */
    public void request(final String url, final RequestCallback callback, final int retries, final int timeoutSeconds) {
        // A cache hit is delivered as a 200 with no thread, and because it still goes through
        // post, the callback never runs inside this call.
        final String cached = callback.usesCache() ? cache.get(url) : null;
        if (cached != null) {
            deliver(callback, 200, cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message = null;
                // At most retries + 1 attempts run, so retries 2 means up to three calls; a
                // non-2xx reply is retried too, and if it is the last attempt its body becomes the
                // error message.
                for (int attempt = 0; attempt <= retries; attempt++) {
                    Call call = client.newCall(new Request.Builder().url(url).build());
                    if (timeoutSeconds > 0) {
                        // Call.timeout covers the whole call, from connecting through reading the
                        // body.
                        call.timeout().timeout(timeoutSeconds, TimeUnit.SECONDS);
                    }
                    // try-with-resources closes the response on every path, including the break.
                    try (Response response = call.execute()) {
                        code = response.code();
                        message = response.body().string();
                        if (response.isSuccessful()) {
                            if (callback.usesCache()) {
                                cache.put(url, message);
                            }
                            break;
                        }
                    } catch (IOException e) {
                        // The code goes back to -1 so that an earlier attempt's HTTP code is not
                        // reported together with a later network failure.
                        code = -1;
                        message = e.getMessage();
                    }
                }
                deliver(callback, code, message);
            }
        }).start();
    }

    private void deliver(final RequestCallback callback, final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is the same 2xx test as isSuccessful, so a cached hit, delivered as 200,
                // goes to onSuccess.
                if (code >= 200 && code < 300) {
                    callback.onSuccess(parse(message), message);
                } else {
                    callback.onError(code, message);
                }
            }
        });
    }

    private static Object parse(String text) {
        try {
            // nextValue reads only the first value of the text, and any text it rejects gives
            // null.
            return new JSONTokener(text).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
