package com.netease.mint.platform.hqgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The answer game room's chat: the latest messages, each as "nick: message", oldest on top.
 */
public class HQCommonChatView extends LinearLayout {
    private static final int MAX_LINES = 20;

    public HQCommonChatView(Context context) {
        this(context, null);
    }

    public HQCommonChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addMessage(String nick, String message) {
        TextView line = new TextView(getContext());
        line.setTextColor(0xffffffff);
        line.setText(nick + ": " + message);
        addView(line);
        if (getChildCount() > MAX_LINES) {
            removeViewAt(0);
        }
    }

    /** Brings the newest message into sight. */
    public void scrollToBottom() {
        int bottom = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getBottom();
        scrollTo(0, Math.max(0, bottom - getHeight()));
    }
}
