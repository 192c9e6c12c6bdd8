/*
 * Checks the update download from start to finish. The launcher is asked for a URL, the service
 * intent it queued is run under Robolectric until the service stops itself, and the file in the
 * app's external downloads folder is then read. A local server started through StandInServer
 * serves the files, so one present and one absent path can be tried with the same service and file
 * name.
 */
package com.netease.loftercam.update;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.netease.loftercam.utils.UpdateServiceLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Ui.idleUntil;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Checks that the launcher queued an intent for UpdateService, then builds the service from
     * that exact intent so its extras reach onStartCommand. It waits until the service calls
     * stopSelf, so the file is final when this returns.
     */
    private UpdateService start(String url) {
        UpdateServiceLauncher.startDownload(app, url);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void downloadsTheUpdateFromTheGivenAddress() throws Exception {
        String base = StandInServer.start();
        byte[] apk = "update-2.0".getBytes("UTF-8");
        StandInServer.putFile("loftercam-2.0.apk", apk);
        // Both downloads write to the same fixed FILE_NAME, so the second call shows what happens
        // to the file the first one left.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), UpdateService.FILE_NAME);

        start(base + "/files/loftercam-2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));

        // A missing path must leave no file behind, not even the one the first download wrote.
        start(base + "/files/missing.apk");
        assertFalse(file.exists());
    }
}
