/*
 * Gson fills the nested class's private fields by the JSON keys named in SerializedName; a key
 * absent from the reply leaves its field null, and the getters only read them.
 */
package com.netease.loftercam.activity.login.account.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply details of the NOS upload token endpoint.
 */
public class NosTokenData {

    /** Where the avatar is uploaded, and the token allowing it. */
    public static class UploadTokenData {
        /**
         * The JSON key is the annotation's text, so renaming the Java field does not change what
         * is read.
         */
        @SerializedName("bucketName")
        private String bucketName;

        @SerializedName("objectName")
        private String objectName;

        @SerializedName("uploadToken")
        private String uploadToken;

        public String getBucketName() {
            return bucketName;
        }

        public String getObjectName() {
            return objectName;
        }

        public String getUploadToken() {
            return uploadToken;
        }
    }
}
