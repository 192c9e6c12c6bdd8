/*
 * Outbound envelope written under reqbase and reqparam keys; paired with RequestBase it carries
 * the session token and signature around a caller-chosen param.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

public class GenericRequest<T> {
    @SerializedName("reqbase")
    private RequestBase reqBase;

    @SerializedName("reqparam")
    private T reqParam;

    public void setReqBase(RequestBase reqBase) {
        this.reqBase = reqBase;
    }

    public void setReqParam(T reqParam) {
        this.reqParam = reqParam;
    }
}
