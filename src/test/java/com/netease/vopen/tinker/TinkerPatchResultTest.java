package com.netease.vopen.tinker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.netease.vopen.tinker.service.SampleResultService;
import com.tencent.tinker.lib.service.TinkerPatchService;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/**
 * Hot patch: the app's start installs Tinker with the app's result service, so a patch handed to Tinker is
 * run by Tinker's patch service and its result comes back to SampleResultService. A file that is no Tinker patch is
 * refused: the app records that a result was handled and saves no patch version.
 */
@RunWith(RobolectricTestRunner.class)
public class TinkerPatchResultTest {

    @Test
    public void refusedPatchComesBackToTheAppsResultService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File patch = new File(app.getDir("patchDir", Context.MODE_PRIVATE), "patch_signed_7zip.apk");
        Files.write(patch.toPath(), "not a tinker patch".getBytes("UTF-8"));

        TinkerInstaller.onReceiveUpgradePatch(app, patch.getAbsolutePath());
        Intent patchRun = nextStarted(app, TinkerPatchService.class);
        assertEquals(patch.getAbsolutePath(), TinkerPatchService.getPatchPathExtra(patchRun));
        assertEquals(SampleResultService.class.getName(), TinkerPatchService.getPatchResultExtra(patchRun));
        handle(Robolectric.buildService(TinkerPatchService.class, patchRun).create().get(), patchRun);

        Intent result = nextStarted(app, SampleResultService.class);
        handle(Robolectric.buildService(SampleResultService.class, result).create().get(), result);
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences prefs = app.getSharedPreferences("tinker_patch", Context.MODE_PRIVATE);
        assertTrue("the result is recorded as handled", prefs.getLong("patch_handled_time", 0) > 0);
        assertFalse("a refused patch saves no version", prefs.contains("patch_version"));
    }

    /** The next start of that service, passing over the others the app and Tinker start. */
    private static Intent nextStarted(Application app, Class<? extends Service> service) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (intent != null && !service.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(service.getSimpleName() + " is started", intent);
        return intent;
    }

    /** What the IntentService's worker thread does with the started intent. */
    private static void handle(Service service, Intent intent) throws Exception {
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        onHandleIntent.invoke(service, intent);
    }
}
