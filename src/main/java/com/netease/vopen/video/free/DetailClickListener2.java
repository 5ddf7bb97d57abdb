/*
 * On any click of its view, hides the guide and resumes the detail's player with false.
 */
package com.netease.vopen.video.free;

import android.view.View;

/**
 * 点击view触发
 */
class DetailClickListener2 implements View.OnClickListener {
    /**
     * Detail page whose guide and player this listener drives.
     */
    private final VDetail detail;

    DetailClickListener2(VDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) { detail.hideGuide();detail.playerFragment.resumePlayback(false);
    }
}
