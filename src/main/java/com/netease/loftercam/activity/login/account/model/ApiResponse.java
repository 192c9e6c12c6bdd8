/*
 * Gson-filled reply envelope with a status string, a description and a detail payload of type T;
 * keys missing from the JSON stay null.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("status")
    private String status;

    @SerializedName("desc")
    private String desc;

    @SerializedName("detail")
    private T detail;

    public String getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public T getDetail() {
        return detail;
    }
}
