/*
 * Checks app updating in two phases. First it writes server data whose version check reports
 * version 2.0 and a package address to a temporary file, and it names that file in the
 * vopen.server.data property before Home opens. It then waits for the update dialog and checks
 * that tapping update views that address. Second, it asks the application to download a package
 * from the server, runs the recorded ApkDownloadService intent directly, and compares the saved
 * file with the served bytes and the install intent with what is expected.
 */
package com.netease.vopen.service;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.vopen.R;
import com.netease.vopen.UserPath;
import com.netease.vopen.app.VopenApplicationLike;
import com.netease.vopen.config.AppEnvironment;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The server holds a newer version, and Home's update prompt offers it with "update" and "not now" told apart
 * (both on screen); "update" opens the package's address. An app update is downloaded from the server into the apps
 * folder and handed to the package installer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class ApkUpdateTest {

    @Test
    public void updateIsDownloadedAndOpenedForInstall() throws Exception {
        String appUrl = "http://c.courses.example/apps/vopen-update.apk";
        JsonObject data = StandInServer.loadData();
        // Both version and alertVersion are 2.0, and appurl is the address the update button must
        // open.
        data.getAsJsonObject("answers").add("/open/mob/common/version/check.do", JsonParser.parseString(
                "{\"version\":\"2.0\",\"alertVersion\":\"2.0\",\"title\":\"Version 2.0\",\"content\":\"Notes offline\",\"appurl\":\"" + appUrl + "\"}"));
        File file = File.createTempFile("server-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property points the server at the edited data, and it is set before Home is built.
        System.setProperty("vopen.server.data", file.getPath());
        HomeActivity home = UserPath.home(HomeActivity.TAB_HOME);
        Dialog[] prompt = new Dialog[1];
        // Waits up to 20 s for the latest dialog that holds update_ok, since some other dialog can
        // be the latest first.
        idleUntil(() -> (prompt[0] = ShadowDialog.getLatestDialog()) != null && prompt[0].findViewById(R.id.update_ok) != null, 20000);
        assertNotNull("Home offers the newer version", prompt[0].findViewById(R.id.update_ok));
        Button later = assertOnScreen(prompt[0].findViewById(R.id.update_cancel));
        Button update = assertOnScreen(prompt[0].findViewById(R.id.update_ok));
        assertEquals(home.getString(R.string.update_now), update.getText().toString());
        assertNotEquals("\"update\" and \"not now\" are told apart", update.getText().toString(), later.getText().toString());
        tap(update);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(appUrl, view.getDataString());

        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        String url = server.baseUrl() + "/apps/vopen-update.apk";
        // Empties the services already started when the app launched, so the next read is the
        // download service.
        while (shadowOf(app).getNextStartedService() != null) { } // services the app start runs
        VopenApplicationLike.getInstance().downloadApk(url);
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals("com.netease.action.DOWNLOAD", download.getAction());
        assertEquals(ApkDownloadService.class.getName(), download.getComponent().getClassName());

        // Only create runs; onHandleIntent is then called directly, so the download runs on the
        // test thread.
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, download).create().get();
        service.onHandleIntent(download);
        // Runs work posted to the main looper, such as the install start checked below.
        shadowOf(Looper.getMainLooper()).idle();

        File apk = new File(AppEnvironment.appsDir, "vopen-update.apk");
        byte[] served;
        // Fetches the same URL again to get the bytes the saved file must equal.
        try (InputStream in = new URL(url).openStream()) {
            served = in.readAllBytes();
        }
        assertTrue("the package is saved in the apps folder", apk.isFile());
        assertEquals(new String(served, "UTF-8"), new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data has the file provider's authority, so the package is given as a content
        // URI rather than a file path.
        assertEquals("com.netease.vopen.fileprovider", install.getData().getAuthority());
    }
}
