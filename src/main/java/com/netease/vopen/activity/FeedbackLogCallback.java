/*
 * Continues a feedback submission after the log upload step. On success or failure it calls the
 * activity's postFeedback, passing the returned file path on success and null on error, so the
 * feedback request is sent in both cases.
 */
package com.netease.vopen.activity;

import com.netease.vopen.net.callback.CommentListener;
import com.netease.vopen.crash.Logger;

class FeedbackLogCallback extends CommentListener {

    final FeedbackActivityNew activity;

    FeedbackLogCallback(FeedbackActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onStringResult(int id, String filePath) {
        Logger.e("FeedbackActivityNew", "onPostLog");
        // The string result is passed on as the attachment's file path.
        activity.postFeedback(filePath);
    }

    @Override
    public void onCommentListError(int id, int reasonCode, String msg) {
        //失败也应该继续发送请求，只是没有带上附件
        Logger.e("FeedbackActivityNew", " onPostLogError err");
        activity.postFeedback(null);
    }
}
