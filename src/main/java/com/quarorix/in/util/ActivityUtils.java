/*
 * Static helpers for the shop server, upload and toasts. The post methods share one OkHttpClient
 * and post(), block the calling thread, and return the reply text or "" on failure.
 * postForResponse adds a status check on top, and uploadImages goes through ApiRequest off the
 * main thread with a loading dialog up. Toasts are posted through mainHandler, so any thread can
 * show one.
 */
package com.quarorix.in.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.quarorix.in.activity.AppConfig;
import com.quarorix.in.activity.OrderPayActivity;
import com.quarorix.in.dialog.LoadingDialog;
import com.quarorix.in.service.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Event tracking, the blocking calls to the shop server, the upload of a made product, and toasts.
 */
public class ActivityUtils {

    private static final String TAG = "ActivityUtils";
    /**
     * One client serves every call, so its connections are shared.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void trackEvent(String eventId) {
        // The overloads default params and label to null and once to false.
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
        // Only writes the event to the log, leaving out the parts that are null.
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
        // The form fields follow the map's iteration order.
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        return post(api, params, form.build());
    }

    /**
     * Posts the params and the files (each a JPEG part "files") as a multipart form, otherwise like
     * {@link #postDataToServerRefreshToken}.
     */
    public static String postFilesToServer(Context context, String api, Map<String, String> params, List<File> files) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.addFormDataPart(param.getKey(), param.getValue());
        }
        for (File file : files) {
            // Each file becomes a part named "files" with its own file name, typed image/jpeg
            // whatever its content.
            form.addFormDataPart("files", file.getName(), RequestBody.create(file, MediaType.get("image/jpeg")));
        }
        return post(api, params, form.build());
    }

    private static String post(String api, Map<String, String> params, RequestBody body) {
        // Trims a trailing "?": "update.api?" becomes "update.api", which is then appended to the
        // base URL.
        String path = api.endsWith("?") ? api.substring(0, api.length() - 1) : api;
        Request request = new Request.Builder().url(AppConfig.getInstance().getBaseUrl() + path).post(body).build();
        try (Response response = client.newCall(request).execute()) {
            // The body is returned whatever the HTTP status, so a server's error JSON still
            // reaches the caller; only an IOException gives "".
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
        // The default message, kept when the reply cannot be read.
        String msg = "网络错误";
        try {
            // The "" from a failed post does not parse, so the default message is shown.
            JSONObject json = new JSONObject(postDataToServerRefreshToken(context, api, params));
            if (json.getJSONObject("meta").getInt("status") == 200) {
                return json.getJSONObject("response");
            }
            // If meta has no msg, getString throws and msg keeps the default.
            msg = json.getJSONObject("meta").getString("msg");
        } catch (JSONException e) {
            Log.e(TAG, "bad reply to " + api + params, e);
        }
        // Goes through mainHandler, so it can be called from a background thread.
        showToastWithIcon(context, msg, false);
        return null;
    }

    /**
     * Uploads the images made for the pay params' product (update.api, method "uploadImages", with
     * the product's choices in params) with the loading dialog up, then opens the order confirmation
     * of the draft order the server made of them; a failure shows the server's message.
     */
    public static void uploadImages(final Activity activity, Map<String, String> params, List<File> files) {
        // The dialog cannot be dismissed by touching outside it; the finally listener dismisses
        // it.
        final LoadingDialog dialog = new LoadingDialog(activity, "上传中…");
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Both keys are written into the caller's map, overwriting any existing ones, so the map
        // must be mutable.
        params.put("method", "uploadImages");
        // The pay params must hold a product.
        params.put("productId", "" + AppConfig.getInstance().getPayParams().getProduct().getId());
        new ApiRequest(activity, "update.api?", params, files, null, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Success opens the order pay screen on top of the calling activity, which stays
                // in place.
                activity.startActivity(new Intent(activity, OrderPayActivity.class));
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                JSONObject meta = json.optJSONObject("meta");
                // A reply without meta, such as the empty object from an unreadable reply, shows
                // the default message.
                showToastWithIcon(activity, meta == null ? "网络错误" : meta.optString("msg"), false);
            }
        }, new ApiRequest.ApiResponseListener() {
            @Override
            public void onResponse(JSONObject json) {
                // Runs after either success or error, so the dialog always closes.
                dialog.dismiss();
            }
        }).execute();
    }

    public static void showToastWithIcon(Context context, String text, boolean success) {
        showToastWithIcon(context, text, success, Toast.LENGTH_SHORT);
    }

    /** Shows the toast on the main thread, from any thread; a success toast is marked with a tick. */
    public static void showToastWithIcon(final Context context, final String text, final boolean success, final int duration) {
        // The toast is posted even when called on the main thread, so it appears on a later pass
        // of the loop.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A success toast is prefixed with a tick.
                Toast.makeText(context, success ? "\u2713 " + text : text, duration).show();
            }
        });
    }
}
