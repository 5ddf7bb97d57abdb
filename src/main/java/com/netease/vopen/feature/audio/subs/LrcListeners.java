/*
 * Callbacks LrcView sends its host: auto-scroll resuming, a row reached by dragging, and a tap.
 */
package com.netease.vopen.feature.audio.subs;

import com.netease.vopen.player.subtile.SRT;

public interface LrcListeners {

    public interface Listener {
        void onScrollStarted();
        void onRowSelected(int row, SRT subtitle);
        void onToggleRequested();
    }

}
