package com.netease.vopen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Job 38: an app update is downloaded from the server into the apps folder and handed to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class ApkUpdateTest {

    @Test
    public void updateIsDownloadedAndOpenedForInstall() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "/apps/vopen-update.apk";
        while (shadowOf(app).getNextStartedService() != null) { } // services the app start runs
        VopenApplicationLike.getInstance().downloadApk(url);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("com.netease.action.DOWNLOAD", download.getAction());
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());

        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, download).create().get();
        service.onHandleIntent(download);
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(AppEnvironment.appsDir, "vopen-update.apk");
        byte[] served;
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue("the package is saved in the apps folder", apk.isFile());
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.netease.vopen.fileprovider", install.getData().getAuthority());
    }
}
