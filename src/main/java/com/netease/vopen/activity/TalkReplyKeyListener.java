package com.netease.vopen.activity;

import android.view.KeyEvent;
import android.view.View;

class TalkReplyKeyListener implements View.OnKeyListener {
    final TalkReplyDetailActivity activity;

    TalkReplyKeyListener(TalkReplyDetailActivity talkReplyDetailActivity) {
        this.activity = talkReplyDetailActivity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The back key is consumed only while the reply input is showing, and then closes the
        // input instead of the screen.
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.activity.isReplying) {
            return false;
        }
        this.activity.exitReplyMode();
        return true;
    }
}
