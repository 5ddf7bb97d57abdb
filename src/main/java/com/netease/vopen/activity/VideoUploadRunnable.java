/*
 * Computes the MD5 of the file at videoPath and stores it in the activity's videoMd5.
 */
package com.netease.vopen.activity;

import com.netease.vopen.util.hash.HashUtils;

class VideoUploadRunnable implements Runnable {
    final VideoUploadActivity activity;

    VideoUploadRunnable(VideoUploadActivity videoUploadActivity) {
        this.activity = videoUploadActivity;
    }

    @Override
    public void run() {
        try {
            this.activity.videoMd5 = HashUtils.computeMd5(this.activity.videoPath);
        } catch (Exception e) {
        }
    }
}
