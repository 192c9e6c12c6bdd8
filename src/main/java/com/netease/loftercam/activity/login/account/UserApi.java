/*
 * Runs the account calls against the product server and the third-party profile lookups, each as a
 * chained request ending in an anonymous callback. In each callback, a(Response) reads the whole
 * body and parses it with Gson, a(Object) casts its argument to that parsed type and decides which
 * listener method to call, and a(Exception) reports errors. Successful login and profile reads
 * write into the UserSession and UserInfo singletons and persist them through LoginPrefs. Avatar
 * changes run download, upload token, upload, then setUserInfo in that order, each step started
 * from the previous step's success.
 */
package com.netease.loftercam.activity.login.account;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.cloud.nos.android.core.AcceleratorConf;
import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.Callback;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cloud.nos.android.utils.Util;
import com.netease.loftercam.activity.login.account.prefs.LoginPrefs;
import com.netease.loftercam.activity.login.account.listener.ActionListener;
import com.netease.loftercam.activity.login.account.listener.CancelableListener;
import com.netease.loftercam.activity.login.account.listener.LoginListener;
import com.netease.loftercam.activity.login.account.listener.ResultListener;
import com.netease.loftercam.activity.login.account.listener.StateListener;
import com.netease.loftercam.activity.login.account.listener.ThirdPartyListener;
import com.netease.loftercam.activity.login.account.model.ApiResponse;
import com.netease.loftercam.activity.login.account.model.GenericRequest;
import com.netease.loftercam.activity.login.account.model.LoginRequests;
import com.netease.loftercam.activity.login.account.model.NosTokenData;
import com.netease.loftercam.activity.login.account.model.QqUserResponse;
import com.netease.loftercam.activity.login.account.model.RequestBase;
import com.netease.loftercam.activity.login.account.model.SignedRequests;
import com.netease.loftercam.activity.login.account.model.UserInfoResponses.UserInfoData;
import com.netease.loftercam.activity.login.account.model.UserProfileRequests.UserProfileBody;
import com.netease.loftercam.activity.login.account.model.WeiboUserResponse;
import com.netease.loftercam.activity.login.account.model.WxUserResponse;
import com.netease.loftercam.activity.login.account.sign.QqRequestSigner;
import com.netease.loftercam.activity.login.account.sign.QqSignException;
import com.netease.loftercam.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.Response;

public class UserApi {
    /**
     * Simple class name, so every log line from this class is tagged UserApi.
     */
    private static final String TAG = UserApi.class.getSimpleName();

    /**
     * Exchanges the URS login under oauthApp for a session. Status "000000" reports onSuccess, "500003" reports
     * onFinish, and any other status reports onCancel. Transport or parse errors report onFailure.
     */
    public static void login(final String oauthApp, final ActionListener listener) {
        Log.d(TAG, "start login......");

        // The body is the Gson JSON of a LoginRequest wrapping oauthApp, and the URL's t is the
        // current time in milliseconds, e.g. t=42 yields the urs_login endpoint with ?t=42&v=1.
        com.netease.a.a.a_2.e()
                .a(MediaType.get("application/json"))
                .a(ApiUrls.buildUrl(ApiType.LOGIN, System.currentTimeMillis()))
                .b(new Gson().toJson(new LoginRequests.LoginRequest(oauthApp)))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        // Returns the parsed ApiResponse; a(Object) below casts its argument to
                        // exactly this type, so the parse and handle types must change together.
                        return parseLoginResponse(response);
                    }

                    @Override
                    public void a(Object result) {
                        // Unchecked cast: it holds only while parseLoginResponse returns
                        // ApiResponse<TokenResponse>; a different shape would throw
                        // ClassCastException here.
                        handleLoginResponse((ApiResponse<LoginRequests.TokenResponse>) result);
                    }

