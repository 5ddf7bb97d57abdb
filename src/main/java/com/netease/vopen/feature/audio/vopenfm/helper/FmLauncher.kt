package com.netease.vopen.feature.audio.vopenfm.helper

import android.content.Context
import com.netease.awakening.music.utils.MediaIdUtil
import com.netease.vopen.core.log.UiLog
import com.netease.vopen.feature.audio.newaudio.ui2.AudioLauncher

/**
 * Opens the FM page on a tab (1000, 3000), optionally on one audio (media id "pid_mid_pnumber").
 * The FM page itself is not in this app's sources: a media id opens that audio's page through
 * AudioLauncher; a tab without a media opens nothing.
 */
class FmLauncher {

    companion object {
        private const val TAG = "FmLauncher"

        @JvmStatic
        fun openTab(context: Context?, tab: Int) {
            UiLog.logInfo(TAG, "no FM page for tab $tab")
        }

        @JvmStatic
        fun openTabWithMedia(context: Context?, tab: Int, moduleId: Int, mediaId: String?) {
            val ids = MediaIdUtil.splitMediaId(mediaId)
            if (ids == null || ids.size < 2 || ids[0].isEmpty()) {
                openTab(context, tab)
                return
            }
            AudioLauncher.start(context, ids[0], ids[1])
        }
    }
}
