package com.netease.vopen.download;

import static com.netease.vopen.audio.FreeAudioTest.idleUntil;
import static com.netease.vopen.audio.FreeAudioTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TabHost;

import com.netease.vopen.R;
import com.netease.vopen.audio.FreeAudioTest;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.feature.download.offline.MyDownloadActivity;
import com.netease.vopen.feature.home.HomeActivity;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.util.IntentLauncher;
import com.netease.vopen.util.storage.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Job 24: the audio album page's download button takes the album's talks for offline use; Me > My downloads asks
 * for storage, and once it is granted lists them; each talk is saved under its album's id and number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OfflineDownloadsTest {

    @Test
    public void talksChosenOnTheAudioPageAreListedInMyDownloads() throws Exception {
        Intent album = FreeAudioTest.openCopiedShareCode("audioSet?plid=A1");
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, album).setup().get();
        idleUntil(() -> texts(audio.getWindow().getDecorView()).contains("Talk 3: Habits"));
        audio.findViewById(R.id.download).performClick();
        idleUntil(() -> audio.findViewById(R.id.cache_select_all) != null);
        audio.findViewById(R.id.cache_select_all).performClick();
        audio.findViewById(R.id.cache_sure).performClick();
        idleUntil(() -> audio.findViewById(R.id.cache_sure) == null); // the choice is saved, the list closes

        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        IntentLauncher.startHomeActivity(start, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(HomeActivity.TAB_ME);
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.pc_download_layout).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MyDownloadActivity.class.getName(), open.getComponent().getClassName());
        MyDownloadActivity downloads = Robolectric.buildActivity(MyDownloadActivity.class, open).setup().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(downloads).getLastRequestedPermission();
        assertNotNull("storage is asked for", asked);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(storage, asked.requestedPermissions);
        shadowOf(downloads.getApplication()).grantPermissions(storage); // the user allows it
        downloads.onRequestPermissionsResult(asked.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        String[] screen = new String[1];
        idleUntil(() -> (screen[0] = texts(downloads.getWindow().getDecorView())).contains("Talk 3: Habits"));
        System.out.println("DOWNLOADS: " + screen[0]);
        assertTrue("the album's first talk is downloading: " + screen[0], screen[0].contains("Talk 3: Habits | 3 | "));
        Intent service; // the download service the app started, run as Android runs it
        while ((service = shadowOf(downloads.getApplication()).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(service.getComponent().getClassName())) { }
        assertNotNull("the downloads start", service);
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        java.io.File root = new java.io.File(FileUtils.getDownloadRoot(downloads));
        idleUntil(() -> String.join(",", root.list()).contains("_"));
        String files = String.join(",", root.list());
        assertTrue("a talk's file is named <album>_<number>: " + files, files.matches("(A1_\\d\\.mp3(\\.tmp)?,?)+"));
    }
}
