package com.netease.vopen.feature.audio.vopenfm.helper;

import android.content.Context;
import android.content.Intent;

import com.netease.awakening.music.utils.MediaIdUtil;
import com.netease.vopen.core.log.UiLog;
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher;

/**
 * Log lines of the FM screens, and VopenFmLauncher: the FM page's entry points. The FM page is not
 * in this app's sources, so the launcher goes through FmLauncher (a media id opens that audio's page).
 */
public class OpenFmLogger {
    private static final String TAG = "OpenFm";

    public static void log(String tag, String msg) {
        UiLog.logInfo(TAG + "_" + tag, msg);
    }

    public static class VopenFmLauncher {

        public static void start(Context context, int tab) {
            FmLauncher.openTab(context, tab);
        }

        public static void start(Context context, int tab, int moduleId, String mediaId) {
            FmLauncher.openTabWithMedia(context, tab, moduleId, mediaId);
        }

        /**
         * The intent that opens the FM page on a tab and audio; with no audio (media id "pid_mid_...")
         * there is no page to open and null is returned (the push fallback opens home).
         */
        public static Intent getLaunchIntent(Context context, int tab, int moduleId, String mediaId) {
            String[] ids = MediaIdUtil.splitMediaId(mediaId);
            if (ids == null || ids.length < 2 || ids[0].isEmpty()) {
                log("launch", "no FM page for tab " + tab);
                return null;
            }
            Intent intent = AudioLauncher.getPlayIntent(context, ids[0], ids[1]);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        }

        /**
         * Ends the FM page's session; with no FM page there is none running, so nothing to end.
         */
        public static void stop() {
            log("launch", "stop");
        }
    }
}
