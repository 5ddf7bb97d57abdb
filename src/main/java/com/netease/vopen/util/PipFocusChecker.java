package com.netease.vopen.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

/**
 * Whether a text field of the page holds the input focus (a comment or note is being typed).
 * Back then belongs to that field, so the video page does not go into picture-in-picture.
 */
public class PipFocusChecker {

    public static final PipFocusChecker INSTANCE = new PipFocusChecker();

    private PipFocusChecker() {
    }

    public boolean isFocused(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View focused = activity.getWindow().getCurrentFocus();
        return focused instanceof EditText && focused.isShown();
    }
}
