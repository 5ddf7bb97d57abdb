/*
 * Delayed task that clears the clearnessChanged flag and hides the change-clearness text, so the
 * flag and the view reset together.
 */
package com.netease.vopen.video.free;

import android.view.View;

class HideViewTask implements Runnable {
    final PlayerFragment fragment;

    HideViewTask(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.clearnessChanged = false;
        fragment.changeClearnessText.setVisibility(View.GONE);
    }
}
