package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;
import com.netease.loftercam.activity.AppContext;
import com.netease.loftercam.activity.login.account.SignatureUtil;
import com.netease.loftercam.activity.login.account.UserSession;
import com.netease.loftercam.utils.DeviceInfo;
import com.netease.loftercam.utils.NetworkUtils;

public class RequestBase {
    @SerializedName("protocolno")
    private String protocolNo;

    @SerializedName("token")
    private String token;

    @SerializedName("signature")
    private String signature;

    @SerializedName("versionno")
    private String versionNo;

    @SerializedName("apn")
    private String apn;

    @SerializedName("t")
    private String timestamp;

    /**
     * Token and signature come from the current UserSession. The signature uses the stored
     * secret and this timestamp, so the "t" sent must be this same value, written as a decimal
     * string.
     */
    public RequestBase(long timestamp) {
        this.protocolNo = "1.0";
        this.token = UserSession.getInstance().getSessionToken();
        signature = SignatureUtil.sign(UserSession.getInstance().getSecret(), timestamp);
        versionNo = DeviceInfo.getAppVersion(AppContext.getContext());
        apn = NetworkUtils.getNetworkType(AppContext.getContext());
        this.timestamp = timestamp + "";
    }
}
