package com.netease.vopen.activity;

import android.view.View;

class VideoUploadBackClickListener implements View.OnClickListener {
    final VideoUploadActivity activity;

    VideoUploadBackClickListener(VideoUploadActivity videoUploadActivity) {
        this.activity = videoUploadActivity;
    }

    @Override
    public void onClick(View v) {
        // Takes the same path as the system back key.
        this.activity.onBackPressed();
    }
}
