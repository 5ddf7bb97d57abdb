package com.netease.vopen.download;

import static com.netease.vopen.OnScreen.assertOnScreen;
import static com.netease.vopen.UserPath.idleUntil;
import static com.netease.vopen.UserPath.tap;
import static com.netease.vopen.UserPath.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.vopen.R;
import com.netease.vopen.audio.FreeAudioTest;
import com.netease.vopen.feature.audio.newaudio.ui2.NewVopenAudioDetail2;
import com.netease.vopen.service.DownloadService;
import com.netease.vopen.util.storage.FileUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Job 24: two talks chosen on the audio album page are downloaded from the files the stand-in server holds and saved
 * whole under their album's folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class OfflineDownloadsTest {

    @Test
    public void talksDownloadedFromTheAlbumFinishAndAreFoundAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED)); // on Wi-Fi: the app holds downloads back on mobile data by default
        Intent album = FreeAudioTest.openCopiedShareCode("audioSet?plid=A1");
        Activity audio = Robolectric.buildActivity(NewVopenAudioDetail2.class, album).setup().get();
        waitForText(audio.getWindow().getDecorView(), "Talk 3: Habits");
        tap(assertOnScreen(audio.findViewById(R.id.download)));
        tap(assertOnScreen(waitForText(audio.findViewById(R.id.recycler_view), "Talk 1: Attention")));
        tap(assertOnScreen(waitForText(audio.findViewById(R.id.recycler_view), "Talk 2: Memory")));
        tap(assertOnScreen(audio.findViewById(R.id.cache_sure)));
        idleUntil(() -> audio.findViewById(R.id.cache_sure) == null, 20000); // the choice is saved, the list closes

        Intent service; // the download service the app started, run as Android runs it
        while ((service = shadowOf(audio.getApplication()).getNextStartedService()) != null
                && !DownloadService.class.getName().equals(service.getComponent().getClassName())) { }
        assertNotNull("the downloads start", service);
        DownloadService downloads = Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1).get();
        idleUntil(() -> shadowOf(downloads).isStoppedBySelf(), 30000);
        File served = new File("stubs/com/netease/vopen/server/media");
        File saved = new File(FileUtils.getDownloadRoot(audio), "A1");
        for (int talk = 1; talk <= 2; talk++) {
            assertArrayEquals("talk " + talk + " is saved whole", Files.readAllBytes(new File(served, "AM" + talk + ".mp3").toPath()),
                    Files.readAllBytes(new File(saved, talk + ".mp3").toPath()));
        }
    }
}
