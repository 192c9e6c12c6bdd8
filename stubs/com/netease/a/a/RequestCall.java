/*
 * Stands in for the obfuscated OkHttp-utils library (com.netease.a.a.*): the built request, run
 * by okhttp3. The system property loftercam.baseUrl, when set, sends it to that base URL instead
 * of the host in the code (the stand-in server).
 */
package com.netease.a.a;

import android.os.Handler;
import android.os.Looper;

import com.netease.a.a.b.a_2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A built request; a(callback) runs it. */
public class RequestCall {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * The URL to request: as written, or with scheme, host and port taken from loftercam.baseUrl
     * (runs of slashes in the path collapse to one, as servers read them).
     */
    public static String redirect(String url) {
        String base = System.getProperty("loftercam.baseUrl");
        HttpUrl parsed = HttpUrl.parse(url);
        if (base == null || base.isEmpty() || parsed == null) {
            return url;
        }
        String query = parsed.encodedQuery();
        return base.replaceAll("/+$", "") + parsed.encodedPath().replaceAll("/{2,}", "/")
                + (query == null ? "" : "?" + query);
    }

    /**
     * Runs the request on okhttp3's threads. The callback parses the response there (a non-2xx
     * code is an error); its result or the error is handed to it on the main thread.
     */
    public void a(final a_2 callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response code: " + response.code());
                    }
                    final Object result = callback.a(response);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.a(result);
                        }
                    });
                } catch (Exception e) {
                    fail(e);
                } finally {
                    response.close();
                }
            }

            private void fail(final Exception e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.a(e);
                    }
                });
            }
        });
    }
}
