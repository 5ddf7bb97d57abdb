package com.netease.vopen.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.util.storage.StorageUtils;
import com.netease.vopen.server.StandInServer;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Job 24: a lecture file left in the download folder is found by My downloads, its course is fetched
 * from the server and it is listed as downloaded.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadsTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static String shown(Activity a, String wanted) throws InterruptedException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300 && sb.indexOf(wanted) < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
            sb.setLength(0);
            texts(a.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    @Test
    public void leftoverFileIsImportedWithItsCourse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = new File(StorageUtils.getWritableStorages(app).get(0), "course_download");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "PSYCH0101_1.mp4"))) {
            out.write(new byte[2048]);
        }
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyDownloadActivity.startActivity(host, 0, null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity downloads = Robolectric.buildActivity(MyDownloadActivity.class, intent).setup().get();

        String screen = shown(downloads, "Lecture 1: Why we sleep");
        System.out.println("DOWNLOADS: " + screen);
        assertTrue(screen, screen.contains("Lecture 1: Why we sleep"));
    }
}
