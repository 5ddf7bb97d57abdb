/*
 * Handles editor actions from a TextView on the reply-editing screen and returns false for every
 * action, so none is reported as consumed.
 */
package com.netease.vopen.classbreak.ui.editrply;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionListener implements TextView.OnEditorActionListener {
    final EditReplyActivity activity;
    EditorActionListener(EditReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }
}
