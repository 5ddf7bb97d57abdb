/*
 * Keeps ShareActivity's share button and remaining-count label in step with the edited text. After
 * each change it asks the activity how many characters remain and updates canShare. It rebuilds
 * the options menu only when that flag flips.
 */
package com.netease.vopen.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.vopen.R;

class ShareTextWatcher implements TextWatcher {
    final ShareActivity activity;

    ShareTextWatcher(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int count = activity.remainingChars(s.toString());

        // Zero still allows sharing and only a negative count disables it; for example, a count of
        // -3 turns sharing off and shows -3.
        boolean shouldEnableShare = count < 0 ? false : true;
        if (activity.canShare != shouldEnableShare) {
            activity.canShare = shouldEnableShare;
            activity.invalidateOptionsMenu();
        }

        activity.leftShareText.setText(activity.getString(R.string.share_text_limit_count, String.valueOf(count)));
    }
}