                    @Override
                    public void a(Exception e) {
                        // The stack trace is printed even when listener is null; every listener
                        // call in this method is null-guarded, so a null listener is allowed.
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public ApiResponse<LoginRequests.TokenResponse> parseLoginResponse(Response response)
                            throws IOException {
                        // string() reads the whole body into memory and closes it, so the body
                        // cannot be read a second time from this response.
                        String content = response.body().string();
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds detail as a TokenResponse instead of a generic map.
                        Type type = new TypeToken<ApiResponse<LoginRequests.TokenResponse>>() {
                        }.getType();
                        return new Gson().fromJson(content, type);
                    }

                    public void handleLoginResponse(ApiResponse<LoginRequests.TokenResponse> response) {
                        String status = response.getStatus();
                        // Only "000000" changes local state; "500003" and every other status leave
                        // the session untouched and differ only in which listener method runs.
                        if (status.equals("000000")) {
                            //登录成功
                            UserSession.update(response.getDetail());
                            // Persists the singleton that update just filled, so the saved session
                            // and the in-memory one hold the same token and secret; reversing
                            // these two lines would save the old values.
                            LoginPrefs.getInstance().saveLoginSession(UserSession.getInstance());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else if (status.equals("500003")) {
                            if (listener != null) {
                                listener.onFinish();
                            }
                        } else {
                            // The server's desc is only logged; onCancel carries no reason to the
                            // caller.
                            Log.e(TAG, "getLoginToken failed. " + response.getDesc());
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }

                });

    }

    /**
     * Registers the account for this oauthApp. The listener must be non-null; with null, the result
     * is only logged.
     */
    public static void registerAccount(final String oauthApp, final StateListener listener) {
        Log.d(TAG, "start registerAccountOnProductServer......");
        // Unlike login, the body is a SignedRequest built from oauthApp, posted to the REGISTER
        // endpoint with the same t and v parameters.
        com.netease.a.a.a_2.e()
                .a(MediaType.get("application/json"))
                .a(ApiUrls.buildUrl(ApiType.REGISTER,System.currentTimeMillis()))
                .b(new Gson().toJson(new SignedRequests.SignedRequest(oauthApp)))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseRegisterResponse(response);
                    }

                    @Override
                    public void a(Object result) {
                        // Cast matches parseRegisterResponse, whose detail is left as Object
                        // because only the status is read.
                        handleRegisterResponse((ApiResponse<Object>) result);
                    }

