/*
 * Builds the JSON body that exchanges a URS login for an app token, and defines the shape of the
 * token reply. LoginRequest assembles a device-description base and an OAuth param in its
 * constructor, so every value is read from NEConfig, DeviceInfo and NetworkUtils at the moment the
 * request is built. TokenResponse has only getters and is filled by Gson when the reply is parsed.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;
import com.netease.loftercam.activity.AppContext;
import com.netease.loftercam.utils.DeviceInfo;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loginapi.NEConfig;

public class LoginRequests {
    public static class LoginRequest {
        @SerializedName("reqbase")
        private BaseRequest reqBase;

        @SerializedName("reqparam")
        private OauthParam reqParam;

        /**
         * Build this only after NEConfig holds the URS id and token, because they are copied here
         * rather than read when serialized.
         */
        public LoginRequest(String oauthApp) {
            this.reqBase = new BaseRequest();
            this.reqParam = new OauthParam(oauthApp);
        }
    }

    static class OauthParam {
        @SerializedName("ursId")
        private String ursId;

        @SerializedName("ursToken")
        private String ursToken;

        @SerializedName("ip")
        private String ip;

        @SerializedName("oauthApp")
        private String oauthApp;

        public OauthParam(String oauthApp) {
            ursId = NEConfig.getId();
            ursToken = NEConfig.getToken();
            ip = NetworkUtils.getLocalIpAddress();
            this.oauthApp = oauthApp;
        }
    }

    static class BaseRequest {
        @SerializedName("bizid")
        private String bizId;

        @SerializedName("versionno")
        private String versionNo;

        @SerializedName("osid")
        private String osId;

        @SerializedName("imei")
        private String imei;

        @SerializedName("apn")
        private String apn;

        @SerializedName("protocolno")
        private String protocolNo;

        @SerializedName("model")
        private String model;

        /**
         * Here protocolno carries the app version and versionno a fixed "1.0"; RequestBase swaps
         * these, and SignedRequests sends only protocolno, as the app version.
         */
        public BaseRequest() {
            this.bizId = "YOUR_APP_ID";
            this.versionNo = "1.0";
            this.osId = DeviceInfo.getPlatform();
            this.imei = DeviceInfo.getImei(AppContext.getContext());
            this.apn = NetworkUtils.getNetworkType(AppContext.getContext());
            this.protocolNo = DeviceInfo.getAppVersion(AppContext.getContext());
            this.model = DeviceInfo.getDeviceModel();
        }
    }

    /**
     * Gson fills these from the reply; absent numeric keys stay 0, so a reply without expire reads
     * as 0.
     */
    public static class TokenResponse {
        @SerializedName("userid")
        private int userId;

        @SerializedName("token")
        private String token;

        @SerializedName("secret")
        private String secret;

        @SerializedName("expire")
        private long expire;

        @SerializedName("logined")
        private int logined;

        public String getToken() {
            return token;
        }

        public String getSecret() {
            return secret;
        }

        public long getExpire() {
            return expire;
        }

        public int getLogined() {
            return logined;
        }

        public int getUserId() {
            return userId;
        }
    }
}
