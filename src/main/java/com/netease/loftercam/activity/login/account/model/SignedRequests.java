/*
 * Builds a login body that identifies the app by its id and secret instead of device details,
 * paired with the URS id, token, local IP and account name. All values are captured in the
 * constructors, so a SignedRequest reflects NEConfig's state at the moment it is built.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;
import com.netease.loftercam.activity.AppContext;
import com.netease.loftercam.utils.DeviceInfo;
import com.netease.loftercam.utils.NetworkUtils;
import com.netease.loginapi.NEConfig;

public class SignedRequests {
    public static class SignedRequest {
        @SerializedName("reqbase")
        private AppRequestBase reqBase;

        @SerializedName("reqparam")
        private OauthRequestParam reqParam;

        public SignedRequest(String oauthApp) {
            this.reqBase = new AppRequestBase();
            this.reqParam = new OauthRequestParam(oauthApp);
        }
    }

    public static class AppRequestBase {

        @SerializedName("appid")
        private String appId;

        @SerializedName("appsecret")
        private String appSecret;

        @SerializedName("protocolno")
        private String protocolNo;

        /**
         * protocolno here is the app version, as in LoginRequests' base.
         */
        public AppRequestBase() {
            appId = "YOUR_APP_ID";
            appSecret = "YOUR_APP_SECRET";
            protocolNo = DeviceInfo.getAppVersion(AppContext.getContext());
        }
    }


    public static class OauthRequestParam {
        @SerializedName("oauthApp")
        private String oauthApp;

        @SerializedName("ursId")
        private String ursId;

        @SerializedName("ursToken")
        private String ursToken;

        @SerializedName("ip")
        private String ip;

        @SerializedName("oauthAccount")
        private String oauthAccount;

        /**
         * Package-private, so only code in this package, such as SignedRequest, can build it;
         * oauthAccount adds the URS user name that LoginRequests does not send.
         */
        OauthRequestParam(String oauthApp) {
            this.oauthApp = oauthApp;
            this.ursId = NEConfig.getId();
            this.ursToken = NEConfig.getToken();
            this.ip = NetworkUtils.getLocalIpAddress();
            this.oauthAccount = NEConfig.getUserName();
        }
    }
}
