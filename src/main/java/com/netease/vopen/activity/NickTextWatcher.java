/*
 * Tracks whether NickActivity's text field holds non-blank text, and refreshes the options menu
 * only when that state flips.
 */
package com.netease.vopen.activity;

import android.text.Editable;
import android.text.TextWatcher;

class NickTextWatcher implements TextWatcher {
    final NickActivity activity;

    NickTextWatcher(NickActivity fa){
        this.activity = fa;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming makes whitespace-only input count as empty; for example, two spaces give a
        // length of 0.
        int length = editable.toString().trim().length();
        // Invalidating only on a flip avoids rebuilding the menu on every keystroke.
        if (length < 1 && activity.changed) {
            activity.changed = false;
            activity.supportInvalidateOptionsMenu();
        } else if (length >= 1 && !activity.changed) {
            activity.changed = true;
            activity.supportInvalidateOptionsMenu();
        }
    }
}
