/*
 * Passes the URL from a successful image upload to the activity's submitReply, so the reply is
 * sent only after the upload succeeds.
 */
package com.netease.vopen.classbreak.ui.editrply;

import com.netease.vopen.mycenter.activity.BasePublishActivity;

class ImageUploadCallback implements BasePublishActivity.UploadImageCallback {
    final EditReplyActivity activity;
    ImageUploadCallback(EditReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String url) {
        activity.submitReply(url);
    }
}