                    // Transport and parse errors reach the listener as onCancel, its only failure.
                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "registerAccountOnProductServer failed");
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }

                    public ApiResponse<Object> parseRegisterResponse(Response response)
                            throws IOException {
                        String content = response.body().string();
                        // Detail is parsed as Object because registration reads only the status.
                        Type type = new TypeToken<ApiResponse<Object>>() {
                        }.getType();
                        return new Gson().fromJson(content, type);

                    }

                    // Registration writes nothing to UserSession, UserInfo or LoginPrefs; its only
                    // effect is the listener call.
                    public void handleRegisterResponse(ApiResponse<Object> response) {
                        String status = response.getStatus();
                        if (listener == null) {
                            Log.e(TAG, "register listener cannot be null!");
                            return;
                        }

                        // Every status but "000000", including "500003" that login reports as
                        // onFinish, ends in onCancel here, the same method used for transport
                        // errors.
                        if (status.equals("000000")) { //注册成功
                            Log.d(TAG, "registerAccountOnProductServer succeed!");
                            listener.onSuccess();
                        } else {
                            listener.onCancel();
                        }
                    }

                });

    }

    /**
     * Reads the user profile from INFO_GET. On "000000" the detail goes through UserInfo.update
     * and the resulting singleton is saved to LoginPrefs before onSuccess; other statuses give
     * onCancel, errors give onFailure.
     */
    public static void getUserInfo(final CancelableListener listener) {
        Log.d(TAG, "start getUserInfo......");

        // One timestamp feeds both the RequestBase and the URL's t parameter, so body and query
        // always carry the same value.
        final long timestamp = System.currentTimeMillis();
        GenericRequest<Object> request = new GenericRequest<>();
        // No reqParam is set; Gson leaves null fields out by default, so the body holds only the
        // base.
        request.setReqBase(new RequestBase(timestamp));

        com.netease.a.a.a_2.e()
                .a(MediaType.get("application/json"))
                .a(ApiUrls.buildUrl(ApiType.INFO_GET, timestamp))
                .b(new Gson().toJson(request))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseUserInfoResponse(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleUserInfoResponse((ApiResponse<UserInfoData>) result);
                    }

                    @Override
                    public void a(Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "getUserInfo failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public ApiResponse<UserInfoData> parseUserInfoResponse(Response response) throws IOException {
                        String content = response.body().string();
                        // Logs the raw reply at error level under its own tag before parsing, so
                        // even an unparsable body is visible in the log.
                        Log.e("getUserInfo", content);
                        Type type = new TypeToken<ApiResponse<UserInfoData>>() {
                        }.getType();
                        return new Gson().fromJson(content, type);

                    }

                    public void handleUserInfoResponse(ApiResponse<UserInfoData> response) {
                        String status = response.getStatus();
                        if (status.equals("000000")) {
                            Log.d(TAG, "getUserInfo succeed!");
                            // Update first, then save the resulting singleton, so prefs hold the
                            // server's copy of the profile.
                            UserInfo.update(response.getDetail());
                            LoginPrefs.getInstance().saveUserInfo(UserInfo.getInstance());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            // Any other status leaves UserInfo and prefs as they were and reports
                            // onCancel.
                            Log.e(TAG, "getUserInfo failed. " + response.getDesc());
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }
                });
    }

    /**
     * Sends a newly constructed UserProfileBody with the usual RequestBase to INFO_SET. Only
     * status and desc of the reply are read; on "000000" the local UserInfo singleton is saved
     * unchanged.
     */
    public static void setUserInfo(final CancelableListener listener) {
        Log.d(TAG, "start setUserInfo......");
        final long timestamp = System.currentTimeMillis();
        GenericRequest<UserProfileBody> request = new GenericRequest<>();
        request.setReqBase(new RequestBase(timestamp));
        request.setReqParam(new UserProfileBody());

        com.netease.a.a.a_2.e()
                .a(MediaType.get("application/json"))
                .a(ApiUrls.buildUrl(ApiType.INFO_SET, timestamp))
                .b(new Gson().toJson(request))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseSetUserInfoResponse(response);
                    }

                    @Override
                    public void a(Object result) {
                        // Raw ApiResponse, since parseSetUserInfoResponse uses ApiResponse.class
                        // and detail is never read.
                        handleSetUserInfoResponse((ApiResponse) result);
                    }

                    @Override
                    public void a(Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "setUserInfo failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public ApiResponse parseSetUserInfoResponse(Response response) throws IOException {
                        String content = response.body().string();
                        return new Gson().fromJson(content, ApiResponse.class);

                    }

                    public void handleSetUserInfoResponse(ApiResponse response) {
                        String status = response.getStatus();
                        if (status.equals("000000")) {
                            Log.d(TAG, "setUserInfo succeed.");
                            // Saves the local UserInfo as it stands; nothing from the reply is
                            // copied into it.
                            LoginPrefs.getInstance().saveUserInfo(UserInfo.getInstance());
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            Log.e(TAG, "setUserInfo failed.");
                            Log.e(TAG, response.getDesc());
                            if (listener != null) {
                                listener.onCancel();
                            }
                        }
                    }
                });
    }

    /**
     * Uploads a local image and makes it the avatar: uploadFileToNos gets a token and puts the
     * file, then the object name goes into UserInfo and setUserInfo sends the profile. Upload
     * failures reach listener.onFailure; after the upload, setUserInfo's own outcome reaches the
     * same listener.
     */
    public static void setUserAvatar(final Context context, String avatarLocalPath, final CancelableListener listener) {
        Log.d(TAG, "start setUserAvatar......");
        uploadFileToNos(context, avatarLocalPath, new ThirdPartyListener() {
            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                Log.e(TAG, "setUserAvatar failed.");
                if (listener != null) {
                    listener.onFailure(e);
                }
            }

            @Override
            public void onSuccess(String bucketName, String objectName) {
                Log.d(TAG, "setUserAvatar succeed!");
                // The object name is stored and saved before setUserInfo runs, so it stays in
                // UserInfo and prefs even if the profile update then fails.
                UserInfo.getInstance().setAvatarObject(objectName);
                LoginPrefs.getInstance().saveUserInfo(UserInfo.getInstance());
                // setUserInfo gets the caller's listener directly, so its onSuccess, onCancel or
                // onFailure is the final answer of setUserAvatar.
                setUserInfo(listener);
            }
        });
    }

    /**
     * Fetches a remote avatar image into AvatarPaths.avatarFile and, when the download succeeds,
     * hands that path to setUserAvatar. An empty or null avatarUrl is logged and returns with no
     * listener call.
     */
    public static void setUserOauthAvatar(String avatarUrl, final Context context, final CancelableListener listener) {
        if (TextUtils.isEmpty(avatarUrl)) {
            Log.e("setUserOauthAvatar", "User not set avatar yet!");
            return;
        }
        Log.d(TAG, "start setUserOauthAvatar......");
        // The download starts only when the avatar directory exists or can be made; if
        // ensureDirectory returns false the method ends without any listener call.
        if (MediaUtils.ensureDirectory(AvatarStorage.AvatarPaths.avatarDir)) {

            // Always writes to the one fixed avatar.jpg, so each call overwrites the previous
            // download.
            downloadFile(avatarUrl, AvatarStorage.AvatarPaths.avatarFile, new ResultListener() {

                @Override
                public void onFailure(Exception e) {
                    // A download error is only logged; the caller's listener is not called on this
                    // path.
                    Log.e(TAG, "setUserOauthAvatar failed!");
                }

                @Override
                public void onSuccess(String avatarLocalPath) {
                    // Wraps the caller's listener so each of the three outcomes is logged with
                    // this method's tags and forwarded one to one, null-guarded.
                    setUserAvatar(context, avatarLocalPath, new CancelableListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(TAG, "setUserOauthAvatar onNetError");
                            if(listener != null){
                                listener.onFailure(e);
                            }
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "setUserOauthAvatar succeed!");
                            if(listener != null){
                                listener.onSuccess();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Log.e(TAG, "setUserOauthAvatar onFailure");
                            if(listener != null){
                                listener.onCancel();
                            }
                        }
                    });
                }
            });

        }

    }

    /**
     * Fetches url and streams the body into avatarFilePath; on success the same path is passed to
     * listener.onSuccess, and any exception goes to listener.onFailure.
     */
    private static void downloadFile(String url, final String avatarFilePath, final ResultListener
            listener) {
        Log.d(TAG, "start download image file......");

        com.netease.a.a.a_2.f()
                .a(url)
                .a()
                .a(new com.netease.a.a.b.a_2() {
                    @Override
                    public Object a(Response response) throws IOException {
                        return saveResponseToFile(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleDownloadSuccess((String) result);
                    }

                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "downloadFile failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public String saveResponseToFile(Response response) throws IOException {
                        // Copies in 2048-byte chunks and writes only readLen bytes each time, e.g.
                        // a 5000-byte body is written as 2048, 2048, then 904.
                        byte[] buffer = new byte[2048];
                        File file = new File(avatarFilePath);
                        // try-with-resources closes the writer and then the input stream even when
                        // a read or write throws; FileOutputStream creates or truncates the file
                        // on open.
                        try (InputStream inputStream = response.body().byteStream();
                             FileOutputStream writer = new FileOutputStream(file)) {

                            int readLen;
                            while ((readLen = inputStream.read(buffer)) != -1) {
                                writer.write(buffer, 0, readLen);
                            }
                            writer.flush();
                            // Returns the path string; a(Object) casts its argument back to String
                            // for handleDownloadSuccess.
                            return avatarFilePath;

                        } catch (IOException e) {
                            // The caught exception is replaced by a new IOException with a fixed
                            // message, without the original as its cause.
                            throw new IOException("Write File Error");
                        }
                    }

                    public void handleDownloadSuccess(String avatarLocalPath) {
                        Log.d(TAG, "downloadFile succeed.");
                        if (listener != null) {
                            listener.onSuccess(avatarLocalPath);
                        }
                    }
                });
    }

    /**
     * First step of an upload: posts a RequestBase with the current time to NOS_TOKEN, and on
     * "000000" passes the reply's bucket, object name and upload token to putFileToNos with the
     * same listener. Transport and parse errors go to listener.onFailure.
     */
    private static void uploadFileToNos(final Context context, final String avatarLocalPath, final ThirdPartyListener listener) {
        Log.d(TAG, "start uploadFileToNos......");
        // The same timestamp goes into the body's RequestBase and the URL.
        final long timestamp = System.currentTimeMillis();
        GenericRequest<Object> request = new GenericRequest<>();
        request.setReqBase(new RequestBase(timestamp));

        com.netease.a.a.a_2.e()
                .a(MediaType.get("application/json"))
                .a(ApiUrls.buildUrl(ApiType.NOS_TOKEN, timestamp))
                .b(new Gson().toJson(request))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseUploadTokenResponse(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleUploadTokenResponse((ApiResponse<NosTokenData.UploadTokenData>) result);
                    }

                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "uploadFileToNos failed!");
                        e.printStackTrace();
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public ApiResponse<NosTokenData.UploadTokenData> parseUploadTokenResponse(Response response)
                            throws IOException {
                        String content = response.body().string();

                        Type type = new TypeToken<ApiResponse<NosTokenData.UploadTokenData>>() {
                        }.getType();
                        return new Gson().fromJson(content, type);
                    }

                    public void handleUploadTokenResponse(ApiResponse<NosTokenData.UploadTokenData> response) {
                        // Any status other than "000000" carries no token and ends in onFailure.
                        if (!response.getStatus().equals("000000")) {
                            Log.e(TAG, "uploadFileToNos failed. " + response.getDesc());
                            if (listener != null) {
                                listener.onFailure(new IOException(response.getDesc()));
                            }
                            return;
                        }
                        Log.d(TAG, "uploadFileToNos succeed!");
                        // Bucket, object name and token all come from this reply; the object name
                        // is what setUserAvatar later stores as the avatar object.
                        putFileToNos(context, avatarLocalPath, response.getDetail().getBucketName(),
                                response.getDetail().getObjectName(), response.getDetail().getUploadToken(), listener);
                    }
                });
    }

    /**
     * Uploads filePath through WanAccelerator to the given bucket and object with the
     * server-issued token. Upload contexts are kept per path with Util.setData and cleared on
     * success. Success reports bucket and object name, while failure, cancel and bad parameters
     * all end in listener.onFailure.
     */
    private static void putFileToNos(final Context context, final String filePath, final String bucketName,
                                     final String objectName, String upToken, final ThirdPartyListener
            listener) {
        try {
            // Sets a newly constructed AcceleratorConf before each upload, replacing whatever
            // configuration was set before.
            WanAccelerator.setConf(new AcceleratorConf());
            WanNOSObject obj = new WanNOSObject();
            obj.setNosBucketName(bucketName);
            obj.setNosObjectName(objectName);
            // The content type is always image/jpeg, whatever the file holds.
            obj.setContentType("image/jpeg");
            obj.setUploadToken(upToken);

            // Resume a previous upload of this file if an upload context was stored
            String lastContext = Util.getData(context, filePath);
            // An empty stored value, which onSuccess below leaves behind, becomes null, so it is
            // passed as no previous context.
            if (TextUtils.isEmpty(lastContext))
                lastContext = null;

            // filePath is also the file parameter; onUploadContextCreate stores under
            // fileParam.toString(), which must equal filePath for the lookup above to find it.
            WanAccelerator.putFileByHttp(context, new File(filePath), filePath, lastContext, obj,
                    new Callback() {
                        @Override
                        public void onUploadContextCreate(Object fileParam, String oldContext, String newContext) {
                            Util.setData(context, fileParam.toString(), newContext);
                        }

                        @Override
                        public void onProcess(Object fileParam, long current, long total) {
                        }

                        @Override
                        public void onSuccess(CallRet ret) {
                            // Stores an empty string instead of removing the key; the isEmpty
                            // check above treats that as no saved context.
                            Util.setData(context, filePath, "");
                            if (listener != null)
                                listener.onSuccess(bucketName, objectName);
                        }

                        @Override
                        public void onFailure(CallRet ret) {
                            // Failure and cancel both arrive as onFailure with an IOException,
                            // told apart only by the message; the CallRet is not passed on.
                            if (listener != null)
                                listener.onFailure(new IOException("Upload File Failed."));
                        }

                        @Override
                        public void onCanceled(CallRet ret) {
                            if (listener != null)
                                listener.onFailure(new IOException("Upload File Canceled."));
                        }
                    });
        } catch (InvalidParameterException e) {
            if (listener != null)
                listener.onFailure(e);
        }
    }

    /**
     * Reads the Weixin profile and reports nickname, gender and avatar URL through
     * onProfileReceived.
     */
    public static void getWeixinUserInfo(String token, String openId, final LoginListener listener) {
        Log.d(TAG, "start getWXUserInfo......");
        // Token and openId are placed in the query string as given by
        // ApiUrls.buildWeixinUserInfoUrl.
        com.netease.a.a.a_2.c()
                .a(ApiUrls.buildWeixinUserInfoUrl(token, openId))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseWxUserInfo(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleWxUserInfo((WxUserResponse) result);
                    }

                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "getWXUserInfo failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public WxUserResponse parseWxUserInfo(Response response) throws IOException {
                        String content = response.body().string();
                        return new Gson().fromJson(content, WxUserResponse.class);
                    }

                    public void handleWxUserInfo(WxUserResponse wxUserResponse) {
                        // The parsed reply is logged through its toString before the error code is
                        // checked.
                        Log.d(TAG, "getWXUserInfo succeed." + wxUserResponse);
                        if (listener != null) {
                            // A nonzero errCode skips the profile and calls onSuccess instead, so
                            // the caller carries on without a name, gender or avatar.
                            if (wxUserResponse.getErrCode() == 0) {
                                // Gender is mapped to "1" only for sex "2"; any other value, null
                                // included, gives "0". The Weibo and QQ readers use the same
                                // "1"/"0" output.
                                String gender = TextUtils.equals("2", wxUserResponse.getSex()) ? "1"
                                        : "0";
                                listener.onProfileReceived(wxUserResponse.getNickname(),
                                        gender, wxUserResponse.getHeadImgUrl());
                            } else {
                                listener.onSuccess();
                            }
                        }
                    }
                });
    }

    /**
     * Reads the Weibo profile and reports screen name, gender and profile image through
     * onProfileReceived.
     */
    public static void getWeiboUserInfo(String token, String uid, final LoginListener listener) {
        Log.d(TAG, "start getWBUserInfo......");
        com.netease.a.a.a_2.c()
                .a(ApiUrls.buildWeiboUserInfoUrl(token, uid))
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseWeiboUserInfo(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleWeiboUserInfo((WeiboUserResponse) result);
                    }

                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "getWBUserInfo failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public WeiboUserResponse parseWeiboUserInfo(Response response) throws IOException {
                        String content = response.body().string();
                        return new Gson().fromJson(content, WeiboUserResponse.class);
                    }

                    public void handleWeiboUserInfo(WeiboUserResponse wbUserResponse) {
                        Log.d(TAG, "getWBUserInfo succeed!" + wbUserResponse);
                        if (listener != null) {
                            // The profile is used only when getErrorCode returns null; any error
                            // code leads to onSuccess with no profile.
                            if (wbUserResponse.getErrorCode() == null) {
                                // "f" maps to "1" and every other value, null included, maps to
                                // "0".
                                String gender = TextUtils.equals("f", wbUserResponse.getGender())
                                        ? "1"
                                        : "0";
                                listener.onProfileReceived(wbUserResponse.getScreenName(), gender,
                                        wbUserResponse.getProfileImageUrl());
                            } else {
                                listener.onSuccess();
                            }
                        }
                    }

                });
    }

    /**
     * Reads the QQ profile: appid, openid, openkey and pf are signed with QqRequestSigner, the
     * signature is added as sig, and the map is sent to user/get_info. If signing fails, the
     * listener gets onSuccess and no request is made.
     */
    public static void getQqUserInfo(String openId, String openKey, String pf, final LoginListener
            listener) {
        Log.d(TAG, "start getQQUserInfo......");
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "YOUR_QQ_APP_ID");
        params.put("openid", openId);
        params.put("openkey", openKey);
        params.put("pf", pf);

        // A QqSignException is swallowed and leaves sig null, which the check below sends down the
        // no-profile path.
        String sig = null;
        try {
            sig = QqRequestSigner.makeSignature("post", "/v3/user/get_info", params, "YOUR_QQ_APP_KEY&");
        } catch (QqSignException ignored) {
        }
        if (sig == null) {
            listener.onSuccess();
            return;
        }
        // sig is added only after signing, so the signature is computed over the other four
        // parameters alone.
        params.put("sig", sig);

        ((com.netease.a.a.a.d) com.netease.a.a.a_2.d()
                .a("https://openapi.tencentyun.com/v3/user/get_info"))
                .a(params)
                .a()
                .a(new com.netease.a.a.b.a_2() {

                    @Override
                    public Object a(Response response) throws IOException {
                        return parseQqUserInfo(response);
                    }

                    @Override
                    public void a(Object result) {
                        handleQqUserInfo((QqUserResponse) result);
                    }

                    @Override
                    public void a(Exception e) {
                        Log.e(TAG, "getQQUserInfo failed.");
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }

                    public QqUserResponse parseQqUserInfo(Response response) throws IOException {
                        String content = response.body().string();
                        return new Gson().fromJson(content, QqUserResponse.class);
                    }

                    public void handleQqUserInfo(QqUserResponse qqUserResponse) {
                        Log.d(TAG, "getQQUserInfo succeed!" + qqUserResponse);
                        if (listener != null) {
                            // ret 0 gives a profile; any other ret calls onSuccess without one, as
                            // in the Weixin and Weibo readers.
                            if (qqUserResponse.getRet() == 0) {
                                // Gender is "1" only when the reply's gender equals this fixed
                                // string exactly; anything else, null included, gives "0".
                                String gender = TextUtils.equals("\u5973", qqUserResponse.getGender())
                                        ? "1"
                                        : "0";
                                listener.onProfileReceived(qqUserResponse.getNickname(), gender,
                                        qqUserResponse.getFigureUrl());
                            } else {
                                listener.onSuccess();
                            }
                        }
                    }
                });
    }
}
