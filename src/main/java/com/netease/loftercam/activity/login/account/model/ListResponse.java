/*
 * Reply envelope whose detail is a JSON array read into List<T>; unlike ApiResponse it maps no
 * desc field.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse<T> {
    @SerializedName("status")
    private String status;

    @SerializedName("detail")
    private List<T> detail;

    public String getStatus() {
        return status;
    }

    public List<T> getDetail() {
        return detail;
    }
}
