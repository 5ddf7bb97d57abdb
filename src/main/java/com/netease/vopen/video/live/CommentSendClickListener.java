/*
 * Handles taps on the live-room comment send control by reading the activity's input text,
 * rejecting empty text with a toast, and passing the text to the activity's comment sender. A user
 * who is not logged in has the text saved as a draft and the login screen opened instead.
 */
package com.netease.vopen.video.live;

import android.view.View;

import com.netease.vopen.R;
import com.netease.vopen.app.VopenApp;
import com.netease.vopen.login.LoginActivity;
import com.netease.vopen.util.ToastUtils;
import com.netease.vopen.crash.Logger;
import com.netease.vopen.util.text.StringUtils;

class CommentSendClickListener implements View.OnClickListener {
    final LiveDetailActivity activity;

    CommentSendClickListener(LiveDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String comment = activity.commentInputView.getInputText();
        // Checking for empty text first means a logged-out user with nothing typed gets a toast,
        // not the login screen.
        if (StringUtils.isEmpty(comment)) {
            ToastUtils.showShortToastRes(R.string.cmt_content_empty);
            return;
        }
        if (!VopenApp.getInstance().isLoggedIn()) {
            Logger.log(LiveDetailActivity.TAG, "NEED TO LOGIN");
            // keep the comment so it can be sent after login
            activity.commentSender.saveDraft(comment);
            LoginActivity.start(activity, 13, 0, null);
            return;
        }
        activity.commentSender.send(comment);
    }
}
