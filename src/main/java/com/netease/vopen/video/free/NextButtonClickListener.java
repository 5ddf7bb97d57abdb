/*
 * Click handler that hides the controller, opens the directory panel and refreshes the play-next
 * button from the fragment's video list and current video.
 */
package com.netease.vopen.video.free;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {

    final PlayerFragment fragment;

    NextButtonClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mediaController.hide();
        fragment.showDirFragment();
        fragment.mediaController.setPlayNextButton(fragment.getVideoList2(), fragment.videoBean);
    }
}
