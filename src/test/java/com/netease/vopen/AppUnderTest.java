package com.netease.vopen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.service.media.MediaBrowserService;

import com.netease.awakening.music.MusicService;
import com.netease.vopen.app.VopenApplication;
import com.netease.vopen.audio.lib.service.AudioService;
import com.tencent.tinker.lib.tinker.Tinker;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

/**
 * The manifest's Application (robolectric.properties names this class), plus what Android does for it and
 * Robolectric doesn't: binding the app's own MediaBrowserService (awakening's MusicService, connected from
 * onCreate) or the older AudioService (bound by a screen's PlaybackManager) hands over the service's binder; and the
 * app's external folder lies within the external storage, as on a device (Robolectric keeps them apart), so the app's
 * file provider finds the files the app keeps there.
 */
public class AppUnderTest extends VopenApplication {
    /** Each app start is a fresh process on a device; Robolectric keeps Tinker's once-per-process instance between tests. */
    public AppUnderTest() throws ReflectiveOperationException {
        Field tinker = Tinker.class.getDeclaredField("sInstance");
        tinker.setAccessible(true);
        tinker.set(null, null);
    }

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageDirectory(getExternalFilesDir(null).toPath().getParent().getParent().getParent());
        super.onCreate();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (MediaBrowserService.SERVICE_INTERFACE.equals(service.getAction())) {
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    Robolectric.setupService(MusicService.class).onBind(service));
        }
        if (service.getComponent() != null && AudioService.class.getName().equals(service.getComponent().getClassName())) {
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    Robolectric.setupService(AudioService.class).onBind(service));
        }
        return super.bindService(service, conn, flags);
    }
}
