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
        // Keycode 4 is the back key. It is consumed only while the reply input is showing, and
        // then closes the input instead of the screen.
        if (keyCode != 4 || !this.activity.isReplying) {
            return false;
        }
        this.activity.exitReplyMode();
        return true;
    }
}
