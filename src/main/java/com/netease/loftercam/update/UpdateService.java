/*
 * Started service that copies the HTTP response body of one URL into a file off the main thread,
 * then stops itself by start id. Each start spawns its own thread, and all of them write the same
 * file name.
 */
package com.netease.loftercam.update;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an app update from the address in the extra "Key_Down_Url" to
 * {@link #FILE_NAME} in the app's download folder, on a thread of its own; stops when done.
 */
public class UpdateService extends Service {

    public static final String FILE_NAME = "update.apk";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent.getStringExtra("Key_Down_Url");
        // The name is fixed, so each download overwrites the previous file.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILE_NAME);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, file);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Removes whatever partial file a failed download left.
                    file.delete();
                }
                // stopSelf(startId) stops the service only if no later start has arrived, so an
                // earlier download finishing does not end a later one.
                stopSelf(startId);
            }
        }).start();
        // Not recreated after being killed, so onStartCommand only ever gets the Intent that
        // started it.
        return START_NOT_STICKY;
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // try-with-resources closes both streams before finally disconnects.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
