package com.netease.vopen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.service.media.MediaBrowserService;

import com.netease.awakening.music.MusicService;
import com.netease.vopen.app.VopenApplication;

import org.robolectric.Robolectric;

/**
 * The manifest's Application (robolectric.properties names this class), plus what Android does for it and
 * Robolectric doesn't: binding the app's own MediaBrowserService (awakening's MusicService, connected from
 * onCreate) hands over the service's binder.
 */
public class AppUnderTest extends VopenApplication {
    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        if (MediaBrowserService.SERVICE_INTERFACE.equals(service.getAction())) {
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, service.getComponent(),
                    Robolectric.setupService(MusicService.class).onBind(service));
        }
        return super.bindService(service, conn, flags);
    }
}
