/*
 * Static entry points that open the free audio detail page. Each start overload forwards to a
 * NewVopenAudioDetail2 helper that matches the extras given: playlist only, with audio, with
 * galaxy bean, or with plan data. startAlbum and launch are aliases of other overloads.
 * getPlayIntent builds a bare intent for callers that set their own flags. attach and detach track
 * the live page.
 */
package com.netease.vopen.feature.audio.newaudio.ui2

import android.content.Context
import android.content.Intent
import com.netease.vopen.util.galaxy.bean.GalaxyBean
import java.lang.ref.WeakReference

/**
 * Opens the free audio detail page (NewVopenAudioDetail2) for a playlist (pid) and, optionally, one
 * of its audios (mid). The page registers itself while it lives, see attach/detach.
 */
class AudioLauncher {

    companion object {
        /**
         * Held weakly so that the page can be collected even if detach is never reached.
         */
        private var current: WeakReference<NewVopenAudioDetail2>? = null

        @JvmStatic
        fun start(context: Context?, pid: String?) {
            NewVopenAudioDetail2.startById(context, pid)
        }

        @JvmStatic
        fun start(context: Context?, pid: String?, mid: String?) {
            NewVopenAudioDetail2.startWithMid(context, pid, mid)
        }

        @JvmStatic
        fun start(context: Context?, pid: String?, galaxyBean: GalaxyBean?) {
            // "" stands for no selected audio.
            NewVopenAudioDetail2.startWithGalaxy(context, pid, "", galaxyBean)
        }

        @JvmStatic
        fun start(context: Context?, pid: String?, mid: String?, galaxyBean: GalaxyBean?) {
            NewVopenAudioDetail2.startWithGalaxy(context, pid, mid, galaxyBean)
        }

        @JvmStatic
        fun start(
            context: Context?, pid: String?, mid: String?, planKey: String?, planType: Int,
            contentType: Int, galaxyBean: GalaxyBean?
        ) {
            NewVopenAudioDetail2.startWithPlan(context, pid, mid, planKey, planType, contentType, galaxyBean)
        }

        @JvmStatic
        fun startAlbum(context: Context?, pid: String?, galaxyBean: GalaxyBean?) {
            // Same as start with a galaxy bean and no audio.
            start(context, pid, galaxyBean)
        }

        @JvmStatic
        fun launch(context: Context?, pid: String?, mid: String?, galaxyBean: GalaxyBean?) {
            // Same as the four-argument start.
            start(context, pid, mid, galaxyBean)
        }

        /** The intent that opens one audio of a playlist; the caller sets the flags. */
        @JvmStatic
        fun getPlayIntent(context: Context?, pid: String?, mid: String?): Intent {
            val intent = Intent(context, NewVopenAudioDetail2::class.java)
            // Null ids become "", so both extras are always present and non-null.
            intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_PLID, pid ?: "")
            intent.putExtra(NewVopenAudioDetail2.KEY_PARAMS_MID, mid ?: "")
            return intent
        }

        /** The intent that opens a playlist at its start. */
        @JvmStatic
        fun getIntent(context: Context?, pid: String?): Intent {
            // An empty mid opens the playlist without a chosen audio.
            return getPlayIntent(context, pid, "")
        }

        @JvmStatic
        fun attach(activity: NewVopenAudioDetail2) {
            current = WeakReference(activity)
        }

        @JvmStatic
        fun detach(activity: NewVopenAudioDetail2) {
            // Identity check: if page A attaches, then page B attaches, then A detaches, B stays
            // registered.
            if (current?.get() === activity) {
                current = null
            }
        }
    }
}
