/*
 * Stand-in for the NOS upload SDK's upload target (com.netease.cloud.nos.android.core.WanNOSObject).
 */
package com.netease.cloud.nos.android.core;

/** Bucket, object name, content type and upload token of an upload. */
public class WanNOSObject {

    String bucketName;
    String objectName;
    String contentType;
    String uploadToken;

    public void setNosBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setNosObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }
}
