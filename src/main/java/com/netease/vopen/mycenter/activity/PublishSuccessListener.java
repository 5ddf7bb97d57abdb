/*
 * Upload callback that passes the URL of a successfully uploaded image to the timeline activity,
 * which then submits the post.
 */
package com.netease.vopen.mycenter.activity;

class PublishSuccessListener implements BasePublishActivity.UploadImageCallback {
    final PublishTimelineActivity activity;

    PublishSuccessListener(PublishTimelineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String imgUrl) {
        activity.submitTimeline(imgUrl);
    }

}
