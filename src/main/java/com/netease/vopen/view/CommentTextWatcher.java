/*
 * Trims any input past 200 characters and refreshes the counter after each change.
 */
package com.netease.vopen.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the chat-room input within 200 characters and its counter ("n/200") current.
 */
class CommentTextWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 200;

    final ChatroomInputView view;

    CommentTextWatcher(ChatroomInputView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting from s inside afterTextChanged calls the watchers again; that second pass, now
        // at 200, updates the counter, so returning here skips nothing.
        if (s.length() > MAX_LENGTH) {
            s.delete(MAX_LENGTH, s.length());
            return;
        }
        if (view.numView != null) {
            view.numView.setText(s.length() + "/" + MAX_LENGTH);
        }
    }
}
