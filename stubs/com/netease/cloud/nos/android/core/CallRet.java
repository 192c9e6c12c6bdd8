/*
 * Stand-in for the NOS upload SDK's upload result (com.netease.cloud.nos.android.core.CallRet).
 */
package com.netease.cloud.nos.android.core;

/** Result of an upload: the file parameter it was started with and the upload context. */
public class CallRet {

    private final Object fileParam;
    private final String uploadContext;

    CallRet(Object fileParam, String uploadContext) {
        this.fileParam = fileParam;
        this.uploadContext = uploadContext;
    }
}
