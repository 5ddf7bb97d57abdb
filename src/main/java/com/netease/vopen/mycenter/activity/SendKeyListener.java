/*
 * Editor-action handler for the publish text field. It consumes the Done action and Enter key
 * presses by returning true, and triggers nothing else itself.
 */
package com.netease.vopen.mycenter.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SendKeyListener implements TextView.OnEditorActionListener {

    final BasePublishActivity activity;

    SendKeyListener(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The event can be null, as it is for soft-keyboard actions, so it is checked before its
        // key code is read.
        if ((actionId == EditorInfo.IME_ACTION_DONE)
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            return true;
        }
        return false;
    }

}
