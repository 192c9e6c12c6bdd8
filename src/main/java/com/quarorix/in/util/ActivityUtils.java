package com.quarorix.in.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quarorix.in.activity.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Event tracking, the blocking call to the shop server, and toasts.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void trackEvent(String eventId) {
        trackEvent(eventId, null, null, false);
    }

    public static void trackEvent(String eventId, boolean once) {
        trackEvent(eventId, null, null, once);
    }

    public static void trackEvent(String eventId, Map<String, String> params, String label) {
        trackEvent(eventId, params, label, false);
    }

    /** Records the event (in the log); {@code once} marks events counted once per user. */
    public static void trackEvent(String eventId, Map<String, String> params, String label, boolean once) {
        Log.i(TAG, "event " + eventId + (label == null ? "" : " " + label) + (params == null ? "" : " " + params)
                + (once ? " (once)" : ""));
    }

    /**
     * Posts the params as a form to the shop server under the api path ("show.api?" or
     * "update.api?") and returns the reply text; "" when the request fails. Blocks: call it off the
     * main thread.
     */
    public static String postDataToServerRefreshToken(Context context, String api, Map<String, String> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        String path = api.endsWith("?") ? api.substring(0, api.length() - 1) : api;
        Request request = new Request.Builder().url(AppConfig.getInstance().getBaseUrl() + path).post(form.build()).build();
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            Log.e(TAG, "request " + api + params + " failed", e);
            return "";
        }
    }

    /**
     * Posts like {@link #postDataToServerRefreshToken} and returns the reply's "response" when its
     * status is 200; otherwise shows the server's message (or that the request failed) and returns
     * null. Blocks: call it off the main thread.
     */
    public static JSONObject postForResponse(Context context, String api, Map<String, String> params) {
        String msg = "网络错误";
        try {
            JSONObject json = new JSONObject(postDataToServerRefreshToken(context, api, params));
            if (json.getJSONObject("meta").getInt("status") == 200) {
                return json.getJSONObject("response");
            }
            msg = json.getJSONObject("meta").getString("msg");
        } catch (JSONException e) {
            Log.e(TAG, "bad reply to " + api + params, e);
        }
        showToastWithIcon(context, msg, false);
        return null;
    }

    public static void showToastWithIcon(Context context, String text, boolean success) {
        showToastWithIcon(context, text, success, Toast.LENGTH_SHORT);
    }

    /** Shows the toast on the main thread, from any thread; a success toast is marked with a tick. */
    public static void showToastWithIcon(final Context context, final String text, final boolean success, final int duration) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, success ? "\u2713 " + text : text, duration).show();
            }
        });
    }
}
