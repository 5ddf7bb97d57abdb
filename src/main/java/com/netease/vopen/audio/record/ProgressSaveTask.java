/*
 * Runnable that saves one progress tick to the history tables on its own thread.
 */
package com.netease.vopen.audio.record;

import com.netease.vopen.beans.IDetailBean;
import com.netease.vopen.beans.IMediaBean;
import com.netease.vopen.crash.Logger;

class ProgressSaveTask implements Runnable {
    final IDetailBean detail;
    final IMediaBean media;
    /**
     * The position passed to onProgress. saveRecord stores it as is and divides it by 1000 for the
     * synced played time.
     */
    final int progress;
    final PlayRecordTracker tracker;

    ProgressSaveTask(PlayRecordTracker tracker, IDetailBean detail, IMediaBean media, int progress) {
        this.tracker = tracker;
        this.detail = detail;
        this.media = media;
        this.progress = progress;
    }

    @Override
    public void run() {
        // save to db
        PlayRecordUtil.saveRecord(detail, media, progress);
        // Logged only after saveRecord returns without throwing.
        Logger.log(PlayRecordTracker.TAG, "save: " + media.getTitle() + " ,progress: " + progress);
    }
}
