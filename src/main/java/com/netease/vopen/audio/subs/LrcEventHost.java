package com.netease.vopen.audio.subs;

import com.netease.vopen.player.subtile.SRT;

public interface LrcEventHost {
    /**
     * onSeekRow is called from onDraw while touch-scrolling, so it can fire on every redraw.
     */
    interface LrcListener {
        /**
         * called when a tap event happened.
         */
        void onClick();

        /**
         * Internal event: called when dragged to a new row.
         */
        void onSeekRow(int row, SRT seek);

        /**
         * Internal event: called when auto-scrolling resumes.
         */
        void onResumeScroll();
    }
}
