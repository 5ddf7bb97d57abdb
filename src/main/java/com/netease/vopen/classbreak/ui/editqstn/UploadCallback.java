/*
 * When an image upload succeeds, passes the resulting image URL to the activity's question
 * submission step.
 */
package com.netease.vopen.classbreak.ui.editqstn;

import com.netease.vopen.mycenter.activity.BasePublishActivity;

class UploadCallback implements BasePublishActivity.UploadImageCallback {

    final EditQstnActivity activity;

    UploadCallback(EditQstnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String imageUrl) {
        activity.submitQstn(imageUrl);
    }
}
