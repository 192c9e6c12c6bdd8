/*
 * One post to the shop server wrapped in an AsyncTask. doInBackground picks a form or a multipart
 * post through ActivityUtils, and onPostExecute parses the reply and dispatches it to the
 * listeners on the main thread. Like any AsyncTask, an instance can be executed only once.
 */
package com.quarorix.in.service;

import android.content.Context;
import android.os.AsyncTask;

import com.quarorix.in.util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Posts the params to the shop server under the api path ("show.api?" or "update.api?") off the
 * main thread, then, on the main thread, hands the reply's root JSON to the success listener
 * (meta.status 200) or the error listener (any other status, or an unreadable reply: then an empty
 * object), and last to the finally listener.
 */
public class ApiRequest extends AsyncTask<Object, Object, String> {

    /** Receives the root JSON of the reply. */
    public interface ApiResponseListener {
        void onResponse(JSONObject json);
    }

    /**
     * Passed on to ActivityUtils and used for nothing else here.
     */
    private final Context context;
    private final String api;
    private final Map<String, String> params;
    private final List<File> files;
    private final ApiResponseListener onSuccess;
    private final ApiResponseListener onError;
    private final ApiResponseListener onFinally;

    /**
     * The 4th argument is the files to post with the params as a multipart form (null for a plain
     * form post); the 5th is null at every call and is not used. Any listener may be null.
     */
    public ApiRequest(Context context, String api, Map<String, String> params, List<File> files, Object unused,
                      ApiResponseListener onSuccess, ApiResponseListener onError, ApiResponseListener onFinally) {
        this.context = context;
        this.api = api;
        this.params = params;
        this.files = files;
        this.onSuccess = onSuccess;
        this.onError = onError;
        this.onFinally = onFinally;
    }

    @Override
    protected String doInBackground(Object... args) {
        // Null files gives a plain form post; any list, even an empty one, gives a multipart post.
        return files == null ? ActivityUtils.postDataToServerRefreshToken(context, api, params)
                : ActivityUtils.postFilesToServer(context, api, params, files);
    }

    @Override
    protected void onPostExecute(String reply) {
        JSONObject json;
        boolean ok;
        try {
            // A failed request returns "", which does not parse, so the error listener gets an
            // empty object. A reply without meta or status takes the same path.
            json = new JSONObject(reply);
            // Only a status of exactly 200 counts as success. A reply with meta.status 401 goes to
            // the error listener with the full JSON.
            ok = json.getJSONObject("meta").getInt("status") == 200;
        } catch (JSONException e) {
            json = new JSONObject();
            ok = false;
        }
        // Exactly one of the success and error listeners runs, and the finally listener always
        // runs after it.
        ApiResponseListener listener = ok ? onSuccess : onError;
        if (listener != null) {
            listener.onResponse(json);
        }
        if (onFinally != null) {
            onFinally.onResponse(json);
        }
    }
}
