/*
 * Runs after each edit of the publish text. It recomputes whether sending is allowed and rebuilds
 * the options menu when that changes, cuts text beyond the activity's size limit with a warning,
 * and updates the on-screen counter when the activity shows one.
 */
package com.netease.vopen.mycenter.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.netease.vopen.R;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.view.toast.LoadingDialog;
import com.netease.vopen.view.toast.ToastStyle;

class ContentTextWatcher implements TextWatcher {

    final BasePublishActivity activity;

    ContentTextWatcher(BasePublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Logger.log("afterTextChanged", s.toString().length() + "");
        boolean flag = activity.canSend(s.toString());
        // The menu is invalidated only when the send state flips, not on every keystroke.
        if (flag != activity.isCanSend) {
            activity.isCanSend = flag;
            activity.supportInvalidateOptionsMenu();
        }

        int length = s.toString().length();
        // Only lengths above the limit are trimmed. With a limit of 200, pasting up to 205
        // characters deletes indices 200 to 205 and leaves exactly 200. The counter below then
        // reads the trimmed length.
        if (length >= activity.MAX_TEXT_SIZE && length > activity.MAX_TEXT_SIZE) {
            s.delete(activity.MAX_TEXT_SIZE, length);
            // Dismisses any dialog already showing so the warning does not stack on it.
            LoadingDialog.dismiss();
            LoadingDialog.make(activity, R.string.write_more_than_limit, ToastStyle.WARNING)
                    .show();
        }

        if (activity.isShowCounter()) {
            activity.setCount(s.toString().length());
        }
    }

}
