/*
 * Back button of the video upload screen. It calls onBackPressed, so it behaves the same as the
 * system back key.
 */
package com.netease.vopen.activity;

import android.view.View;

import com.netease.vopen.feature.videoupload.VideoUploadActivity;

class VideoUploadBackClickListener implements View.OnClickListener {
    final VideoUploadActivity activity;

    VideoUploadBackClickListener(VideoUploadActivity videoUploadActivity) {
        this.activity = videoUploadActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
