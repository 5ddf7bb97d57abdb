/*
 * Handles a close from the subtitle list: logs it, hides the subtitle view, then forwards onClose
 * to that view's own callback, which must therefore already be set.
 */
package com.netease.vopen.audio.subtitle.text;

import android.view.View;

import com.netease.vopen.audio.subtitle.Callback;
import com.netease.vopen.crash.Logger;

class LrcClickCallback implements Callback {
    final AudioTextSubtitleView view;

    LrcClickCallback(AudioTextSubtitleView view) {
        this.view = view;
    }

    @Override
    public void onClose() {
        Logger.log(AudioTextSubtitleView.LOG_TAG, "LRC VIEW CLICK");
        view.setVisibility(View.GONE);
        view.callback.onClose();
    }
}
