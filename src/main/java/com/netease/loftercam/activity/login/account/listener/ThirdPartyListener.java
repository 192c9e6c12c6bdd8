package com.netease.loftercam.activity.login.account.listener;

/**
 * Third-party upload callback (NOS object storage). Success yields the bucket and object name.
 */
public interface ThirdPartyListener {
    void onFailure(Exception e);

    void onSuccess(String bucketName, String objectName);
}
