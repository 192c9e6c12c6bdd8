/*
 * Replacement for the NOS object storage upload SDK (com.netease.cloud.nos.android.core.WanAccelerator):
 * instead of the cloud store, it stores the uploaded file under its bucket and object name in a
 * local folder (files/nos of the app) and reports through the callback.
 */
package com.netease.cloud.nos.android.core;

import android.content.Context;

import com.netease.cloud.nos.android.exception.InvalidParameterException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/** Uploads files. */
public class WanAccelerator {

    /** The local store has no transfer settings to apply. */
    public static void setConf(AcceleratorConf conf) {
    }

    /** Where an object is stored: files/nos/{bucket}/{object}. */
    public static File storedFile(Context context, String bucketName, String objectName) {
        return new File(new File(new File(context.getFilesDir(), "nos"), bucketName), objectName);
    }

    /**
     * Stores the file as the object (an upload context, when given, is taken up again; a new one
     * is reported first), then calls onSuccess, or onFailure when it cannot be stored.
     */
    public static void putFileByHttp(Context context, File file, Object fileParam, String uploadContext,
                                     WanNOSObject obj, Callback callback) throws InvalidParameterException {
        if (context == null || file == null || obj == null || callback == null || obj.bucketName == null
                || obj.objectName == null || obj.uploadToken == null) {
            throw new InvalidParameterException("file, bucket, object name and upload token are needed");
        }
        if (uploadContext == null) {
            uploadContext = UUID.randomUUID().toString();
            callback.onUploadContextCreate(fileParam, null, uploadContext);
        }
        File target = storedFile(context, obj.bucketName, obj.objectName);
        try (InputStream in = new FileInputStream(file)) {
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            callback.onFailure(new CallRet());
            return;
        }
        callback.onProcess(fileParam, file.length(), file.length());
        callback.onSuccess(new CallRet());
    }
}
